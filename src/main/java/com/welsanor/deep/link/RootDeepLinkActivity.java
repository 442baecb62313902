package com.welsanor.deep.link;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import org.linphone.RootMainActivity;
import org.linphone.RootSplashActivity;

import unnamed.AppUtils;
import unnamed.CallMaker;
import unnamed.CallManager;

/**
 * Handles deep links that carry a number to call. When auto start is enabled
 * and a number is given, the number is either called directly or handed to the
 * main activity through the intent. Otherwise the splash activity is launched.
 */
public abstract class RootDeepLinkActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri data = getIntent().getData();
        String path = data != null ? data.getPath() : null;
        String outgoingNumber = path != null ? path.replace("/", "") : "";
        //continue only when auto start is enabled and a number was given
        if (AppUtils.isAutoStartEnabled(this) && !outgoingNumber.isEmpty()) {
            Intent intent = new Intent(this, getMainActivityClass());
            //check if calls can be placed yet
            if(!CallManager.isReadyForCalls()) {
                //if not ready, then pass outgoing number to mainActivity via intent
                intent.putExtra("com.welsanor.DeepLinkActivtiy.NUMBER_TO_CALL", outgoingNumber);
            } else {
                //if ready, then simply place call.
                CallMaker.placeSimpleCall(this, outgoingNumber);
            }
            startActivity(intent);
            finish();
        } else {
            //otherwise launch splash activity
            startActivity(new Intent(this, getSplashActivityClass()));
        }
    }

    public abstract Class<? extends RootMainActivity> getMainActivityClass();

    public abstract Class<? extends RootSplashActivity> getSplashActivityClass();
}
