/*
 * Supplies the concrete presenters for the call screen. When the base FrsipCallScreenActivity asks
 * for an incoming-call or in-call presenter, these factory overrides pass every argument unchanged
 * to IncomingCallView or InCallPresenter. Before the base onCreate runs, it asks the application
 * to start its root service. The class stays abstract, so only a subclass of it can be
 * instantiated as the activity.
 */
package com.welsanor.call

import android.content.Context
import android.os.Bundle
import android.os.PersistableBundle
import com.welsanor.call.service.FrsipCallService
import org.linphone.RootApplication
import org.linphone.core.LinphoneCall
import org.linphone.core.LinphoneCore
import unnamed.AbstractCallPresenter
import unnamed.BaseCallPresenter
import unnamed.CallScreen
import unnamed.CallView
import unnamed.IncomingCallView
import unnamed.InCallPresenter

abstract class RootCallScreenActivity : FrsipCallScreenActivity() {


    override fun createIncomingFragment(
        context: Context,
        view: CallScreen,
        linphoneCore: LinphoneCore,
        call: LinphoneCall,
        videoEnabled: Boolean,
        incomingCallListener: BaseCallPresenter.CallView
): BaseCallPresenter {
        return IncomingCallView(
            context,
            view,
            linphoneCore,
            call,
            videoEnabled,
            incomingCallListener
        )
    }



     override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        (application as RootApplication).startRootService()
        super.onCreate(savedInstanceState, persistentState)
    }

    override fun createInCallFragment(
        context: Context,
        view: CallView,
        linphoneCore: LinphoneCore,
        call: LinphoneCall,
        videoEnabled: Boolean,
        isIncoming: Boolean,
        service: FrsipCallService?,
        callListener: AbstractCallPresenter.CallListener
): AbstractCallPresenter {

        return InCallPresenter(
            context,
            view,
            linphoneCore,
            call,
            videoEnabled,
            isIncoming,
            service,
            callListener
        )
    }


}
