/*
 * Points the shared more-calls screen at this app's CallService subclass, which is the one mapped
 * to this app's call screen.
 */
package com.welsanor.frsipMobile.indosat.call.more;

import com.welsanor.call.more.RootMoreCallsActivity;
import com.welsanor.call.service.FrsipCallService;
import com.welsanor.frsipMobile.indosat.call.CallService;

public final class MoreCallsActivity extends RootMoreCallsActivity {
  @Override
  public Class<? extends FrsipCallService> getCallServiceClass() {
    return CallService.class;
  }
}
