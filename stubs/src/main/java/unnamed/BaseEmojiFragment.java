package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.rockerhieu.emojicon.R;

/**
 * Stand-in for the emojicon library's emoji grid page, written for this project from its callers
 * (EmojiGridFragment extends it, the screens implement its EmojiconClickListener). It shows the
 * emoji it is given in a grid and hands a tapped one to the parent fragment if that listens, else
 * to the activity.
 */
public class BaseEmojiFragment extends Fragment implements AdapterView.OnItemClickListener {

    public interface EmojiconClickListener {
        void onEmojiconClicked(Emoji emoji);
    }

    public static BaseEmojiFragment newInstance(Emoji[] emojis, boolean useSystemDefaults) {
        BaseEmojiFragment fragment = new BaseEmojiFragment();
        Bundle args = new Bundle();
        args.putSerializable("emojis", emojis);
        args.putBoolean("useSystemDefaults", useSystemDefaults);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.emojicon_grid, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Bundle args = getArguments();
        GridView gridView = (GridView) view.findViewById(R.id.Emoji_GridView);
        gridView.setAdapter(new EmojiconAdapter(view.getContext(), (Emoji[]) args.getSerializable("emojis"),
                args.getBoolean("useSystemDefaults")));
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object listener = getParentFragment() instanceof EmojiconClickListener ? getParentFragment() : getActivity();
        if (listener instanceof EmojiconClickListener) {
            ((EmojiconClickListener) listener).onEmojiconClicked((Emoji) parent.getItemAtPosition(position));
        }
    }
}
