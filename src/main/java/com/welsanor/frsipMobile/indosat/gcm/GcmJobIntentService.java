/*
 * Empty subclass that inherits all GCM job-intent handling unchanged.
 */
package com.welsanor.frsipMobile.indosat.gcm;

import com.welsanor.chat.gcm.RootGcmJobIntentService;

public class GcmJobIntentService extends RootGcmJobIntentService {
}
