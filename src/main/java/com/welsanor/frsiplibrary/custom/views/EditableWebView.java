/*
 * Provides a WebView that reports itself as a text editor and is focusable in touch mode, so the
 * input method can attach to it; each constructor first passes the given context through
 * createLocalizedContext before handing it to WebView.
 */
package com.welsanor.frsiplibrary.custom.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

public class EditableWebView extends WebView
{
    public static Context createLocalizedContext(Context base)
    {
        // Below API level 17 the base context is returned unchanged; from 17 on, a context is
        // derived from it with a new, empty Configuration.
        Context context = base;
        // Android 4.2 (API level 17) and up:
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            Configuration conf = new Configuration();
            context = base.createConfigurationContext(conf);
        }
        return context;
    }

    public EditableWebView(Context context)
    {
        super(createLocalizedContext(context));
        // Runs in each constructor after WebView is built, so focus settings hold however the view
        // is created.
        enableTextInput();
    }

    public EditableWebView(Context context, AttributeSet attrs)
    {
        super(createLocalizedContext(context), attrs);
        enableTextInput();
    }

    public EditableWebView(Context context, AttributeSet attrs, int defStyle)
    {
        super(createLocalizedContext(context), attrs, defStyle);
        enableTextInput();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public EditableWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(createLocalizedContext(context), attrs, defStyleAttr, defStyleRes);
        enableTextInput();
    }

    /**
     * Makes the web view focusable, also in touch mode, so it can receive text input.
     */
    public void enableTextInput()
    {
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    @Override
    public boolean onCheckIsTextEditor()
    {
        // Always true, so the input method framework treats this view as an editor and can show
        // the soft keyboard when it has focus.
        return true;
    }
}
