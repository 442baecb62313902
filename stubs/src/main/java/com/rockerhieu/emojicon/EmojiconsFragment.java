package com.rockerhieu.emojicon;

import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import unnamed.BaseEmojiFragment;
import unnamed.ContextInitializer;
import unnamed.Emoji;
import unnamed.EmojiGridFragment;
import unnamed.EmojiTable;
import unnamed.EmojiTable2;

/**
 * Stand-in for the emojicon library's emoji keyboard, written for this project from its callers
 * (the group, new conversation and image preview screens). Its pages are the recent emoji
 * (EmojiGridFragment) and the emoji tables kept in the sources (EmojiTable, EmojiTable2). A
 * tapped emoji is recorded as recent and passed to the activity; the backspace key calls the
 * activity's OnEmojiconBackspaceClickedListener. Emoji are drawn with the system font.
 */
public class EmojiconsFragment extends Fragment implements BaseEmojiFragment.EmojiconClickListener {

    public interface OnEmojiconBackspaceClickedListener {
        void onEmojiconBackspaceClicked(View v);
    }

    /**
     * Puts the emoji in place of the edit text's selection, or at its end if it has none.
     */
    public static void input(EditText editText, Emoji emoji) {
        if (editText == null || emoji == null) {
            return;
        }
        Editable text = editText.getText();
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        if (start < 0 || end < 0) {
            start = end = text.length();
        }
        text.replace(Math.min(start, end), Math.max(start, end), emoji.getEmoji());
    }

    /**
     * Deletes the selection, or else the character (a whole surrogate pair) before the cursor.
     */
    public static void backspace(EditText editText) {
        Editable text = editText.getText();
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        if (start < 0 || end < 0) {
            start = end = text.length();
        }
        int from = Math.min(start, end);
        int to = Math.max(start, end);
        if (from == to && from > 0) {
            from = Character.offsetByCodePoints(text, to, -1);
        }
        text.delete(from, to);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.emojicons, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        final Emoji[][] tables = {null, EmojiTable.emojis, EmojiTable2.emojis};
        ViewPager pager = (ViewPager) view.findViewById(R.id.emojis_pager);
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public int getCount() {
                return tables.length;
            }

            @Override
            public Fragment getItem(int position) {
                return position == 0 ? EmojiGridFragment.newInstance(false)
                        : BaseEmojiFragment.newInstance(tables[position], false);
            }
        });
        view.findViewById(R.id.emojis_backspace).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof OnEmojiconBackspaceClickedListener) {
                    ((OnEmojiconBackspaceClickedListener) getActivity()).onEmojiconBackspaceClicked(v);
                }
            }
        });
    }

    /**
     * Records the emoji on the recent page and passes it on to the activity.
     */
    @Override
    public void onEmojiconClicked(Emoji emoji) {
        for (Fragment page : getChildFragmentManager().getFragments()) {
            if (page instanceof ContextInitializer) {
                ((ContextInitializer) page).initialize(getContext(), emoji);
            }
        }
        if (getActivity() instanceof BaseEmojiFragment.EmojiconClickListener) {
            ((BaseEmojiFragment.EmojiconClickListener) getActivity()).onEmojiconClicked(emoji);
        }
    }
}
