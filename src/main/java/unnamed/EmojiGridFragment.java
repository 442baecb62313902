/*
 * Shows emojis in a grid and records a tapped emoji as recent. newInstance puts useSystemDefaults
 * in the arguments, and onCreate reads it back, using false when there are no arguments.
 * onViewCreated then builds the adapter with that value and makes this fragment the grid's click
 * listener. initialize adds the emoji to the recent list and refreshes the adapter only while a
 * view exists, because onDestroyView clears it.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.rockerhieu.emojicon.R;

public class EmojiGridFragment extends BaseEmojiFragment implements ContextInitializer {

  public EmojiconAdapter adapter;

  public boolean useSystemDefaults = false;

  public static EmojiGridFragment newInstance(boolean useSystemDefaults) {
    EmojiGridFragment emojiGridFragment = new EmojiGridFragment();
    Bundle args = new Bundle();
    args.putBoolean("useSystemDefaults", useSystemDefaults);
    emojiGridFragment.setArguments(args);
    return emojiGridFragment;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Once the grid is gone, initialize still records the recent emoji but skips the redraw.
    adapter = null;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    EmojiManager emojiManager = EmojiManager.getInstance(view.getContext());
    adapter = new EmojiconAdapter(view.getContext(), emojiManager, useSystemDefaults);
    GridView gridView = (GridView) view.findViewById(R.id.Emoji_GridView);
    gridView.setAdapter(adapter);
    gridView.setOnItemClickListener(this);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (this.getArguments() != null) {
      // This runs before onViewCreated, so the adapter gets the value passed to newInstance. A
      // recreated fragment gets the value back from its restored arguments.
      useSystemDefaults = this.getArguments().getBoolean("useSystemDefaults");
    } else {
      useSystemDefaults = false;
    }
  }

  @Override
  public void initialize(Context context, Emoji extra) {
    //add to recent
    EmojiManager.getInstance(context).addRecentEmoji(extra);
    //update adapter for redrawing recent
    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }
  }
}
