/*
 * Backs a list view with File entries. Each row shows the file name with a folder or file icon on
 * its left, picked by isDirectory.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ipaulpro.afilechooser.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileAdapter extends BaseAdapter {
    public static final int folderIcon = R.drawable.ic_folder;
    public static final int fileIcon = R.drawable.ic_file;

    public final LayoutInflater inflater;
    /**
     * The adapter holds whatever list it is given and does not copy it. After setFiles, clear()
     * therefore empties the caller's list as well.
     */
    public List<File> files = new ArrayList<>();

    public FileAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void clear() {
        files.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id does not stay with a file when the list changes.
        return position;
    }

    @Override
    public File getItem(int position) {
        // An index outside 0 to getCount()-1 throws from List.get.
        return files.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused. A new row is inflated only when none is offered, without
        // attaching it to the parent.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.file, parent, false);
        }

        // The inflated R.layout.file root must be a TextView, or this cast throws
        // ClassCastException.
        TextView textView = (TextView) convertView;
        File file = getItem(position);
        textView.setText(file.getName());
        int drawable = file.isDirectory() ? folderIcon : fileIcon;
        // The icon goes in the left slot. The zeros leave top, right and bottom without a
        // drawable.
        textView.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
        return convertView;
    }

    /**
     * notifyDataSetChanged makes the view query getCount and getView again for the new list.
     */
    public void setFiles(List<File> files) {
        this.files = files;
        notifyDataSetChanged();
    }
}
