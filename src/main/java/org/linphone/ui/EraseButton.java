/*
 * Edits the number field bound with setAddressWidget: a click deletes the selection or the one
 * character before the cursor, a long press empties it, and with no field bound both do nothing.
 */
package org.linphone.ui;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.welsanor.call.custom.views.AddressText;

/**
 * Removes the character before the cursor of the number field; a long press clears the field.
 */
public class EraseButton extends ImageView implements View.OnClickListener, View.OnLongClickListener {
    private AddressText addressWidget;

    public EraseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
        setOnLongClickListener(this);
    }

    public void setAddressWidget(AddressText addressWidget) {
        this.addressWidget = addressWidget;
    }

    @Override
    public void onClick(View v) {
        if (addressWidget == null) {
            return;
        }
        Editable number = addressWidget.getText();
        // Selection ends can come in either order; e.g. a selection dragged from 5 back to 2 still
        // deletes 2 to 5.
        int start = Math.min(addressWidget.getSelectionStart(), addressWidget.getSelectionEnd());
        int end = Math.max(addressWidget.getSelectionStart(), addressWidget.getSelectionEnd());
        // A negative selection means no cursor, so deletion works from the end of the text.
        if (start < 0) {
            start = end = number.length();
        }
        if (start != end) {
            number.delete(start, end);
        } else if (start > 0) {
            number.delete(start - 1, start);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (addressWidget != null) {
            addressWidget.setText("");
        }
        // Returning true consumes the long press, so no click follows it.
        return true;
    }
}
