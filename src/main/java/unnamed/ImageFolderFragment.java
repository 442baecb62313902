/*
 * Shows, in a grid sorted newest first, the MediaStore images whose bucket name matches the last
 * name of a folder path passed in the fragment arguments. The lifecycle order matters: onAttach
 * casts the activity to FileChooseListener, onCreate builds the SelectionTracker and reads
 * dirPath, and onActivityCreated finds the grid and calls loadFolder. A tap outside action mode
 * sends one path through onFilesChosen. A long press starts a contextual action mode in which taps
 * toggle selection, capped at 10 items, and any menu item sends every selected path through
 * onFilesShared. The actionMode field is shared between the grid listeners and
 * SelectionActionCallback, and it is cleared when the mode is destroyed.
 */
package unnamed;

import android.app.Activity;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.welsanor.imagechooser.R;
import com.welsanor.imagechooser.activity.ImageChooserActivity;
import com.welsanor.imagechooser.customviews.GridViewCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import androidx.appcompat.view.ActionMode;

public class ImageFolderFragment extends Fragment {

    /**
     * Interface to pass media data back when it is selected
     */
    public interface FileChooseListener {
        /**
         * Receives a one-element list holding the tapped file's path, along with the tapped cell
         * and its grid position.
         */
        public void onFilesChosen(ArrayList<String> files, View sharedView,
                                  int position);

        /**
         * Receives the paths of all items flagged as selected in the adapter when a contextual
         * menu item is pressed.
         */
        public void onFilesShared(ArrayList<String> files);
    }

    public GridViewCompat gridView;
    public FileChooseListener listener;
    public ImageGridAdapter adapter;
    /**
     * Created in onCreate and handed to each new adapter; cleared when the view is destroyed and
     * when the fragment detaches.
     */
    public SelectionTracker selectionTracker;
    /**
     * Non-null only while the contextual mode runs; the click and long-click listeners branch on
     * it.
     */
    public ActionMode actionMode;
    /**
     * Only its last path segment is used, as the MediaStore bucket name.
     */
    public String dirPath;

    public ImageFolderFragment() {
        // Required empty public constructor
    }

