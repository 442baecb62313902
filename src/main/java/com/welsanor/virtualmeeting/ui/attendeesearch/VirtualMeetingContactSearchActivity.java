/*
 * Screen that hosts a ContactSearchFragment, with helpers to open it and to read back its result.
 * launch starts it from a fragment with request code 1000 and an optional search term in the
 * extras. onCreate passes those extras unchanged to the fragment as its arguments, so the fragment
 * sees "bundle_search_term". getContactFromIntent reads a parcelable contact back from a result
 * intent.
 */
package com.welsanor.virtualmeeting.ui.attendeesearch;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.welsanor.virtualmeeting.R;
import com.welsanor.virtualmeeting.base.BaseActivity;

import unnamed.BaseContact;
import unnamed.ContactSearchFragment;
import androidx.fragment.app.FragmentTransaction;
import kotlin.jvm.internal.DefaultConstructorMarker;
import androidx.fragment.app.FragmentManager;

public final class VirtualMeetingContactSearchActivity extends BaseActivity {
    public static final Companion Companion = new Companion(null);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The container is built in code rather than inflated, and its id must be set before the
        // transaction below, because replace() finds the container by that id.
        FrameLayout master = new FrameLayout(this);
        master.setId(R.id.view_id_1);
        this.setContentView(master);
        ContactSearchFragment contactSearchFragment = new ContactSearchFragment();
        Intent intent = this.getIntent();
        Bundle extras = intent != null ? intent.getExtras() : null;
        contactSearchFragment.setArguments(extras);
        FragmentManager supportFragmentManager = this.getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        transaction.replace(R.id.view_id_1, contactSearchFragment, contactSearchFragment.getFragmentTag());
        transaction.commit();
    }

    public static final class Companion {
        // Default-argument variant: bit 2 of the mask drops the search term.
        public static void launch$default(Companion companion, Fragment fragment, String searchTerm, int mask, Object unused) {
            if ((mask & 2) != 0) {
                searchTerm = null;
            }

            companion.launch(fragment, searchTerm);
        }

        public final void launch(Fragment fragment, String searchTerm) {
            Intent intent = new Intent(fragment.requireContext(), VirtualMeetingContactSearchActivity.class);
            intent.putExtra("bundle_search_term", searchTerm);
            // The result is delivered to this fragment's onActivityResult under request code 1000.
            fragment.startActivityForResult(intent, 1000);
        }

        public final BaseContact getContactFromIntent(Intent intent) {
            // Returns null for a null intent and also when the extra is absent.
            return intent != null ? (BaseContact)intent.getParcelableExtra("bundle_contact_parcelable") : null;
        }

        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
