package com.welsanor.frsiplibrary.fcm;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.welsanor.frsiplibrary.applications.FrsipApplication;

import java.util.Map;

import unnamed.DeviceRegistrar;
import unnamed.FcmHelper;
import unnamed.PushMessageHandler;
import unnamed.ReceivedPushes;

/**
 * The app's Firebase messaging service: each data message goes to the handler the flavour creates,
 * and a new token is stored and registered for the signed-in device.
 */
public abstract class FrsipFirebaseMessagingService extends FirebaseMessagingService {

    public abstract PushMessageHandler createMessageHandler();

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        createMessageHandler().handlePush(data);
        // the same message arriving again through GCM is dropped by its uuid
        if (data.containsKey("uuid")) {
            ReceivedPushes.instance.add(data.get("uuid"));
        }
    }

    @Override
    public void onNewToken(String token) {
        // the server holds the old token: the new one is stored and the device registers again
        FcmHelper.Companion.storeToken(this, token);
        DeviceRegistrar.cancelRetry(this);
        ((FrsipApplication) getApplication()).checkAuthentication();
    }
}
