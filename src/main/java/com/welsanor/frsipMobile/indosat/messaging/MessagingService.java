/*
 * Subclasses the base messaging service and overrides session initialisation with an empty body,
 * so calling it does nothing.
 */
package com.welsanor.frsipMobile.indosat.messaging;

import com.welsanor.chat.services.RootMessagingService;

public class MessagingService extends RootMessagingService {
  @Override
  public void initMessagingSession() {}
}
