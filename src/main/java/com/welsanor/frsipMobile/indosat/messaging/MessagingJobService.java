/*
 * Tells the shared messaging job service which messaging service to work with, namely this
 * package's MessagingService.
 */
package com.welsanor.frsipMobile.indosat.messaging;

import com.welsanor.chat.services.RootMessagingJobService;
import com.welsanor.messaging.services.FrsipMessagingService;

public final class MessagingJobService extends RootMessagingJobService {
  @Override
  public Class<? extends FrsipMessagingService> getMessagingServiceClass() {
    return MessagingService.class;
  }
}
