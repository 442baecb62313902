/*
 * A clickable, focusable list row that shows a saved profile, with the extension on the left
 * taking the spare width and a password status label on the right. The layout params, paddings and
 * three label strings are static and are filled once, on the first construction, by
 * Companion.initResources, so every later row shares those objects. setProfile stores the profile
 * and picks the label text.
 */
package com.welsanor.frsiplibrary.activities.profile;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsanor.frsiplibrary.R;

import unnamed.AppUtils;
import kotlin.jvm.internal.DefaultConstructorMarker;
import unnamed.SavedPin;

public final class ProfileView extends LinearLayout {
    public final TextView nameView;
    public final TextView passwordView;
    public SavedPin profile;

    /**
     * Guards initResources; once it is true, the statics are never rebuilt, even for a context
     * with other resources or density.
     */
    public static boolean initialized;
    public static AbsListView.LayoutParams profileLayoutParams;
    public static LinearLayout.LayoutParams extLayoutParams;
    public static LinearLayout.LayoutParams pwdLayoutParams;
    public static int paddingHorizontal;
    public static int paddingVertical;
    public static String withPasswordText;
    public static String withoutPasswordText;
    public static String fromQrCodeText;
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final void initResources(Context context) {
            if (!isInitialized()) {
                setInitialized(true);
                // -1 is MATCH_PARENT for the width, and the row height is computed once from 50.
                setProfileLayoutParams(new AbsListView.LayoutParams(-1, AppUtils.dpToPx(context, 50)));
                // Width 0 together with the weight set in the constructor lets the name fill
                // whatever the password label leaves over; -1 height is MATCH_PARENT.
                setExtLayoutParams(new LinearLayout.LayoutParams(0, -1));
                // -2 is WRAP_CONTENT, so the label is only as wide as its text.
                setPwdLayoutParams(new LinearLayout.LayoutParams(-2, -1));

                setPaddingHorizontal(AppUtils.dpToPx(context, 20));
                setPaddingVertical(AppUtils.dpToPx(context, 5));

                // Strings come from the first context's resources and are kept, so a later locale
                // change does not update rows built afterwards.
                String withPassword = context.getResources().getString(R.string.with_password);
                setWithPasswordText(withPassword);

                String withoutPassword = context.getResources().getString(R.string.without_password);
                setWithoutPasswordText(withoutPassword);

                String fromQrCode = context.getString(R.string.qr_code);
                setFromQrCodeText(fromQrCode);
            }
        }
    }

    public ProfileView(Context context) {
        super(context);

        // Must run before the statics are read below; otherwise the params would be null and the
        // paddings zero.
        Companion.initResources(context);
        // setElevation exists only from Lollipop on, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setElevation(5f);
        }
        setOrientation(LinearLayout.HORIZONTAL);
        setLayoutParams(profileLayoutParams);
        setPadding(paddingHorizontal, paddingVertical,
                paddingHorizontal, paddingVertical);

        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setMaxLines(1);
        this.nameView = textView;
        // Sets the weight on the shared static object on every construction, always to the same
        // 1.0, which affects all rows.
        extLayoutParams.weight = 1.0f;
        addView(nameView, extLayoutParams);

        TextView textView2 = new TextView(context);
        textView2.setGravity(Gravity.CENTER_VERTICAL);
        textView2.setMaxLines(1);
        this.passwordView = textView2;
        addView(passwordView, pwdLayoutParams);

        // Clickable and focusable so that the selected-background drawable can react to presses
        // and focus.
        setClickable(true);
        setFocusable(true);
        setBackgroundResource(R.drawable.recycler_row_selected_background);
    }

    public final SavedPin getProfile() {
        return this.profile;
    }

    public final void setProfile(SavedPin value) {
        this.profile = value;
        // A null profile or a null extension shows an empty name.
        this.nameView.setText(value != null && value.getExtension() != null ? value.getExtension() : "");
        // Order matters: getRememberPin is checked before hasPin, so a remembered profile shows
        // the QR code text even when it has a PIN. For example, rememberPin false with hasPin true
        // gives withPasswordText, and a null profile gives an empty label.
        this.passwordView.setText(value == null ? "" : value.getRememberPin() ?
                fromQrCodeText : value.hasPin() ?
                withPasswordText : withoutPasswordText);
    }

    public static final boolean isInitialized() {
        return initialized;
    }

    public static final void setInitialized(boolean initialized) {
        ProfileView.initialized = initialized;
    }

    public static final void setProfileLayoutParams(AbsListView.LayoutParams profileLayoutParams) {
        ProfileView.profileLayoutParams = profileLayoutParams;
    }

    public static final void setExtLayoutParams(LinearLayout.LayoutParams extLayoutParams) {
        ProfileView.extLayoutParams = extLayoutParams;
    }

    public static final void setPwdLayoutParams(LinearLayout.LayoutParams pwdLayoutParams) {
        ProfileView.pwdLayoutParams = pwdLayoutParams;
    }

    public static final void setPaddingHorizontal(int paddingHorizontal) {
        ProfileView.paddingHorizontal = paddingHorizontal;
    }

    public static final void setPaddingVertical(int paddingVertical) {
        ProfileView.paddingVertical = paddingVertical;
    }

    public static final void setWithPasswordText(String withPasswordText) {
        ProfileView.withPasswordText = withPasswordText;
    }

    public static final void setWithoutPasswordText(String withoutPasswordText) {
        ProfileView.withoutPasswordText = withoutPasswordText;
    }

    public static final void setFromQrCodeText(String fromQrCodeText) {
        ProfileView.fromQrCodeText = fromQrCodeText;
    }
}
