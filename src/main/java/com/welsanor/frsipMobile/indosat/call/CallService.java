/*
 * Ties the shared call service to this app's call screen by returning the CallScreenActivity class
 * whenever the base service asks for it.
 */
package com.welsanor.frsipMobile.indosat.call;

import com.welsanor.call.FrsipCallScreenActivity;
import com.welsanor.call.service.FrsipCallService;
import com.welsanor.frsipMobile.indosat.activities.CallScreenActivity;

public final class CallService extends FrsipCallService {
  @Override
  public Class<? extends FrsipCallScreenActivity> getCallScreenActivityClass() {
    return CallScreenActivity.class;
  }
}
