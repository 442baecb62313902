package com.welsanor.chat.services;

import com.welsanor.messaging.services.FrsipMessagingJobService;

/**
 * Messaging job base of the app layer (API 26+): the flavour names the messaging service it
 * starts.
 */
public abstract class RootMessagingJobService extends FrsipMessagingJobService {
}
