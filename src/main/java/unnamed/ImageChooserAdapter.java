/*
 * Shows image paths, or the special item "add", as cells: an add icon for "add", otherwise a
 * thumbnail loaded through the SelectionTracker, with a highlighted background on selected
 * positions. Selection is a Boolean list kept parallel to the items list. setSelected and
 * clearSelections change it, and the change shows on the next getView for that position.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import com.welsanor.imagechooser.R;
import com.welsanor.imagechooser.customviews.OptimizedImageView;

import java.util.ArrayList;

/**
 * Adapter for image thumbnails, each with a selection state.
 */
public class ImageChooserAdapter extends ArrayAdapter<String> {

  public Context context;
  public int layoutResource;
  public LayoutInflater inflater;
  public SelectionTracker loader;
  public ArrayList<String> items;
  /**
   * Holds one flag per entry of items at the same index. It is sized only in the constructor, so
   * items must keep its length for get and set by position to stay in range.
   */
  public ArrayList<Boolean> selected;

  public ImageChooserAdapter(Context context, int layoutResource,
                             SelectionTracker loader, ArrayList<String> items) {
    super(context, layoutResource, items);
    this.context = context;
    this.layoutResource = layoutResource;
    this.items = items;

    inflater = ((LayoutInflater) context.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE));
    this.loader = loader;

    selected = new ArrayList<>();
    // Initially, the first item should be selected.
    for (int i = 0; i < items.size(); i++) {
      // For three items this yields true, false, false; an empty list yields no flags.
      selected.add(0 == i);
    }
  }

  public void setSelected(int position, boolean b) {
    selected.set(position, b);
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {

    String item = items.get(position);
    // Only a freshly inflated view gets a ViewHolder, so recycled views reuse the holder stored in
    // their tag.
    if (convertView == null) {
      ViewHolder holder = new ViewHolder();
      convertView = inflater.inflate(layoutResource, null);
      holder.thumbnail = (OptimizedImageView) convertView.findViewById(R.id.ivThumbnail);
      holder.selectorView = (FrameLayout) convertView.findViewById(R.id.flSelector);
      holder.albumView = (FrameLayout) convertView.findViewById(R.id.flAlbum);
      convertView.setTag(holder);
    }

    if (item != null) {
      ViewHolder holder = (ViewHolder) convertView.getTag();

      holder.albumView.setVisibility(View.GONE);

      if (item.equals("add")) {
        holder.thumbnail.setImageDrawable(context.getResources()
                .getDrawable(R.drawable.ic_menu_add));
      } else {
        // A cached file for this key is preferred and its local path is loaded instead of the item
        // string; both paths load at size 150.
        if (FileCache.getInstance().getFile(item) == null) {
          loader.loadImage(item, holder.thumbnail, 150);
        } else {
          loader.loadImage(FileCache.getInstance().getFile(item).getPath(), holder.thumbnail, 150);
        }

      }

      // Both branches set a background, so a recycled view never keeps the highlight from its
      // previous position.
      if (selected.get(position)) {
        holder.selectorView.setBackgroundResource(R.drawable.image_background_pressed);
      } else {
        holder.selectorView.setBackgroundResource(R.drawable.image_selector);
      }
    }
    return convertView;
  }

  public void clearSelections() {
    for (int i = 0; i < items.size(); i++) {
      selected.set(i, false);
    }
  }

  @Override
  public String getItem(int i) {
    return items.get(i);
  }

  public static class ViewHolder {
    public OptimizedImageView thumbnail;
    public FrameLayout selectorView;
    public FrameLayout albumView;
  }

}
