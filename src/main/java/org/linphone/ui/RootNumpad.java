/*
 * Turns the pad's first key button into the voicemail key: its label can carry the waiting count,
 * and a long press dials the number VoicemailHelper gives through CallMaker, using the activity
 * passed in by setActivity.
 */
package org.linphone.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import unnamed.CallMaker;
import unnamed.NumpadView;
import unnamed.VoicemailHelper;

/**
 * The dial pad with voicemail: key 1 shows how many voicemails wait, and a long press on it calls
 * the voicemail box.
 */
public class RootNumpad extends NumpadView {
    public Activity activity;

    public RootNumpad(Context context, AttributeSet attrs) {
        super(context, attrs);
        keyButtons[0].setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                String number = VoicemailHelper.instance.getVoicemailNumber();
                // Returning false leaves the long press unhandled, and no call is placed, while no
                // activity is set or no voicemail number is known.
                if (activity == null || number == null || number.isEmpty()) {
                    return false;
                }
                CallMaker.placeSimpleCall(activity, number);
                return true;
            }
        });
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void showVoicemailCount(int count) {
        // E.g. a count of 3 shows the key's label followed by " (3)"; hideVoicemailCount restores
        // the bare label.
        keyButtons[0].setText(KEYS[0] + " (" + count + ")");
    }

    public void hideVoicemailCount() {
        keyButtons[0].setText(KEYS[0]);
    }
}
