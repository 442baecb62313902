/*
 * Builds the folder grid from a single media store query, newest images first, grouping each image
 * under its parent folder. The host activity receives taps through ImageGridListener and must
 * implement it, because onAttach casts the activity. The SelectionTracker made in onViewCreated
 * loads the grid's thumbnails for the adapter.
 */
package unnamed;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import com.welsanor.imagechooser.R;
import com.welsanor.imagechooser.customviews.GridViewCompat;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The image chooser's first page: the folders under dirPath that hold images, as the device's
 * media store lists them, each shown by its newest image and its number of images. A tap opens
 * the folder through the host's ImageGridListener.
 */
public class ImageGridFragment extends Fragment {

    public interface ImageGridListener {
        void onFolderSelected(File folder);
    }

    public ImageGridListener listener;
    public SelectionTracker imageLoader;
    public ImageGridAdapter adapter;

    public static ImageGridFragment newInstance(String dirPath) {
        ImageGridFragment fragment = new ImageGridFragment();
        Bundle args = new Bundle();
        args.putString("dirPath", dirPath);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host activity does not implement
        // ImageGridListener.
        listener = (ImageGridListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_albums_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new tracker and adapter are made each time the view is created, so they follow the
        // view's lifecycle rather than the fragment's.
        imageLoader = new SelectionTracker(requireContext());
        adapter = new ImageGridAdapter(requireContext(), R.layout.list_file_info, imageLoader,
                listFolders(getArguments().getString("dirPath")));
        GridViewCompat gridView = (GridViewCompat) view.findViewById(R.id.gvFiles);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's position indexes the adapter's list, which is the list listFolders
                // returned.
                listener.onFolderSelected(adapter.getItem(position).getFile());
            }
        });
    }

    /**
     * Newest images first, so a folder's first image is its thumbnail.
     */
    public ArrayList<MediaFile> listFolders(String rootPath) {
        // A LinkedHashMap keeps folders in order of first appearance, so with newest-first rows
        // the folder holding the newest image comes first. For example, rows /sd/DCIM/a.jpg,
        // /sd/Pics/b.jpg and /sd/DCIM/c.jpg give DCIM (thumbnail a.jpg, count 2), then Pics
        // (b.jpg, count 1).
        Map<String, MediaFile> folders = new LinkedHashMap<>();
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = requireContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
        // A null cursor yields an empty list.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                File image = new File(cursor.getString(0));
                File dir = image.getParentFile();
                // Images with no parent folder, or whose path does not begin with rootPath, are
                // skipped.
                if (dir == null || !image.getPath().startsWith(rootPath)) {
                    continue;
                }
                MediaFile folder = folders.get(dir.getPath());
                if (folder == null) {
                    folder = new MediaFile(dir, "Folder");
                    // Only the first image seen in a folder, its newest, becomes the thumbnail.
                    folder.thumbnailPath = image.getPath();
                    folders.put(dir.getPath(), folder);
                }
                folder.itemCount++;
            }
            cursor.close();
        }
        return new ArrayList<>(folders.values());
    }
}
