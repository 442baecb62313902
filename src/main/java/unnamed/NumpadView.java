/*
 * Lays out KEYS three per row in code. Every press goes through type, which edits the AddressText
 * set by setAddressWidget, and presses do nothing until that widget is set.
 */
package unnamed;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.welsanor.call.custom.views.AddressText;

/**
 * The dial pad: twelve keys in four rows that type into the number field at its cursor. A long
 * press on 0 types "+".
 */
public class NumpadView extends LinearLayout {
    public static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "*", "0", "#"};

    public AddressText addressWidget;
    public final Button[] keyButtons = new Button[KEYS.length];

    public NumpadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout row = null;
        for (int i = 0; i < KEYS.length; i++) {
            // Keys 0, 3, 6 and 9 ("1", "4", "7", "*") each open a row; the first pass always
            // creates one, so row is never null when a button is added.
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                row.setOrientation(HORIZONTAL);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
            }
            final String key = KEYS[i];
            Button button = new Button(context);
            button.setText(key);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    type(key);
                }
            });
            if (key.equals("0")) {
                button.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        type("+");
                        // Returning true consumes the long press, so the plain click that would
                        // type "0" does not follow.
                        return true;
                    }
                });
            }
            keyButtons[i] = button;
            row.addView(button, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
        }
    }

    public void setAddressWidget(AddressText addressWidget) {
        this.addressWidget = addressWidget;
    }

    public final void type(String text) {
        if (addressWidget == null) {
            return;
        }
        Editable number = addressWidget.getText();
        // Both ends are -1 when the field has no selection, so they are clamped to 0, and min and
        // max put a backwards selection in order. With "123" and the cursor after "1", typing "5"
        // gives "1523".
        int start = Math.max(addressWidget.getSelectionStart(), 0);
        int end = Math.max(addressWidget.getSelectionEnd(), 0);
        number.replace(Math.min(start, end), Math.max(start, end), text);
    }
}
