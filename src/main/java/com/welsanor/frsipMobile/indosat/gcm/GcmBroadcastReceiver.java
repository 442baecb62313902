/*
 * Maps the shared GCM broadcast receiver to this package's intent-service and job-intent-service
 * subclasses. Both are returned without any Android version check, unlike the Firebase and boot
 * paths.
 */
package com.welsanor.frsipMobile.indosat.gcm;

import com.welsanor.chat.gcm.RootGcmBroadcastReceiver;
import com.welsanor.frsiplibrary.gcm.FrsipGcmIntentService;
import com.welsanor.frsiplibrary.gcm.FrsipGcmJobIntentService;

public class GcmBroadcastReceiver extends RootGcmBroadcastReceiver {

  @Override
  public Class<? extends FrsipGcmIntentService> getGcmIntentServiceClass() {
    return GcmIntentService.class;
  }

  @Override
  public Class<? extends FrsipGcmJobIntentService> getGcmJobIntentServiceClass() {
    return GcmJobIntentService.class;
  }
}
