package unnamed;

import android.webkit.WebViewClient;

/**
 * The incoming-call screen as its presenter drives it (IncomingCallFragment implements it).
 */
public interface CallScreen {
    void enableWebView();

    void hideWebView();

    void hideWebContent();

    void loadUrl(String url, WebViewClient webViewClient);

    void hideMuteButton();

    void showRejectReasonDialog();

    void hideEmergencyIndicator();

    void showEmergencyText(String indicatorText);

    void setPresenter(IncomingCallPresenter presenter);
}
