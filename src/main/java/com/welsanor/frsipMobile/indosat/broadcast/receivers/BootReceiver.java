/*
 * Tells the shared boot receiver which of this app's service classes to use. The job-service
 * classes are given only on Android O (API 26) and later, while the plain service classes are
 * given on every version. Each override just returns a class constant, so when and how the
 * services start is left to the base receiver.
 */
package com.welsanor.frsipMobile.indosat.broadcast.receivers;

import android.os.Build;

import com.welsanor.chat.services.RootMessagingJobService;
import com.welsanor.chat.services.RootMessagingService;
import com.welsanor.frsipMobile.indosat.messaging.MessagingJobService;
import com.welsanor.frsipMobile.indosat.messaging.MessagingService;
import com.welsanor.frsipMobile.indosat.services.IndosatJobService;
import com.welsanor.frsipMobile.indosat.services.IndosatService;

import org.linphone.RootBootReceiver;
import org.linphone.RootJobService;
import org.linphone.RootService;

public class BootReceiver extends RootBootReceiver {
  @Override
  public Class<? extends RootJobService> getJobServiceClass() {
    // Below API 26 this yields null. The same version check guards the messaging job service
    // below, so the two job classes are supplied together or not at all.
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? IndosatJobService.class : null;
  }

  @Override
  public Class<? extends RootMessagingJobService> getMessagingJobServiceClass() {
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? MessagingJobService.class : null;
  }

  @Override
  public Class<? extends RootMessagingService> getMessagingServiceClass() {
    return MessagingService.class;
  }

  @Override
  public Class<? extends RootService> getServiceClass() {
    return IndosatService.class;
  }
}
