package com.rockerhieu.emojicon;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for the emojicon library's emoji text view, written for this project from its callers
 * (message rows, AutoLinkTextView, the emoji grid). Emoji are drawn with the system font; once an
 * emoji size is set, each emoji (a symbol character) in the text set afterwards is drawn at that
 * size, unless the view is told to use the system default, which leaves emoji at the text size.
 */
public class EmojiconTextView extends TextView {

    private int emojiconSize;
    private boolean useSystemDefault;

    public EmojiconTextView(Context context) {
        super(context);
    }

    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiconTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (text == null || emojiconSize <= 0 || useSystemDefault) {
            super.setText(text, type);
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        for (int i = 0; i < builder.length(); ) {
            int codePoint = Character.codePointAt(builder, i);
            int next = i + Character.charCount(codePoint);
            if (Character.getType(codePoint) == Character.OTHER_SYMBOL) {
                builder.setSpan(new AbsoluteSizeSpan(emojiconSize), i, next, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            i = next;
        }
        super.setText(builder, type);
    }

    public void setEmojiconSize(int pixels) {
        emojiconSize = pixels;
    }

    public void setUseSystemDefault(boolean useSystemDefault) {
        this.useSystemDefault = useSystemDefault;
    }
}
