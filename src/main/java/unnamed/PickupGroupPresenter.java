package unnamed;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Presenter of the pickup group screen. The neighbours and the pickup prefix come from the server;
 * the user chooses up to three neighbours, which are kept as the saved pickup group (Extension.Repository)
 * that the dialer's pickup keys show. Each neighbour is listed with its pickup number, prefix and extension.
 */
public class PickupGroupPresenter implements PickupGroupActions {

    public static final int MAX_SELECTED = 3;

    public final Context context;
    public final PickupGroupView view;
    public final List<ContactItem> neighbours = new ArrayList<>();
    public final List<ContactItem> selected = new ArrayList<>();
    public String prefix = "";
    public String query = "";

    public PickupGroupPresenter(Context context, PickupGroupView view) {
        this.context = context;
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        load();
    }

    @Override
    public void onRefresh() {
        load();
    }

    /** Loads the prefix, then the neighbours of the signed-in user. */
    public void load() {
        view.setRefreshing(true);
        final ImageRequestManager queue = ImageRequestManager.getInstance(context);
        queue.addRequest(new ApiRequest(queue, ApiRequest.RequestType.GetPickupPrefix, null, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        prefix = response.optString("data", "");
                        loadNeighbours();
                    }
                }, new ApiRequest.ErrorListener(queue, ApiRequest.RequestType.GetPickupPrefix, null) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        super.onErrorResponse(error);
                        view.stopRefreshing();
                    }
                }));
    }

    public void loadNeighbours() {
        NeighbourExtensions.INSTANCE.loadNeighbourExtensions(context, ProfileStore.getUsername(context),
                new NeighbourExtensions.Callback() {
                    @Override
                    public void onError(String error) {
                        view.stopRefreshing();
                    }

                    @Override
                    public void onSuccess(List<Extension> items) {
                        neighbours.clear();
                        selected.clear();
                        for (Extension extension : items) {
                            ContactItem neighbour = new ContactItem(extension.getName(), extension.getNumber());
                            neighbour.pickupNumber = prefix + extension.getNumber();
                            neighbours.add(neighbour);
                        }
                        // the saved group, in its order, among the neighbours the server lists now
                        for (Extension saved : Extension.Repository.getAll(context)) {
                            for (ContactItem neighbour : neighbours) {
                                if (saved.getNumber().equals(neighbour.number) && !neighbour.selected
                                        && selected.size() < MAX_SELECTED) {
                                    neighbour.selected = true;
                                    selected.add(neighbour);
                                }
                            }
                        }
                        showSelected();
                        search(query);
                    }
                });
    }

    /** A tap on a neighbour adds it to the group (while it has room) or takes it out. */
    @Override
    public void onNeighbourSelected(ContactItem neighbour) {
        if (neighbour.selected) {
            neighbour.selected = false;
            selected.remove(neighbour);
        } else if (selected.size() < MAX_SELECTED) {
            neighbour.selected = true;
            selected.add(neighbour);
        }
        save();
    }

    /** A tap on a chosen neighbour's button takes it out of the group. */
    @Override
    public void onButtonSelected(int index) {
        if (index < selected.size()) {
            selected.remove(index).selected = false;
            save();
        }
    }

    @Override
    public void search(String text) {
        query = text;
        List<ContactItem> found = new ArrayList<>();
        String lower = text.toLowerCase(Locale.ROOT);
        for (ContactItem neighbour : neighbours) {
            if (neighbour.name.toLowerCase(Locale.ROOT).contains(lower) || neighbour.number.contains(text)) {
                found.add(neighbour);
            }
        }
        view.showPickupNeighbours(found);
    }

    public void save() {
        List<Extension> group = new ArrayList<>();
        for (ContactItem neighbour : selected) {
            group.add(new Extension(neighbour.number, neighbour.name));
        }
        Extension.Repository.saveAll(context, group);
        showSelected();
    }

    public void showSelected() {
        if (selected.isEmpty()) {
            view.hideSelectedButtons();
            return;
        }
        view.showFirstButton(selected.get(0).name);
        if (selected.size() > 1) {
            view.showSecondButton(selected.get(1).name);
        }
        if (selected.size() > 2) {
            view.showThirdButton(selected.get(2).name);
        }
    }
}
