/*
 * Wires the in-call keypad's buttons to a DialpadListener. Pressing a key starts its tone, and
 * lifting it sends the digit and appends it to the shown digits. The action button hands the
 * collected digits back. The listener and the icon may be set before the view exists, and the
 * listener is restarted on every resume.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welsanor.call.R;

/**
 * Twelve-key dialpad shown during a call (DialpadDtmfActivity). Each key plays its tone while
 * pressed and sends its digit when released; the pressed digits are shown above the keys.
 */
public class DialpadFragment extends Fragment implements DialpadView {
    /**
     * The keys follow the phone keypad row by row. Each button's label text, not its position
     * here, is the digit sent.
     */
    public static final int[] KEY_IDS = {R.id.btnDigit1, R.id.btnDigit2, R.id.btnDigit3, R.id.btnDigit4,
            R.id.btnDigit5, R.id.btnDigit6, R.id.btnDigit7, R.id.btnDigit8, R.id.btnDigit9,
            R.id.btnDigitStar, R.id.btnDigit0, R.id.btnDigitHash};

    public DialpadListener listener;
    public ImageView actionButton;
    public TextView digitsView;
    /**
     * Zero means no icon was requested, so the layout's image stays. A value set before
     * onViewCreated is applied there.
     */
    public int actionIcon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialpad, container, false);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        digitsView = view.findViewById(R.id.tvDigits);
        actionButton = view.findViewById(R.id.ivDialpadAction);
        if (actionIcon != 0) {
            actionButton.setImageResource(actionIcon);
        }
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Hands back every digit pressed since the view was created, not just the last
                    // one.
                    listener.onFinished(digitsView.getText().toString());
                }
            }
        });
        for (int id : KEY_IDS) {
            final Button key = view.findViewById(id);
            key.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (listener == null) {
                        return false;
                    }
                    String digit = key.getText().toString();
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            listener.sendDigit(digit);
                            break;
                        // A digit is shown only once its key is released. A cancelled press stops
                        // the tone without adding the digit.
                        case MotionEvent.ACTION_UP:
                            listener.sendDigitAndStop(digit);
                            digitsView.append(digit);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            listener.stopDigit(digit);
                            break;
                        default:
                            break;
                    }
                    // Returning false leaves each event to the button too, so it keeps its pressed
                    // look and still receives the whole gesture.
                    return false;
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (listener != null) {
            listener.start();
        }
    }

    @Override
    public void setListener(DialpadListener listener) {
        this.listener = listener;
    }

    @Override
    public void setActionIcon(int resId) {
        actionIcon = resId;
        if (actionButton != null) {
            actionButton.setImageResource(resId);
        }
    }
}
