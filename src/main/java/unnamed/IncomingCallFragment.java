/*
 * Shows the incoming-call screen and implements CallScreen so that an IncomingCallPresenter,
 * handed in through setPresenter, can drive it by calling back into the view methods.
 * onViewCreated finds the views, configures the web view and wires the two floating buttons to
 * presenter calls. onResume then starts the presenter and has it load the avatar. A page appears
 * through loadUrl, which reveals the web view and its button and attaches the caller's
 * WebViewClient before loading.
 */
package unnamed;

import timber.log.Timber;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.welsanor.call.FrsipCallScreenActivity;
import com.welsanor.call.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class IncomingCallFragment extends Fragment implements CallScreen {
    public WebView webView;
    public FloatingActionButton webFab;
    public FloatingActionButton muteFab;
    public ImageView avatarView;
    public IncomingCallPresenter presenter;
    public TextView emergencyIndicator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_incoming, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The indicator is looked up in the fragment's own layout first; if it is absent there,
        // the hosting activity is searched, but only when it is a FrsipCallScreenActivity.
        // Otherwise the field stays null, which is why hideEmergencyIndicator and
        // showEmergencyText check for null.
        this.emergencyIndicator = (TextView) getView().findViewById(R.id.tvEmergencyCallIndicator);
        if (this.emergencyIndicator == null) {
            FragmentActivity activity = getActivity();
            if (activity instanceof FrsipCallScreenActivity) {
                this.emergencyIndicator = (TextView) activity.findViewById(R.id.tvEmergencyCallIndicator);
            }
        }
        this.avatarView = (ImageView) getView().findViewById(R.id.ivAvatar);
        this.webFab = (FloatingActionButton) getView().findViewById(R.id.fabWeb);
        this.muteFab = (FloatingActionButton) getView().findViewById(R.id.fabIncomingMute);
        this.webView = (WebView) getView().findViewById(R.id.wvIncoming);
        // JavaScript is turned on and pages are laid out at viewport width and zoomed out to fit,
        // so a page passed to loadUrl renders inside the call screen.
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setLoadWithOverviewMode(true);
        this.webView.getSettings().setUseWideViewPort(true);
        this.webView.getSettings().setCacheMode(2);
        // Both click listeners reach the presenter through the field, so setPresenter has to have
        // run before the user can tap either button.
        this.webFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IncomingCallFragment.this.presenter.toggleMute();
            }
        });
        this.muteFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IncomingCallFragment.this.presenter.onCallConnected();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        Timber.d("Incoming call fragment now showing", new Object[0]);
        // presenter is used without a null check, so setPresenter must be called before the
        // fragment resumes; start() runs on every resume, not only the first.
        this.presenter.start();
        this.presenter.loadAvatar(this.avatarView);
    }

    @Override
    public void enableWebView() {
        // Only the button's enabled state and the page's visibility change here; the button's
        // visibility is left to loadUrl and hideWebContent.
        this.webFab.setEnabled(true);
        this.webView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideWebView() {
        this.webView.setVisibility(View.GONE);
    }

    @Override
    public void hideWebContent() {
        this.webView.setVisibility(View.GONE);
        this.webFab.setVisibility(View.GONE);
    }

    @Override
    public void loadUrl(String url, WebViewClient webViewClient) {
        this.webView.setVisibility(View.VISIBLE);
        this.webFab.setVisibility(View.VISIBLE);
        this.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress callbacks can arrive after the fragment has detached, when
                // getActivity() returns null, so they are dropped then.
                if (IncomingCallFragment.this.getActivity() == null) {
                    return;
                }
                IncomingCallFragment.this.getActivity().setProgress(newProgress * 1000);
            }
        });
        // The caller's WebViewClient is installed before loadUrl so that it sees the navigation
        // from its start.
        this.webView.setWebViewClient(webViewClient);
        this.webView.loadUrl(url);
    }

    @Override
    public void hideMuteButton() {
        this.muteFab.setVisibility(View.GONE);
    }

    @Override
    public void showRejectReasonDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The dialog lists the predefined_reject_reason array; the click handler reloads that same
        // array and indexes it with the tapped position, so both lookups have to use the same
        // resource.
        builder.setTitle(R.string.choose_your_reason).setItems(getResources().getStringArray(R.array.predefined_reject_reason), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                String[] reasons = IncomingCallFragment.this.getResources().getStringArray(R.array.predefined_reject_reason);
                // The chosen reason's text, not its index, is handed to
                // presenter.acceptWithHeader.
                IncomingCallFragment.this.presenter.acceptWithHeader(reasons[which]);
            }
        });
        builder.create().show();
    }

    @Override
    public void hideEmergencyIndicator() {
        if (this.emergencyIndicator != null) {
            this.emergencyIndicator.setVisibility(View.GONE);
        }
    }

    @Override
    public void showEmergencyText(String indicatorText) {
        if (this.emergencyIndicator != null) {
            this.emergencyIndicator.setText(indicatorText);
            // Each call replaces the text and restarts the tween animation, so calling it again
            // re-triggers the animation.
            Animation shakeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.tween);
            this.emergencyIndicator.startAnimation(shakeAnimation);
            this.emergencyIndicator.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setPresenter(IncomingCallPresenter presenter) {
        this.presenter = presenter;
    }
}
