/*
 * Base for the library's activities: every onCreate applies ServerCapabilities, and each subclass
 * must name its layout.
 */
package com.welsanor.frsiplibrary.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import unnamed.ServerCapabilities;

public abstract class FrsipBaseActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after AppCompat setup and before any subclass code that follows its own
        // super.onCreate call.
        ServerCapabilities.INSTANCE.apply(this);
    }

    public abstract int getLayoutResId();
}
