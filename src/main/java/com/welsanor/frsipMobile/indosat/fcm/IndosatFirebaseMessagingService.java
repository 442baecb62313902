/*
 * Maps the shared Firebase messaging service to this app's messaging and core service classes. The
 * job-service variants are given only on API 26 and later, and the plain services are given
 * always. These are the same four classes, under the same version checks, that BootReceiver
 * returns, so both entry points hand over identical services.
 */
package com.welsanor.frsipMobile.indosat.fcm;

import android.os.Build;

import com.welsanor.fcm.RootFirebaseMessagingService;
import com.welsanor.frsipMobile.indosat.messaging.MessagingJobService;
import com.welsanor.frsipMobile.indosat.messaging.MessagingService;
import com.welsanor.frsipMobile.indosat.services.IndosatJobService;
import com.welsanor.frsipMobile.indosat.services.IndosatService;
import com.welsanor.messaging.services.FrsipMessagingJobService;
import com.welsanor.messaging.services.FrsipMessagingService;

import org.linphone.RootJobService;
import org.linphone.RootService;

public final class IndosatFirebaseMessagingService extends RootFirebaseMessagingService {
  @Override
  public Class<? extends FrsipMessagingJobService> getMessagingJobServiceClass() {
    // Null below API 26, matching the check in getJobServiceClass and in BootReceiver.
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? MessagingJobService.class : null;
  }

  @Override
  public Class<? extends FrsipMessagingService> getMessagingServiceClass() {
    return MessagingService.class;
  }

  @Override
  public Class<? extends RootJobService> getJobServiceClass() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? IndosatJobService.class : null;
  }

  @Override
  public Class<? extends RootService> getServiceClass() {
    return IndosatService.class;
  }
}
