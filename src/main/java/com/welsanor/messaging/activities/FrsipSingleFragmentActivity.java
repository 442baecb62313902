/*
 * Generic host that builds a fragment by class name from the "fragment_name" extra, gives it the
 * "fragment_arguments" bundle and places it over the whole content view. The fragment is tagged
 * with "fragment_tag", or with its class name when no tag is given. An empty or absent name logs
 * an error and ends the activity.
 */
package com.welsanor.messaging.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import kotlin.jvm.internal.DefaultConstructorMarker;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import kotlin.jvm.internal.Intrinsics;
import unnamed.Logger;

public final class FrsipSingleFragmentActivity extends AppCompatActivity {
    static {
        new Companion(null);
    }

    public static final class Companion {
        public Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String name = getIntent() != null ? getIntent().getStringExtra("fragment_name") : null;
        Bundle arguments = getIntent() != null ? getIntent().getBundleExtra("fragment_arguments") : null;
        String tag = getIntent() != null ? getIntent().getStringExtra("fragment_tag") : null;

        if (tag == null) {
            tag = name;
        }

        // Both null and "" count as empty; for example, a fragment_name of "" logs the error, sets
        // result 0 and finishes.
        boolean isEmptyFragmentName = name == null || name.length() == 0;
        if (!isEmptyFragmentName) {
            FragmentManager fragmentHost = getSupportFragmentManager();
            Intrinsics.checkExpressionValueIsNotNull(fragmentHost, "supportFragmentManager");
            // FragmentFactory loads the class through the activity's class loader, so the name
            // must be a fully qualified Fragment subclass; an unknown class throws.
            Fragment it = fragmentHost.getFragmentFactory()
                    .instantiate(getClassLoader(), name);
            it.setArguments(arguments);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // android.R.id.content makes the fragment fill the screen, replacing whatever that
            // container held.
            fragmentTransaction.replace(android.R.id.content, it, tag);
            fragmentTransaction.commit();
        } else {
            Logger.error("Unable to instantiate fragment, empty fragment name");
            setResult(0);
            finish();
        }
    }
}