    /**
     * @param dirPath folder whose images are shown
     * @return new instance of this fragment
     */
    public static ImageFolderFragment newInstance(String dirPath) {
        ImageFolderFragment fragment = new ImageFolderFragment();
        // The path goes into the arguments because the system recreates fragments through the
        // empty constructor; onCreate reads it back.
        Bundle args = new Bundle();
        args.putString("dirPath", dirPath);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_albums_list, container,
                false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView is non-null here because onCreateView has already returned, and gridView must be
        // set before loadFolder attaches the adapter.
        gridView = (GridViewCompat) getView().findViewById(R.id.gvFiles);
        // If the fragment was not built through newInstance, dirPath is null and new File(null)
        // throws NullPointerException.
        loadFolder(dirPath);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        selectionTracker.clear();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before onActivityCreated, because loadFolder passes it to the adapter.
        selectionTracker = new SelectionTracker(getActivity());
        ((ImageChooserActivity) getActivity()).setCurrentFragment(this);
        if (getArguments() != null) {
            dirPath = getArguments().getString("dirPath");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (FileChooseListener) activity;
        } catch (ClassCastException e) {
            // Rethrows with a message naming the activity, so a host that does not implement the
            // listener fails at attach time.
            throw new ClassCastException(activity.toString()
                    + " must implement OnFileChooseListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Nulling the listener stops callbacks from reaching the old activity after detach.
        listener = null;
        selectionTracker.clear();
    }

    /**
     * Each call builds a new adapter from a fresh query and reinstalls both listeners, so the
     * previous adapter's selection flags are discarded.
     */
    public void loadFolder(String dirPath) {
        File dir = new File(dirPath);
        ArrayList<MediaFile> files = new ArrayList<>();
        files = listImages(dir);
        Collections.sort(files, dateComparator);
        adapter = new ImageGridAdapter(getActivity(), R.layout.list_file_info,
                selectionTracker, files);
        gridView.setAdapter(adapter);

        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                // While a mode is active, the long press is left unconsumed so it does not start a
                // second mode.
                if (getActionMode(ImageFolderFragment.this) != null)
                    return false;

                startActionMode(view, position);
                return true;
            }

        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View view,
                                    int position, long id) {
                // Outside action mode, a tap opens the file directly instead of toggling
                // selection.
                if (getActionMode(ImageFolderFragment.this) == null) {
                    // Just open the file.
                    File file = getAdapter(ImageFolderFragment.this).getItem(position).getFile();
                    ArrayList<String> files = new ArrayList<>();
                    files.add(file.getPath());
                    getListener(ImageFolderFragment.this).onFilesChosen(files, view, position);
                } else {
                    FrameLayout flSelector = (FrameLayout) view
                            .findViewById(R.id.flSelector);
                    // toggleSelector only flips the background and returns the new state; the
                    // adapter flag is written on the next line.
                    boolean selected = toggleSelectorFor(
                            ImageFolderFragment.this, flSelector, position);
                    getAdapter(ImageFolderFragment.this).setSelected(position, selected);
                    // An eleventh selection is undone: with 10 selected, tapping another gives a
                    // count of 11, so the flag and background are reverted to leave 10 and the
                    // title stays unchanged.
                    if (getAdapter(ImageFolderFragment.this).getSelectedCount() > 10) {
                        getAdapter(ImageFolderFragment.this).setSelected(position, false);
                        flSelector.setBackgroundResource(R.drawable.image_selector);
                        Toast.makeText(getActivity(), "Cannot share more than 10 media items.", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // When the count drops to 0, finishing the mode triggers onDestroyActionMode,
                    // which clears actionMode and resets every selection.
                    if (getAdapter(ImageFolderFragment.this).getSelectedCount() > 0)
                        getActionMode(ImageFolderFragment.this).setTitle(getAdapter(ImageFolderFragment.this).getSelectedCount() + " Selected");
                    else {
                        finishActionMode();
                    }

                }
            }


        });
    }

    public static boolean toggleSelectorFor(ImageFolderFragment mainFragment,
                                            FrameLayout flSelector, int position) {
        // These static accessors let the anonymous listeners and the inner callback reach the
        // fragment's fields through an explicit fragment reference.
        return mainFragment.toggleSelector(flSelector, position);
    }

    public static ActionMode getActionMode(ImageFolderFragment imageFolderFragment) {
        return imageFolderFragment.actionMode;
    }

    public static ImageGridAdapter getAdapter(ImageFolderFragment mainFragment) {
        return mainFragment.adapter;
    }

    public static FileChooseListener getListener(ImageFolderFragment listFragment) {
        return listFragment.listener;
    }

    public static void refresh(ImageFolderFragment listFragment) {
        listFragment.refreshAdapter();
    }

    public final void refreshAdapter() {
        // Clears every selection flag and redraws the grid so the cells' selected backgrounds are
        // reset.
        adapter.clearSelection();
        adapter.notifyDataSetChanged();
    }

    public static ActionMode setActionMode(ImageFolderFragment listFragment,
                                           ActionMode actionMode) {
        listFragment.actionMode = actionMode;
        return actionMode;
    }

    /**
     * Check whether an item in adapter view is selected by user to share.
     *
     * @param view     Selected view to be toggled.
     * @param position Position of the view in adapter.
     * @return Is the view selected?
     */
    public final boolean toggleSelector(FrameLayout view, int position) {
        // The new state is the inverse of the adapter's current flag; the caller must store the
        // result with setSelected.
        boolean selected = !adapter.isSelected(position);
        if (selected)
            view.setBackgroundResource(R.drawable.image_background_pressed);
        else
            view.setBackgroundResource(R.drawable.image_selector);
        return selected;
    }

