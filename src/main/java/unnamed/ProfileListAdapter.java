/*
 * convertProfiles groups the input profiles by server name in first-seen order and can place a
 * header row before each group. It records in profileIndexes where each input index landed, then
 * hands the rows to setItems, which applies a DiffUtil diff. onBindViewHolder maps an adapter
 * position back to the input index, so the ProfileFlags checks and the listeners use the profile's
 * position in the original list. View creation and binding go to ProfileItemBinder.
 */
package unnamed;

import timber.log.Timber;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Special adapter to handle grouping by server host. Has special method to convert profile list to internal logic.
 */
public final class ProfileListAdapter<Server extends View, Profile extends View>
    extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * setItems replaces this list as a whole, so the diff can compare the old and new rows.
   */
  public List<? extends ListItem> items;
  public final ProfileFlags itemController;
  public final ProfileItemBinder<Server, Profile> itemViewHandler;
  public final boolean showHeaders;
  /**
   * Maps a profile's index in the list given to convertProfiles to its adapter position. Example:
   * [A on s1, B on s2, C on s1] with headers gives the rows [s1, A, C, s2, B] and the entries 0 to
   * 1, 2 to 2 and 1 to 4.
   */
  public final SparseIntArray profileIndexes;
  /**
   * A copy of the last list given to convertProfiles; getProfile indexes it by the original index,
   * not by adapter position.
   */
  public List<SavedPin> profilesSnapshot;

  /**
   * Constructor.
   *
   * @param recyclerItemController - the item controller.
   * @param itemViewHandler        - the view handler.
   */
  public ProfileListAdapter(@NonNull final ProfileFlags recyclerItemController,
      @NonNull final ProfileItemBinder<Server, Profile> itemViewHandler, final boolean showHeaders) {
    // Starts empty so getItemCount and the first diff in setItems work before any data arrives.
    this.items = Collections.emptyList();
    this.itemController = recyclerItemController;
    this.itemViewHandler = itemViewHandler;
    this.showHeaders = showHeaders;
    profileIndexes = new SparseIntArray();
    profilesSnapshot = Collections.emptyList();
  }

  /**
   * Skips a list equal to the current one, which List.equals decides element by element. Otherwise
   * DiffUtil compares the old and new rows, and the field is swapped before dispatch so that the
   * adapter already reports the new rows when RecyclerView applies the updates.
   */
  public void setItems(List<? extends ListItem> items) {
    if (this.items.equals(items)) {
      Timber.e("mRecyclerViewItemList setting to the same value as before");
      return;
    }
    Timber.d("Setting data, old size: " + this.items.size() + ", new: " + items.size(), new Object[0]);
    DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new ListItemDiffCallback(this.items, items));
    this.items = items;
    diffResult.dispatchUpdatesTo(this);
  }

  /**
   * Equal input skips the rebuild, so the same profiles arriving again cause no diff.
   */
  public void setProfiles(@NonNull List<SavedPin> profiles) {
    if (profiles.equals(profilesSnapshot)) return;
    convertProfiles(profiles);
  }

  /**
   * Reverse lookup: finds the key whose value is this adapter position, by a linear scan. Only
   * profile rows have an entry; with the map above, position 4 gives 1.
   */
  public int getProfilePosition(int adapterPosition) {
    int index = profileIndexes.indexOfValue(adapterPosition);
    return profileIndexes.keyAt(index);
  }

  /**
   * position is an index in the list given to convertProfiles, as returned by getProfilePosition.
   */
  public SavedPin getProfile(int position) {
    return profilesSnapshot.get(position);
  }

  /**
   * Returns the server name for a header row or the SavedPin for a profile row, and
   * onBindViewHolder binds by the returned type. It throws when a row's class does not match its
   * view type or when that value is null.
   */
  public Object getItemData(int position) {
    // view type 2 is a server header, 1 a profile
    switch (getItemViewType(position)) {
      case 2:
        ServerConfig header = (ServerConfig) (items.get(position) instanceof ServerConfig ? items.get(position) : null);
        if (header != null) {
          String server = header.getServer();
          if (server != null) {
            return server;
          }
        }
        throw new RuntimeException("item at position: " + position + " is not of type ServerHeaderItem");
      case 1:
        LoginCredentialsItem profileItem = (LoginCredentialsItem) (items.get(position) instanceof LoginCredentialsItem ? items.get(position) : null);
        if (profileItem != null) {
          SavedPin profile = profileItem.getLoginCredentials();
          if (profile != null) {
            return profile;
          }
        }
        throw new RuntimeException("item at position: " + position + " is not of type ProfileItem");
      default:
        throw new RuntimeException("Unknown type for item at position: "
            + position + ", viewType: " + getItemViewType(position));
    }
  }

  public void notifyProfileChanged(int profilePosition) {
    int ln = getProfileIndex(profilePosition);
    Timber.d("notifyProfileChanged: " + ln, new Object[0]);
    notifyItemChanged(ln);
  }

  /**
   * An index with no entry gives SparseIntArray's default of 0, so notifyProfileChanged then
   * redraws row 0.
   */
  public int getProfileIndex(int profilePosition) {
    return profileIndexes.get(profilePosition);
  }

  /**
   * Rebuilds all rows each time. The snapshot is a new list, so later changes to the caller's list
   * do not change what getProfile returns.
   */
  public void convertProfiles(@NonNull List<SavedPin> newProfiles) {
    if (newProfiles.equals(profilesSnapshot)) {
      Timber.e("convertToRecyclerViewItemList profiles == mProfilesSnapshot");
      return;
    }
    profilesSnapshot = new ArrayList<>();
    //noinspection Java8ListAddAll
    profilesSnapshot.addAll(newProfiles);

    // extract headers
    Map<String, List<SavedPin>> mapHoaList = new LinkedHashMap<>();
    // Groups keep the order in which each server name first appears, and profiles keep their input
    // order within a group.
    for (SavedPin profile : newProfiles) {
      String server = profile.getServerName();
      List<SavedPin> list = mapHoaList.get(server);
      if (list == null) {
        list = new ArrayList<>();
        mapHoaList.put(server, list);
      }
      list.add(profile);
    }

    // The capacity covers one header per server plus every profile, which is the largest possible
    // row count.
    List<ListItem> newMRecyclerViewItemList = new ArrayList<>(mapHoaList.keySet().size() + newProfiles.size());
    profileIndexes.clear();
    // index counts the rows added so far, so it is always the adapter position of the next row.
    int index = 0;
    for (String headerText : mapHoaList.keySet()) {
      if (showHeaders) {
        newMRecyclerViewItemList.add(new ServerConfig(headerText));
        index++;
      }
      List<SavedPin> profiles = mapHoaList.get(headerText);
      if (profiles == null) continue;
      for (SavedPin profile : profiles) {
        newMRecyclerViewItemList.add(new LoginCredentialsItem(profile));

        // indexOf returns the first equal element. When that key is already taken, the search moves
        // on to the next equal element, so each duplicate profile gets its own key.
        int profileIndex = newProfiles.indexOf(profile);
        // Example: [A, A] in one group. The first A takes key 0. For the second, indexOf gives 0,
        // which is taken, so the search moves to subList(1, 2), finds A at 0 there, and the key
        // becomes 0 + 1 + 0 = 1.
        while (profileIndexes.indexOfKey(profileIndex) >= 0) {
          profileIndex += 1 + newProfiles.subList(profileIndex + 1, newProfiles.size()).indexOf(profile);
        }

        profileIndexes.put(profileIndex, index);
        index++;
      }
    }
    Timber.d("*** convertToRecyclerViewItemList ***\n" + profileIndexes, new Object[0]);
    // setItems diffs these rows against the previous ones and notifies the RecyclerView.
    setItems(newMRecyclerViewItemList);
  }

  @Override
  public int getItemViewType(int position) {
    return items.get(position).getViewType();
  }

  /**
   * Type 2 gets a server header view and type 1 a profile view, the same numbering getItemData
   * uses; any other type throws.
   */
  @NonNull @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder holder;
    switch (viewType) {
      case 2:
        holder = new ItemViewHolder2(itemViewHandler.createServerHeaderView());
        break;
      case 1:
        holder = new ItemViewHolder(itemViewHandler.createProfileView());
        break;
      default:
        throw new RuntimeException("invalid view type: " + viewType);
    }
    return holder;
  }

  @Override public int getItemCount() {
    return items.size();
  }

  @SuppressWarnings("unchecked")
  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    Object data = getItemData(position);
    if (data instanceof SavedPin) {
      // The profile's index in the original list, captured by the listeners below when the row is
      // bound.
      final int profilePosition = getProfilePosition(position);
      Profile item = holder.itemView instanceof View ? (Profile) holder.itemView : null;
      if (item == null) {
        throw new RuntimeException("onBindViewHolder wrong item type, "
            + holder.itemView.getClass().getSimpleName() + " is not P");
      }
      SavedPin profile = (SavedPin) data;
      itemViewHandler.bindProfile(item, profile);
      // Activation follows isBlocked for the profile's original index.
      itemViewHandler.setProfileActivated(item, itemController.isBlocked(profilePosition));
      item.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (itemController.isPinned(profilePosition)) {
            itemController.isEnabled(profilePosition);
          }
        }
      });
      item.setOnLongClickListener(new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
          // The long click is consumed only when isHidden and then isMuted both return true.
          if (itemController.isHidden(profilePosition)) {
            return itemController.isMuted(profilePosition);
          }
          return false;
        }
      });
    } else if (data instanceof String) {
      Server item = (Server) (holder.itemView instanceof View ? holder.itemView : null);
      if (item == null) {
        throw new RuntimeException("onBindViewHolder wrong item type, "
            + holder.itemView.getClass().getSimpleName() + " is not S");
      }
      // Header rows are bound with their server name.
      itemViewHandler.bindServer(item, (String) data);
    } else {
      throw new RuntimeException("invalid view type: " + data.getClass());
    }
  }
}
