/*
 * Specialises the inherited background service for this app. It names itself as the service class
 * and MainActivity as the main activity, and it returns fixed integers for the registered,
 * in-progress and failure icons.
 */
package com.welsanor.frsipMobile.indosat.services;

import com.welsanor.frsipMobile.indosat.activities.MainActivity;

import org.linphone.RootMainActivity;
import org.linphone.RootService;

import unnamed.NoOpCoreListener;

public class IndosatService extends RootService {
    @Override
    public Class<? extends RootService> getServiceClass() {
        return IndosatService.class;
    }

    @Override
    public Class<? extends RootMainActivity> getMainActivityClass() {
        return MainActivity.class;
    }

    @Override
    public unnamed.CallStateListener getSipConfig() {
        // Built from the application context rather than from the service itself, with a new
        // NoOpCoreListener on each call.
        return new NoOpCoreListener(getApplicationContext());
    }

    @Override
    public int getRegisteredIcon() {
        return 2131232112;
    }

    @Override
    public int getProgressIcon() {
        return 2131232111;
    }

    @Override
    public int getFailureIcon() {
        return 2131232110;
    }

}