    /**
     * Show the custom action bar to enable cab.
     */
    public void startActionMode(View view, int position) {
        // The host must be an AppCompatActivity; starting the mode calls onCreateActionMode to
        // inflate the menu.
        actionMode = ((AppCompatActivity) getActivity())
                .startSupportActionMode(new SelectionActionCallback());
        FrameLayout flSelector = (FrameLayout) view
                .findViewById(R.id.flSelector);
        // Selects the long-pressed item, so the title starts at "1 Selected".
        adapter.setSelected(position, toggleSelector(flSelector, position));
        actionMode.setTitle(adapter.getSelectedCount() + " Selected");
    }

    /**
     * Finishes the actionmode.
     */
    public void finishActionMode() {
        // The null check makes repeated calls do nothing; finish triggers onDestroyActionMode
        // while actionMode still matches, so the selection is reset there.
        if (actionMode != null) {
            actionMode.finish();
            actionMode = null;
        }
    }

    /**
     * Orders by last-modified time, descending: a file modified at time 200 sorts before one
     * modified at time 100, and a missing file reports 0 and sorts last.
     */
    public static Comparator<MediaFile> dateComparator = new Comparator<MediaFile>() {

        @Override
        public int compare(MediaFile t1, MediaFile t2) {
            Date d1 = new Date(t1.getFile().lastModified());
            Date d2 = new Date(t2.getFile().lastModified());
            return d2.compareTo(d1);
        }
    };

    /**
     * Matches on bucket display name only, so images from any folder with the same name are
     * included; for example, /sdcard/DCIM/Camera selects the bucket Camera.
     */
    public ArrayList<MediaFile> listImages(File folder) {
        ArrayList<MediaFile> imageList = new ArrayList<MediaFile>();
        String path;
        File imageFile;

        String[] projection = {MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATE_TAKEN,
                MediaStore.Images.Media.DATA};
        String strSecStore = folder.getName();
        final String selection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = "
                + (null == strSecStore ? strSecStore : DatabaseUtils.sqlEscapeString(strSecStore));
        Uri uri = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        final Cursor data = getActivity().getContentResolver().query(uri, projection, selection, null, null);
        // An empty result skips the loop, so an empty list is returned.
        if (data.moveToFirst()) {
            int column_index_data = data.getColumnIndex(MediaStore.Images.Media.DATA);
            do {
                path = data.getString(column_index_data);
                imageFile = new File(path);
                // Every row is wrapped as a MediaFile of type "Image", built from the file path in
                // the DATA column.
                imageList.add(new MediaFile(imageFile, "Image"));
            } while (data.moveToNext());
        }
        // The cursor is closed only after all rows have been read into the list.
        data.close();

        return imageList;
    }


    /**
     * Callback to handle item selection in action bar
     */
    public final class SelectionActionCallback implements ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            getActivity().getMenuInflater().inflate(R.menu.menu_cab, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // The flags are indexed by adapter position, so index i maps to getItem(i); any menu
            // item shares the same selection.
            ArrayList<Boolean> selected = getAdapter(ImageFolderFragment.this).getSelectedFlags();
            ArrayList<String> files = new ArrayList<>();
            for (int i = 0; i < selected.size(); i++) {
                if (selected.get(i)) {
                    files.add(getAdapter(ImageFolderFragment.this).getItem(i).getFile().getPath());
                }
            }
            // The mode stays open after sharing, because this method does not finish it.
            getListener(ImageFolderFragment.this).onFilesShared(files);
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Acts only for the current mode, then clears the field and every selection so taps go
            // back to opening single files.
            if (mode == getActionMode(ImageFolderFragment.this)) {
                setActionMode(ImageFolderFragment.this, null);
                refresh(ImageFolderFragment.this);
            }
        }
    }


}
