package com.welsanor.frsipMobile.indosat.activities;

import androidx.core.content.ContextCompat;
import com.welsanor.call.RootCallScreenActivity;
import com.welsanor.call.more.FrsipMoreCallsActivity;
import com.welsanor.call.service.FrsipCallService;
import com.welsanor.frsipMobile.indosat.call.CallService;
import com.welsanor.frsipMobile.indosat.call.more.MoreCallsActivity;


/**
 * Call screen of the app, wiring the app's own activities and services into the shared call screen.
 */

public final class CallScreenActivity extends RootCallScreenActivity {

    /**
     * @return integer resource id
     */
    @Override
    public int getPrimaryColor() {
        return 2131099710;
    }

    /**
     * @return integer color
     */
    @Override
    public int getBackgroundColor() {
        return ContextCompat.getColor(this, 2131099709);
    }

    @Override
    public Class<? extends MainActivity> getCallScreenClass() {
        return MainActivity.class;
    }

    @Override
    public Class<? extends FrsipCallService> getCallServiceClass() {
        return CallService.class;
    }

    /**
     * @return MoreCallsClass with Class<? extends FrsipMoreCallsActivity>
     */
    @Override
    public Class<? extends FrsipMoreCallsActivity> getMoreCallsClass() {
        return MoreCallsActivity.class;
    }
}
