/*
 * Screen that hosts FrsipGroupChatStatusDialogFragment under a toolbar that the subclass colours.
 * onCreate inflates the layout and binds the toolbar and back button. On first creation it places
 * the fragment, fed with the intent's "fragment_arguments" bundle, into the fragGroupChat
 * container. Opening and closing play mirrored slide animations, and the back button closes
 * through finish, so the exit animation runs there too.
 */
package com.welsanor.messaging.activities;

import androidx.core.content.ContextCompat;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.welsanor.messaging.R;
import com.welsanor.messaging.fragments.FrsipGroupChatStatusDialogFragment;

import unnamed.AppUtils;
import kotlin.jvm.internal.DefaultConstructorMarker;
import androidx.fragment.app.FragmentTransaction;
import kotlin.jvm.internal.Intrinsics;

public abstract class FrsipGroupChatStatusActivity extends AppCompatActivity {
    static {
        // Builds a Companion once, when the class is loaded.
        new Companion(null);
    }

    public LinearLayout mToolbar;
    public ImageView mBackButton;

    public abstract int getBackgroundColorRes();

    public abstract int getThemeResource();

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish() so the closing slide replaces the default exit transition; the
        // back button also closes through here.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The opening slide mirrors the one in finish: the new screen enters from the right and
        // the old one leaves to the left.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        setContentView(R.layout.activity_group_chat_status);
        View findViewById = findViewById(R.id.toolbar);
        // Throws when the layout lacks this view, so a missing toolbar fails here rather than at
        // the cast.
        Intrinsics.checkExpressionValueIsNotNull(findViewById, "findViewById(R.id.toolbar)");
        mToolbar = (LinearLayout) findViewById;
        LinearLayout linearLayout = mToolbar;
        if (linearLayout != null) {
            // getBackgroundColorRes must name a real colour resource; unlike the conference
            // screens, there is no fallback for 0.
            linearLayout.setBackgroundColor(ContextCompat.getColor(this, getBackgroundColorRes()));
            View findViewById2 = findViewById(R.id.ibBack);
            Intrinsics.checkExpressionValueIsNotNull(findViewById2, "findViewById(R.id.ibBack)");
            mBackButton = (ImageView) findViewById2;
            ImageView imageView = mBackButton;
            if (imageView != null) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        FrsipGroupChatStatusActivity.this.finish();
                    }
                });
                // getThemeResource is passed on as it is, with no fallback when it is 0.
                AppUtils.setStatusBarColor(this, getThemeResource());
                View findViewById3 = findViewById(R.id.tvTitle);
                Intrinsics.checkExpressionValueIsNotNull(findViewById3, "findViewById(R.id.tvTitle)");
                TextView titleTextView = (TextView) findViewById3;
                View findViewById4 = findViewById(R.id.fragGroupChat);
                Intrinsics.checkExpressionValueIsNotNull(findViewById4, "findViewById(R.id.fragGroupChat)");
                FrameLayout fragGroupChat = (FrameLayout) findViewById4;
                Fragment dialogFragment = new FrsipGroupChatStatusDialogFragment();
                Intent intent = getIntent();
                // A missing intent or extra leaves the fragment with null arguments.
                dialogFragment.setArguments(intent != null ? intent.getBundleExtra("fragment_arguments") : null);
                // On recreation the fragment manager restores the existing fragment, so replacing
                // only on first creation avoids building a second one.
                if (savedInstanceState == null) {
                    FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
                    beginTransaction.replace(R.id.fragGroupChat, dialogFragment);
                    beginTransaction.commit();
                }
                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException("mBackButton");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mToolbar");
        throw null;
    }

    public static final class Companion {
        public Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
