package com.welsanor.virtualmeeting.ui.edit.components.cells;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import com.welsanor.virtualmeeting.R;

/**
 * An on/off cell of the virtual meeting form (auto dial-out): the switch's text is the cell's
 * title, and each flip by the user is applied as the out value and reported to the listener.
 */
public final class EditCellSwitch extends EditCellAbs<Boolean, Boolean> {

    public SwitchCompat switchView;

    public EditCellSwitch(Context context) {
        this(context, null);
    }

    public EditCellSwitch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditCellSwitch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(getContext(), R.layout.view_editcell_switch, this);
        switchView = findViewById(R.id.swEditCell);
        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                applyOutValue(isChecked, true);
            }
        });
    }

    /**
     * Shows the meeting's value without marking the cell modified.
     */
    public void setInitialSwitch(boolean checked) {
        applyOutValue(checked, false);
    }

    @Override
    public void setAllowModify(boolean allowModify) {
        switchView.setEnabled(allowModify);
    }

    @Override
    public void renderValue(Boolean value) {
        boolean checked = value != null && value;
        if (switchView.isChecked() != checked) {
            switchView.setChecked(checked);
        }
    }

    @Override
    public void setTitle2(String title) {
        switchView.setText(title);
    }
}
