package com.welsanor.healthcare.activities;

import androidx.core.content.ContextCompat;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import welsanor.com.root.R;

import unnamed.AppUtils;
import unnamed.Logger;

/**
 * Displays a website in a web view. Subclasses supply the background and status bar colors.
 * <p>
 * The caller should pass in a bundle with key `com.welsanor.key.is_showing_home_page` set to true
 * if the activity is being used to display the home page. The home page will not have a close button.
 * <p>
 * The page closes this activity by loading `app://close_web`. `app://call_request/` urls also close
 * it when the caller passes `com.welsanor.key.handle-custom-url-scheme` with true value to the intent.
 */
public abstract class RootWebActivity extends FragmentActivity {
    /**
     * @return color resource for the page background, or 0 for black
     */
    public abstract int getBackgroundColor();

    /**
     * @return color resource for the status bar, or 0 for black
     */
    public abstract int getStatusBarColor();
    public ImageButton closeButton;
    public ProgressBar progressBar;
    public FrameLayout parentLayout;
    public WebView webView;
    public boolean showingHomePage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        // A subclass returning 0 gets black. getStatusBarColor() is called twice, so it must
        // return the same value each time.
        int statusBarColor = (getStatusBarColor() == 0 ? android.R.color.black : getStatusBarColor());
        AppUtils.setStatusBarColor(this, statusBarColor);

        parentLayout = (FrameLayout) findViewById(R.id.flParentWeb);
        // The resource id is turned into a color value before setBackgroundColor, which takes a
        // color and not a resource id. A return of 0 falls back to black.
        int background = getBackgroundColor() != 0 ? getBackgroundColor() : android.R.color.black;
        parentLayout.setBackgroundColor(ContextCompat.getColor(this, background));

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        closeButton = (ImageButton) findViewById(R.id.closeButton);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button acts exactly like the back key, so any back handling a subclass
                // adds applies to it too.
                RootWebActivity.this.onBackPressed();
            }
        });

        Bundle extras = getIntent().getExtras();
        // getExtras() is dereferenced without a check, so callers must always pass extras; the
        // "url" extra read below needs them anyway.
        showingHomePage = extras.getBoolean("com.welsanor.key.is_showing_home_page", false);
        closeButton.setVisibility(showingHomePage ? View.GONE : View.VISIBLE);

        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        // Every load goes to the network. A page that cannot be fetched fails and ends in the
        // error toast rather than a cached copy.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(getApplicationContext(), "Oh no! " + description, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                Toast.makeText(getApplicationContext(), R.string.ssl_certificate_error, Toast.LENGTH_SHORT).show();
                // On any certificate error the load is cancelled, and the page never proceeds.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // This is read on every navigation. A missing extra counts as false, so
                // call_request urls then fall through to normal loading.
                boolean shouldHandleCustomScheme = getIntent().getExtras().getBoolean("com.welsanor.key.handle-custom-url-scheme");
                if (url.startsWith("app://call_request/") && shouldHandleCustomScheme) {
                    url.substring("app://call_request/".length());
                    finish();
                    return true;
                } else if (url.startsWith("app://close_web")) {
                    finish();
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                // The bar is hidden once loading reaches 100 and is never made visible again, so
                // later navigations show no progress.
                if (newProgress >= 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });

        final String url = getIntent().getExtras().getString("url");
        Logger.log("URL to load = " + url);
        webView.loadUrl(url);
    }
}
