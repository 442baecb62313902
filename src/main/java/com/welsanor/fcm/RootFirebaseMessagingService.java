/*
 * Builds the push message handler for this messaging service. A PushMessageHandler2 is created
 * around this service, its application and a PushListener whose class lookups forward to the four
 * abstract methods that subclasses implement. When AppBuild reports alerts enabled, a JsonCallback
 * is attached that sends success payloads to showAlert and failure payloads to cancelAlert. Both
 * of these only log by default, and subclasses can override them.
 */
package com.welsanor.fcm;

import android.app.Application;

import com.welsanor.frsiplibrary.fcm.FrsipFirebaseMessagingService;
import com.welsanor.messaging.services.FrsipMessagingJobService;
import com.welsanor.messaging.services.FrsipMessagingService;

import org.json.JSONObject;
import org.linphone.RootJobService;
import org.linphone.RootService;

import unnamed.AppBuild;
import unnamed.JsonCallback;
import unnamed.Logger;
import unnamed.PushListener;
import unnamed.PushMessageHandler;
import unnamed.PushMessageHandler2;

public abstract class RootFirebaseMessagingService extends FrsipFirebaseMessagingService {

    @Override
    public PushMessageHandler createMessageHandler() {

        RootFirebaseMessagingService rootFirebaseMessagingService = this;
        Application application = getApplication();
        PushListener pushListener = new PushListener(){

            @Override
            public boolean isEnabled() {
                // The listener reports itself disabled on every call, whatever the subclass
                // supplies for the class lookups below.
                return false;
            }

            @Override
            public Class<? extends FrsipMessagingService> getMessagingServiceClass() {
                // The qualified this reaches the outer service. A bare call here would resolve to
                // the listener's own method of the same name and recurse.
                return RootFirebaseMessagingService.this.getMessagingServiceClass();
            }

            @Override
            public Class<? extends RootJobService> getJobServiceClass() {
                return RootFirebaseMessagingService.this.getJobServiceClass();
            }

            @Override
            public Class<? extends FrsipMessagingJobService> getMessagingJobServiceClass() {
                return RootFirebaseMessagingService.this.getMessagingJobServiceClass();
            }

            @Override
            public Class<? extends RootService> getServiceClass() {
                return RootFirebaseMessagingService.this.getServiceClass();
            }
        };
        PushMessageHandler2 pushMessageHandler = new PushMessageHandler2(rootFirebaseMessagingService, application, pushListener);
        // The callback is attached only in this case. Otherwise the handler is returned with no
        // callback set, and showAlert and cancelAlert are not reached through it.
        if (AppBuild.isAlertEnabled()) {
            pushMessageHandler.setCallback(new JsonCallback(){

                @Override
                public void onSuccess(JSONObject jsonObject) {
                    RootFirebaseMessagingService.this.showAlert(jsonObject);
                }

                @Override
                public void onFailure(JSONObject jsonObject) {
                    RootFirebaseMessagingService.this.cancelAlert(jsonObject);
                }
            });
        }
        return pushMessageHandler;
    }


    /**
     * The base version only writes a log line and ignores the payload. Subclasses override it to
     * act on the JSON.
     */
    public void showAlert(JSONObject jsonObj) {
        Logger.log("RootFirebaseMessagingService -> showAlert", new Object[0]);
    }

    public void cancelAlert(JSONObject jsonObj) {
        Logger.log("RootFirebaseMessagingService -> cancelAlert", new Object[0]);
    }

    public abstract Class<? extends FrsipMessagingService> getMessagingServiceClass();

    public abstract Class<? extends RootService> getServiceClass();

    public abstract Class<? extends RootJobService> getJobServiceClass();

    public abstract Class<? extends FrsipMessagingJobService> getMessagingJobServiceClass();
}
