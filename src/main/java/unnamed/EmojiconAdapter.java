/*
 * Feeds a list or array of Emoji into list rows built from the emojicon_item layout. Row views are
 * recycled through a ViewHolder stored in each view's tag, and each emoji's text is shown in an
 * EmojiconTextView.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.rockerhieu.emojicon.EmojiconTextView;
import com.rockerhieu.emojicon.R;

import java.util.List;

public class EmojiconAdapter extends ArrayAdapter<Emoji> {
	public boolean useSystemDefault = false;
	public EmojiconAdapter(Context context, List<Emoji> data, boolean useSystemDefault) {
		super(context, R.layout.emojicon_item, data);
		this.useSystemDefault = useSystemDefault;
	}
	public EmojiconAdapter(Context context, Emoji[] data, boolean useSystemDefault) {
		super(context, R.layout.emojicon_item, data);
		this.useSystemDefault = useSystemDefault;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// New rows are inflated only when no recycled view is passed in, so the holder lookup and
		// the system-default flag are applied once per inflated view.
		if (convertView == null) {
			convertView = View.inflate(getContext(), R.layout.emojicon_item, null);
			ViewHolder holder = new ViewHolder();
			holder.emojiconIcon = (EmojiconTextView)convertView.findViewById(R.id.emojicon_icon);
			holder.emojiconIcon.setUseSystemDefault(useSystemDefault);
			convertView.setTag(holder);
		}

		Emoji emoji = getItem(position);
		// Recycled views already carry a ViewHolder tag, so only the text changes for each
		// position.
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.emojiconIcon.setText(emoji.getEmoji());

		return convertView;
	}

	public class ViewHolder {
		public EmojiconTextView emojiconIcon;
	}
}
