/*
 * Click handler that passes the contact captured at construction to the listener; with a null
 * listener, clicks do nothing, and the clicked view is ignored.
 */
package com.welsanor.virtualmeeting.ui.attendeesearch.components;

import android.view.View;

import unnamed.BaseContact;
import unnamed.ContactListener;

public final class OnContactClickListener implements View.OnClickListener {
    public final ContactListener listener;
    public final BaseContact contact;

    @Override
    public final void onClick(View it) {
        if (this.listener != null) {
            this.listener.onContactSelected(this.contact);
        }

    }

    public OnContactClickListener(ContactListener listener, BaseContact contact) {
        this.listener = listener;
        this.contact = contact;
    }
}
