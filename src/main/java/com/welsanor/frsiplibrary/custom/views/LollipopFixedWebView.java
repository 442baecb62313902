/*
 * Wraps WebView so that every constructor, including the four-argument and private-browsing forms,
 * receives a context that has passed through createLocalizedContext; it adds no other behavior.
 */
package com.welsanor.frsiplibrary.custom.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView that is created with a context of an empty {@link Configuration} on API level 17 and up.
 */
public class LollipopFixedWebView extends WebView
{
    public static Context createLocalizedContext(Context base)
    {
        // Returns base itself before API level 17, where Context.createConfigurationContext does
        // not exist; otherwise a new context derived from base with a freshly constructed
        // Configuration.
        Context context = base;
        // Android 4.2 (API level 17) and up:
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            Configuration conf = new Configuration();
            context = base.createConfigurationContext(conf);
        }
        return context;
    }

    public LollipopFixedWebView(Context context)
    {
        super(createLocalizedContext(context));
    }

    public LollipopFixedWebView(Context context, AttributeSet attrs)
    {
        super(createLocalizedContext(context), attrs);
    }

    public LollipopFixedWebView(Context context, AttributeSet attrs, int defStyle)
    {
        super(createLocalizedContext(context), attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LollipopFixedWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(createLocalizedContext(context), attrs, defStyleAttr, defStyleRes);
    }

    public LollipopFixedWebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing)
    {
        super(createLocalizedContext(context), attrs, defStyle, privateBrowsing);
    }
}
