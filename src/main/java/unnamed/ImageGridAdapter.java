/*
 * Backs a grid of media thumbnails. Each entry is either a folder, shown with its name and item
 * count over its thumbnail, or a single file shown as a bare image. A parallel list of Boolean
 * flags records selection. Callers change it through setSelected and clearSelection, and getView
 * reads it to pick each cell's background. Thumbnails are requested through the SelectionTracker
 * at size 310.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welsanor.imagechooser.R;
import com.welsanor.imagechooser.customviews.OptimizedImageView;

import java.util.ArrayList;
import java.util.List;

public class ImageGridAdapter extends ArrayAdapter<MediaFile> {

    public List<MediaFile> albums;
    /**
     * Filled in the constructor with one false per entry in albums at that moment. Indexes at or
     * past that size are out of range for setSelected, isSelected and getView.
     */
    public ArrayList<Boolean> selectedFlags;
    public Context context;
    public LayoutInflater inflater;
    public int resourceId;
    public SelectionTracker imageLoader;

    public ImageGridAdapter(Context context, int layoutResourceId, SelectionTracker imageLoader, List<MediaFile> albums) {
        super(context, layoutResourceId, albums);
        this.context = context;
        resourceId = layoutResourceId;
        this.albums = albums;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.imageLoader = imageLoader;
        selectedFlags = new ArrayList<>();
        for (int i = 0; i < albums.size(); i++) {
            selectedFlags.add(false);
        }
    }

    public void setSelected(int index, boolean isSelected) {
        selectedFlags.set(index, isSelected);
    }

    public int getSelectedCount() {
        int count = 0;
        for (int i = 0; i < selectedFlags.size(); i++) {
            if (selectedFlags.get(i))
                count++;
        }
        return count;
    }

    public ArrayList<Boolean> getSelectedFlags() {
        return selectedFlags;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        MediaFile file = albums.get(i);

        // A recycled view already carries its ViewHolder as its tag, so the findViewById lookups
        // run only when a new cell is inflated.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(resourceId, null);
            holder.imageView = (OptimizedImageView) view.findViewById(R.id.ivThumbnail);
            holder.selectorView = (FrameLayout) view.findViewById(R.id.flSelector);
            holder.albumView = (FrameLayout) view.findViewById(R.id.flAlbum);
            holder.nameView = (TextView) view.findViewById(R.id.tvAlbumName);
            holder.sizeView = (TextView) view.findViewById(R.id.tvAlbumSize);

            view.setTag(holder);
        }

        // The holder is read back from the tag whether or not it was just created. A null file
        // leaves a recycled view showing its previous content.
        if (file != null) {
            holder = (ViewHolder) view.getTag();

            // The comparison ignores case, so "folder" also takes this branch, which loads the
            // folder's thumbnail path and fills in its name and item count.
            if (file.getType().equalsIgnoreCase("Folder")) {
                imageLoader.loadImage(file.getThumbnailPath(), holder.imageView, 310);

                holder.albumView.setVisibility(View.VISIBLE);
                holder.nameView.setText(file.getFile().getName());
                holder.sizeView.setText(file.getItemCount() + "");
            } else {
                imageLoader.loadImage(file.getFile().getPath(), holder.imageView, 310);
                // A recycled cell may have shown a folder before, so the overlay must be hidden
                // explicitly.
                holder.albumView.setVisibility(View.GONE);
            }

            if (selectedFlags.get(i))
                holder.selectorView.setBackgroundResource(R.drawable.image_background_pressed);
            else
                holder.selectorView.setBackgroundResource(R.drawable.image_selector);
        }
        return view;
    }

    /**
     * Loops to albums.size() rather than selectedFlags.size(). Only the flags are reset; visible
     * cells change only when getView runs again.
     */
    public void clearSelection() {
        for (int i = 0; i < albums.size(); i++) {
            selectedFlags.set(i, false);
        }
    }

    @Override
    public MediaFile getItem(int position) {
        return albums.get(position);
    }

    public boolean isSelected(int index) {
        return selectedFlags.get(index);
    }

    public static class ViewHolder {
        public OptimizedImageView imageView;
        public FrameLayout selectorView;
        public FrameLayout albumView;
        public TextView nameView;
        public TextView sizeView;
    }
}
