/*
 * Empty subclass that inherits all GCM intent handling unchanged.
 */
package com.welsanor.frsipMobile.indosat.gcm;

import com.welsanor.chat.gcm.RootGcmIntentService;

public class GcmIntentService extends RootGcmIntentService {
}
