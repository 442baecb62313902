/*
 * Turns push payloads into local actions. Chat pushes become notifications only when messaging is
 * enabled and XMPP is disconnected. Call pushes hold a wake lock and start the root service unless
 * SIP is already registered. Voicemail counts update a notification, and alert pushes go to a
 * JsonCallback that setCallback must supply first, or they are dropped. The PushListener supplies
 * the foreground state and the service and job classes to start.
 */
package unnamed

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.PowerManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import com.welsanor.call.LinphoneManager
import com.welsanor.frsiplibrary.applications.FrsipApplication
import com.welsanor.messaging.application.MessagingApplication
import com.welsanor.messaging.crosssite.DomainManager
import com.welsanor.messaging.services.FrsipMessagingService
import welsanor.com.root.R
import org.json.JSONObject
import org.linphone.RootApplication
import org.linphone.RootService
import org.linphone.core.LinphoneCore

class PushMessageHandler2(private val context: Context, private val application: Application, private val listener: PushListener) : PushMessageHandler() {
    private var callback: JsonCallback? = null

    companion object {
    }

    /**
     * Reads the map keys msgId, msg, fromJid, toJid, sender and content.
     */
    override fun onImMessage(map: Map<String, String>) {
        val owner: LifecycleOwner = ProcessLifecycleOwner.get()

        val lifecycle= owner.lifecycle
        Logger.info(lifecycle.currentState.toString())

        Logger.info("Messaging push received")

        val connectionManager = ConnectionManager.getInstance(context)!!

        // A connected XMPP session delivers the message itself, so returning here avoids a
        // duplicate notification.
        if(connectionManager.isConnected)
        {
            Logger.error("Received FCM but XMPP is connected. will let XMPP handle displaying of notification.")
            return
        }

        val msgId = map["msgId"]

        //Check if IM is enabled, if not stop here
        if (AppUtils.isMessagingEnabled(context) && msgId != null) {
            Logger.info("Issuing notification for ${map["msg"]}, $msgId")

            // A missing key turns into the string "null", because toString on a null value yields
            // that text.
            val from = map["fromJid"].toString()
            val to = map["toJid"].toString()
            val roomJid = JidUtils.bareJid(if (to.contains("conference")) to else from)
            val serverName = DomainManager.findServerName(context, JidUtils.domainOf(from))

            var roomName = map["sender"].toString()
            var msg = map["content"].toString()

            // A body matching the fixed attachment marker is replaced with localised text.
            if (msg == "\uD83D\uDCCE[attachment]") {
                msg = context.getString(R.string.last_chat_attachment)
            }

            // Group senders arrive as room@member: "team@\"member\"" gives roomName "team" and
            // senderId "member", with the quotes removed.
            var senderId = roomName
            if (to.contains("conference") && senderId.contains("@")) {
                val indexOf = senderId.indexOf("@")
                roomName = senderId.substring(0, indexOf)
                senderId = senderId.substring(senderId.indexOf("@") + 1)
                senderId = senderId.replace("\"", "")
            }

            val app = (application as MessagingApplication)
            // The unread count is incremented before notifying, and the new value is passed to the
            // notification.
            val msgCount = MessagingManager.getInstance().incrementPushUnreadCount(context, roomJid, serverName)

            ChatLogHelper.showNotification(
                    context,
                    application,
                    roomJid,
                    msgId,
                    serverName,
                    senderId,
                    roomName,
                    msg,
                    true,
                    app.notificationIcon,
                    msgCount)
        }
        else{
            Logger.error("Failed to show notif. IsImEnabled = ${AppUtils.isMessagingEnabled(context)}, msgId = $msgId")
        }
    }

    fun setCallback(callback: JsonCallback) {
        this.callback = callback
    }

    /**
     * Alert payloads are forwarded as success, or dropped when no callback is set.
     */
    override fun onAcuteAlert(jsonObj: JSONObject) {
        if (callback != null) {
            callback!!.onSuccess(jsonObj)
        }
    }

    /**
     * The timed acquire releases the wake lock after 30 seconds, which keeps the device awake
     * while the service starts.
     */
    override fun startCallService(sipAccount: String) {
        val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        val mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "DPMobile:PushWakeLock")
        mWakeLock.acquire(30000)
        Logger.info("Wakelock acquired")

        if (LinphoneManager.isInstanceCreated()) {
            val linphoneManager = LinphoneManager.getInstance()
            // An existing registration means SIP already has the call path, so no service is
            // started.
            if (linphoneManager.getRegistrationState() == LinphoneCore.RegistrationState.RegistrationOk) {
                Logger.info("Will not run main service since SIP is already connected")
                return
            }
        }

        val pushIntent = Intent()
        pushIntent.action = RootService.pushReceivedAction
        // An empty account leaves the extra out of the intent.
        if (sipAccount != "") {
            pushIntent.putExtra(RootService.extraSipAccount, sipAccount)
        }

        // From the background the service starts through the job path; in the foreground it starts
        // directly.
        if (!listener.isAppForeground()) {
            RootService.startRootServiceWithJob(context, pushIntent, listener.serviceClass,
                    listener.jobServiceClass)
        } else {
            RootService.startRootService(context, pushIntent, listener.serviceClass, true)
        }

    }

    override fun onMwiCount(newCount: Int) {
        // The helper reports the resulting count, which is stored on the application and shown in
        // the voicemail notification.
        VoicemailHelper.instance.updateVoicemailCount(context, newCount, object : VoicemailHelper.CountCallback {
                    override fun onCount(state: Int) {
                        (application as RootApplication).voicemailCount = state
                        VoicemailNotifications.showNotification(context, (application as FrsipApplication), (application as FrsipApplication).versionCode, state)
                    }
                }
        )
    }

    override fun startImService() {
        //Check if IM is enabled, if not stop here
        val isImEnabled = AppUtils.isMessagingEnabled(context)

        val connectionManager = ConnectionManager.getInstance(context)!!
        val xmppConnected = connectionManager.isConnected

        // Starts the messaging service only when messaging is enabled and XMPP is not already
        // connected.
        if(isImEnabled && !xmppConnected) {
            FrsipMessagingService.startMessagingService(context, listener.messagingServiceClass, listener.messagingJobServiceClass)
        }else{
            Logger.info("Will not run messaging service. messagingIs enabled = $isImEnabled and XMPP connection = ${connectionManager.isConnected}")
        }


    }

    /**
     * A cancelled alert is forwarded as a failure carrying the same payload.
     */
    override fun onAcuteAlertCancel(jsonObj: JSONObject) {
        if (callback != null) {
            callback!!.onFailure(jsonObj)
        }
    }

}
