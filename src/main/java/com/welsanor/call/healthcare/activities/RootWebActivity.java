package com.welsanor.call.healthcare.activities;

import androidx.core.content.ContextCompat;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.welsanor.call.R;

import unnamed.AppUtils;

public abstract class RootWebActivity extends FragmentActivity {

    public FrameLayout parentLayout;
    public boolean isShowingHomePage;
    public WebView webView;
    public ProgressBar progressBar;
    public ImageButton closeButton;

    /**
     * Both color hooks return color resource ids rather than color values. Returning 0 falls back
     * to black.
     */
    public abstract int getStatusBarColor();

    public abstract int getParentColor();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        AppUtils.setStatusBarColor(this, getStatusBarColor() == 0 ? android.R.color.black : getStatusBarColor());

        parentLayout = findViewById(R.id.flParentWeb);
        int parentColor = getParentColor() != 0 ? getParentColor() : android.R.color.black;
        parentLayout.setBackgroundColor(ContextCompat.getColor(this, parentColor));

        progressBar = findViewById(R.id.progressBar);
        closeButton = findViewById(R.id.closeButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Bundle extras = getIntent().getExtras();
        // getExtras() is used without a check, so the launching intent must carry extras. On the
        // home page the close button is hidden.
        isShowingHomePage = extras.getBoolean("com.welsanor.key.is_showing_home_page", false);
        closeButton.setVisibility(isShowingHomePage ? View.GONE : View.VISIBLE);

        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        // LOAD_NO_CACHE fetches every resource from the network, so each load shows current
        // content.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView webView, int errorCode,
                                        String description, String failingUrl) {
                Toast.makeText(getApplicationContext(), "Oh no! " + description, Toast.LENGTH_SHORT).show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // The flag is read from the intent on every navigation rather than stored, and a
                // missing extra reads as false.
                boolean handlePortalRequestCall = getIntent()
                        .getExtras().getBoolean("com.welsanor.key.handle-custom-url-scheme");
                if (url.startsWith("app://call_request/")
                        && handlePortalRequestCall) {
                    String number = url.substring("app://call_request/".length());
                    RootWebActivity.this.finish();
                    return true;
                } else if (url.startsWith("app://close_web")) {
                    RootWebActivity.this.finish();
                    return true;
                }

                // The default result leaves every other URL to load inside this WebView.
                return super.shouldOverrideUrlLoading(webView, url);
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                progressBar.setProgress(progress);
                // The bar is hidden once progress reaches 100, and nothing here shows it again for
                // later page loads.
                if (progress >= 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
        // The page address comes from the "url" extra, read once at creation.
        String url = getIntent().getExtras().getString("url");
        webView.loadUrl(url);
    }
}
