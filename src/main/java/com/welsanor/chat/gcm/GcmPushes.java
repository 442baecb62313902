/*
 * Turns a legacy GCM push intent into the string map the push handler takes, and runs that handler
 * on the calling service's thread. Both GCM services pass themselves to handle. The listener built
 * there answers the handler's questions about service classes from the RootApplication.
 */
package com.welsanor.chat.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;

import com.welsanor.messaging.services.FrsipMessagingJobService;
import com.welsanor.messaging.services.FrsipMessagingService;

import java.util.HashMap;
import java.util.Map;

import org.linphone.RootApplication;
import org.linphone.RootJobService;
import org.linphone.RootService;

import unnamed.PushListener;
import unnamed.PushMessageHandler2;

/**
 * What both GCM services do with a push: its extras go to the push handler, which starts the
 * application's services.
 */
final class GcmPushes {

    private GcmPushes() {
    }

    static void handle(Service service, Intent intent) {
        // The application must be a RootApplication; otherwise the cast throws and the push is
        // lost.
        final RootApplication app = (RootApplication) service.getApplication();
        PushListener listener = new PushListener() {
            @Override
            public boolean isEnabled() {
                return false;
            }

            @Override
            public Class<? extends FrsipMessagingService> getMessagingServiceClass() {
                return app.getMessagingServiceClass();
            }

            @Override
            public Class<? extends RootJobService> getJobServiceClass() {
                return app.getRootJobServiceClass();
            }

            @Override
            public Class<? extends FrsipMessagingJobService> getMessagingJobServiceClass() {
                return app.getJobServiceClass();
            }

            @Override
            public Class<? extends RootService> getServiceClass() {
                return app.getRootServiceClass();
            }
        };
        Map<String, String> data = new HashMap<>();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // Each extra becomes text through String.valueOf, so the number 5 becomes "5" and a
            // null value becomes the string "null".
            for (String key : extras.keySet()) {
                data.put(key, String.valueOf(extras.get(key)));
            }
        }
        // A new handler is made for each push, and nothing is kept between pushes.
        new PushMessageHandler2(service, app, listener).handlePush(data);
    }
}
