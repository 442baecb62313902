/*
 * Runs a device diagnosis and uploads its report. A tap starts CompressLogsTask, which zips the
 * files under filesDir/logs into logFile and asks whether to attach it; the answer becomes
 * runDiagnose's attachLogs. runDiagnose starts a background thread that writes device details,
 * reachability, a fresh messaging connect and login, and a SIP registration and test call into
 * reportHtml, and mirrors plain text into the TextView. Volatile flags set by the Linphone
 * callbacks are polled by that thread. sendReport then posts the report on another thread, stores
 * it for a later resend unless the server answers 200, and finishes the activity.
 */
package com.welsanor.settings.diagnose

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.pm.PackageManager
import android.net.wifi.WifiManager
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.preference.PreferenceManager
import android.provider.Settings
import android.text.Html
import android.text.Spanned
import android.text.method.ScrollingMovementMethod
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.welsanor.call.LinphoneManager
import welsanor.com.root.R
import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import org.apache.http.client.methods.HttpPost
import org.jivesoftware.smack.SmackException
import org.jivesoftware.smack.XMPPException
import org.jivesoftware.smack.tcp.XMPPTCPConnection
import org.json.JSONObject
import org.linphone.RootApplication
import org.linphone.core.LinphoneCall
import org.linphone.core.LinphoneCore
import org.linphone.core.LinphoneCoreException
import org.linphone.core.LinphoneProxyConfig
import unnamed.AppUtils
import unnamed.CallStateHelper
import unnamed.CallUtils
import unnamed.ConnectionManager
import org.apache.http.entity.mime.content.FileBody
import unnamed.FileUtil
import org.apache.http.entity.mime.FormBodyPart
import unnamed.ImageRequestManager
import unnamed.CallEvents
import unnamed.Logger
import unnamed.MessagingManager
import unnamed.NetworkUtils
import unnamed.ProfileStore
import unnamed.ProgressMultipartEntity
import unnamed.ServerRequest
import unnamed.Sip
import org.apache.http.entity.mime.content.StringBody

/**
 * Diagnose activity lets the user check server reachability, the messaging connection and
 * call availability by performing a test call, and sends the resulting report to the server.
 */
class DiagnoseActivity : AppCompatActivity(), CallEvents.RegistrationListener,
        CallEvents.CallStateListener {

    /**
     * Hidden in onCreate; onResume loads reportHtml into it when there is restored report HTML.
     */
    private lateinit var webView: WebView
    /**
     * Holds a connection only during the messaging step of the diagnose thread; it is built from
     * ConnectionManager's configuration and set back to null once that step ends.
     */
    var xmppConnection: XMPPTCPConnection? = null
    /**
     * Receives the plain-text mirror of the report. Every write goes through runOnUiThread because
     * the diagnose thread and the core callbacks append to it.
     */
    private lateinit var diagnoseTextView: TextView
    private lateinit var diagnoseButton: Button

    /**
     * 0 means pending, 1 registered and -1 failed. onRegistrationStateChanged sets it on a
     * callback, and the diagnose thread spins on it (volatile, so the spinning thread sees the
     * callback's write).
     */
    @Volatile
    var registrationStatus = 0
    /**
     * Uses the same 0, 1 and -1 scheme as registrationStatus, but acquireAccount's listener sets
     * it. resetUi puts it back to 0.
     */
    @Volatile
    var accountStatus = 0
    /**
     * Set by onCallStateChanged when the diagnosis call reaches CallReleased; the outer call loop
     * in runDiagnose ends only then.
     */
    @Volatile
    var callFinished = false
    /**
     * True from StreamsRunning until CallEnd, CallReleased or Error. While it is true, the
     * diagnose thread samples audio stats once a second.
     */
    @Volatile
    var streamsRunning = false
    /**
     * The test call returned by inviteAddressWithParams. Back press and onDestroy end it only
     * while its state is StreamsRunning.
     */
    var call: LinphoneCall? = null

    /**
     * The zip built by CompressLogsTask in filesDir. It is deleted when the user declines to
     * attach it, after a 200 response, and in sendReport's finally block.
     */
    var logFile: File? = null

    /**
     * The HTML report. The diagnose thread and logLine append to it, sendReport posts it, and
     * instance state keeps it across recreation.
     */
    var reportHtml = ""
    /**
     * Plain-text copy that resetUi takes from the TextView, so that onResume can show it again
     * after recreation.
     */
    var reportText = ""

    /**
     * Cleared on back press and on destroy. The diagnose thread returns at each checkpoint once it
     * is false, and sendReport does nothing.
     */
    @Volatile
    var running = true
    /**
     * Activity-private preference key under which saveReportForRetry stores an unsent report. An
     * empty value means no report is pending.
     */
    val prefKey = "Diagnose"
    val activityClassName = "com.welsanor.hkbu.DiagnoseActivity"

    /**
     * Stops the run and hangs up a test call whose media is flowing; a call that is still ringing
     * or connecting is not terminated here.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        running = false
        if (call != null
                && call!!.state == LinphoneCall.State.StreamsRunning
                && LinphoneManager.getCore() != null) {
            LinphoneManager.getCore()!!.terminateCall(call)
        }
    }

    /**
     * Binds the views. If a report from an earlier failed send is stored, it offers to resend that
     * report before any new run starts.
     */
    public override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        AppUtils.setStatusBarColor(this, R.color.status_bar_bg)
        setContentView(R.layout.activity_diagnose)
        val toolbar = findViewById<Toolbar>(com.welsanor.meetMe.R.id.toolbar)
        setSupportActionBar(toolbar)
        val bar = supportActionBar
        bar?.setDisplayHomeAsUpEnabled(true)
        webView = findViewById<WebView>(R.id.wvDiagnose)
        diagnoseTextView = findViewById<TextView>(R.id.tvDiagnose)
        diagnoseTextView.movementMethod = ScrollingMovementMethod()
        diagnoseButton = findViewById<Button>(R.id.btnDiagnose)
        webView.visibility = View.GONE
        val prefs = getPreferences(Context.MODE_PRIVATE)
        // With an empty default, a missing key counts the same as no pending report.
        val storedReport = prefs.getString(prefKey, "")!!

        if (storedReport.length > 0) {
            val builder = AlertDialog.Builder(this)
            builder.setTitle("Information")
            builder.setMessage(
                    "Your previous diagnosis report wasn't sent successfully." + " Do you want to re-send it now?")
            builder.setIcon(android.R.drawable.ic_dialog_info)
            // Declining discards the stored report, so the prompt does not appear on the next
            // start.
            builder.setNegativeButton("No") { dialog, which ->
                dialog.dismiss()
                val editor = prefs.edit()
                editor.putString(prefKey, "")
                editor.apply()
            }
            // The report is resent without logs and the stored copy is cleared at once. sendReport
            // stores it again if the post fails, then finishes the activity.
            builder.setPositiveButton("Yes") { dialog, which ->
                diagnoseButton.isEnabled = false
                sendReport(storedReport, false)
                dialog.dismiss()
                val editor = prefs.edit()
                editor.putString(prefKey, "")
                editor.apply()
            }
            builder.show()
        }

    }

    /**
     * Does the same stop and hang-up as back press. It also removes the core listener that
     * runDiagnose added.
     */
    override fun onDestroy() {
        running = false
        if (call != null
                && call!!.state == LinphoneCall.State.StreamsRunning
                && LinphoneManager.getCore() != null) {
            LinphoneManager.getCore()!!.terminateCall(call)
        }
        LinphoneManager.removeCoreListener(this)
        super.onDestroy()
    }

    /**
     * Click handler for the diagnose button. It only starts log compression; the dialog shown when
     * compression finishes launches runDiagnose.
     */
    fun onDiagnoseClicked(v: View) {
        CompressLogsTask(this).execute()
    }

    /**
     * The toolbar's up arrow goes through onBackPressed, so it also stops the run and ends a live
     * test call.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item != null && item.getItemId() == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    public override fun onPause() {
        super.onPause()
    }

    /**
     * Reads back the report and registration status saved by onSaveInstanceState. Account and call
     * flags are not saved, so they keep their initial values.
     */
    public override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        reportHtml = savedInstanceState.getString("diagnose").toString()
        reportText = savedInstanceState.getString("diagnoseText").toString()
        registrationStatus = savedInstanceState.getInt("registrationStatus")
    }

    /**
     * Shows a restored report again. The WebView gets the HTML while it is still GONE from
     * onCreate, and the TextView gets the plain text.
     */
    public override fun onResume() {
        super.onResume()
        if (reportHtml.length > 0) {
            webView!!.loadData(reportHtml, "text/html", null)
        }
        if (reportText.length > 0) {
            diagnoseTextView!!.setText(reportText)
        }
    }

    /**
     * Keys must match those that onRestoreInstanceState reads.
     */
    public override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("diagnose", reportHtml)
        outState.putString("diagnoseText", reportText)
        outState.putInt("registrationStatus", registrationStatus)
    }

    /**
     * Requests SIP credentials for the user's JID. On success it registers the returned extension
     * and password on the profile host and sets accountStatus to 1; on error it sets -1. The
     * diagnose thread polls accountStatus and then waits on registrationStatus, which the
     * registration callback sets.
     */
    fun acquireAccount() {
        Sip.Companion.requestCall(this, MessagingManager.getInstance().getValidJid(this), null, object : Sip.AccountListener {
            override fun onSuccess(ssoid: String?, password: String?, extension: String?) {
                val core = LinphoneManager.getInstance()
                core.registerSipAccount(
                        password,
                        extension,
                        ProfileStore.getHost(this@DiagnoseActivity),
                        true)
                // Set just after registerSipAccount is called, so registration can still be
                // pending; the diagnose thread waits on registrationStatus next.
                accountStatus = 1
            }

            override fun onError() {
                accountStatus = -1
            }

        })
    }

    // use for creating log file name
    fun buildLogFileName(): String {
        val calendar = Calendar.getInstance()
        val year = calendar.get(Calendar.YEAR)
        // Calendar.MONTH counts from 0, so without the +1 January would be written as 00.
        val month = calendar.get(Calendar.MONTH) + 1
        val day = calendar.get(Calendar.DATE)
        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        val minute = calendar.get(Calendar.MINUTE)
        val jid = MessagingManager.getInstance().getBareJid(this)
        // A JID without '@' gives the whole string as the username.
        val username = jid.split("@").toTypedArray()[0]

        return year.toString() + AppUtils.formatTwoDigits(month) + AppUtils.formatTwoDigits(day) + AppUtils.formatTwoDigits(hour) + AppUtils.formatTwoDigits(
                minute) + "-" + username + ".zip"
    }

    // clean up after diagnose is finished
    fun resetUi() {
        // Reads the TextView on the UI thread and clears every flag the callbacks set, so the next
        // run starts with registration and account pending.
        runOnUiThread {
            reportText = diagnoseTextView.text.toString()
            diagnoseButton.isEnabled = true
            registrationStatus = 0
            accountStatus = 0
            callFinished = false
            streamsRunning = false
        }
    }

    /**
     * Prefix for a report line in HTML: a <br> followed by the local time as [HH:mm:ss].
     * timestampText gives the same prefix with a newline for the TextView.
     */
    fun timestampHtml(): String {
        val timestamp = System.currentTimeMillis()
        val dateStr: String = SimpleDateFormat("HH:mm:ss").format(Date(timestamp))
        return "<br>[$dateStr] "
    }

    fun timestampText(): String {
        val timestamp = System.currentTimeMillis()
        val dateStr: String = SimpleDateFormat("HH:mm:ss").format(Date(timestamp))
        return "\n[$dateStr] "
    }

    /**
     * Posts to the UI thread because callers run on the diagnose thread and on the callback
     * threads.
     */
    fun appendToView(text: String) {
        runOnUiThread { diagnoseTextView.append(text) }
    }

    /**
     * Writes a timestamped red line to both outputs: a font tag in reportHtml and a red span in
     * the view. Unlike logLine it is not synchronized.
     */
    fun logError(s: String) {
        reportHtml += timestampHtml() + wrapInRedFont(s)
        appendToView(timestampText())
        appendSpanned(toRedSpanned(s))
    }

    fun wrapInRedFont(s: String): String {
        return "<font color=\"red\">$s</font>"
    }

    /**
     * Html.fromHtml turns the font tag into a colour span, so the TextView shows red text and not
     * the markup.
     */
    fun toRedSpanned(s: String): Spanned {
        return Html.fromHtml("<font color=\"red\">$s</font>")
    }

    /**
     * On the UI thread, shows a toast and stores the report under prefKey; onCreate on a later
     * start offers to resend it. A newer failure overwrites any report already stored.
     */
    fun saveReportForRetry(report: String) {
        runOnUiThread {
            val prefs = getPreferences(Context.MODE_PRIVATE)
            val editor = prefs.edit()
            Toast.makeText(
                    this@DiagnoseActivity, getString(R.string.unable_to_send_diagnosis_this_time),
                    Toast.LENGTH_LONG).show()
            editor.putString(prefKey, report)
            editor.apply()
        }
    }

    /**
     * Starts the diagnosis on a thread named DiagnoseThread. The steps run in a fixed order:
     * device details, reachability, messaging, then the call, with a running checkpoint between
     * steps. The report is sent only if the thread reaches its end.
     */
    fun runDiagnose(attachLogs: Boolean) {
        // Without logs, the zip made by CompressLogsTask is removed and logFile is cleared, so
        // sendReport never picks up the file.
        if (!attachLogs) {
            if (logFile != null && logFile!!.exists()) {
                logFile!!.delete()
            }
            logFile = null
        }
        // Registers for registration and call callbacks before the thread starts waiting on them.
        // onDestroy removes this listener.
        LinphoneManager.addCoreListener(this)
        diagnoseTextView.text = ""
        diagnoseButton.isEnabled = false

        Thread(Runnable {
            if (!running) {
                return@Runnable
            }

            // Starting reportHtml afresh discards any report left from an earlier run in this
            // activity.
            var s = "<html><body>"
            reportHtml = s
            s = buildReport(this@DiagnoseActivity)
            reportHtml = reportHtml + s
            // The TextView gets the same text with each <br> turned into a newline.
            appendToView(s.replace("<br>", "\n"))
            Log.d(
                    "Diagnose",
                    s.replace("<br>", "\n"))

            var reachable: Boolean

            logLine("Checking device connection to server...", true)
            // Wi-Fi is checked before mobile. If the device is connected but on neither, no
            // reachability line is written.
            reachable = NetworkUtils.isConnected(this@DiagnoseActivity)
            if (reachable) {
                reachable = NetworkUtils.isWifiConnected(this@DiagnoseActivity)
                if (reachable) {
                    logLine("Reachable via Wi-Fi.", true)
                } else {
                    reachable = NetworkUtils.isMobileConnected(this@DiagnoseActivity)
                    if (reachable) {
                        logLine("Reachable via Mobile network.", true)
                        val status = NetworkUtils.getNetworkTypeName(this@DiagnoseActivity)
                        if (NetworkUtils.isFastConnection(this@DiagnoseActivity)) {
                            // These fragments have no timestamp and extend the mobile line, for
                            // example " (slow connection)" when the type name is empty, or " (fast
                            // connection, <type>)" otherwise.
                            logLine(" (fast connection", false)
                        } else {
                            logLine(" (slow connection", false)
                        }
                        if (status.length > 0) {
                            logLine(", $status)", false)
                        } else {
                            logLine(")", false)
                        }
                    }
                }
            } else {
                logError("Not reachable")
            }

            if (!running) {
                return@Runnable
            }

            logLine("About to diagnose Messaging", true)

            logLine("Current messaging connection status:", true)
            reportHtml += timestampHtml()
            // The connection state is queried twice, once for the HTML and once for the view.
            reportHtml += if (ConnectionManager.getInstance(this@DiagnoseActivity).isConnected()) {
                "Connected"
            } else {
                wrapInRedFont("Not Connected")
            }
            appendToView(timestampText())
            if (ConnectionManager.getInstance(this@DiagnoseActivity).isConnected()) {
                appendToView("Connected")
            } else {
                appendSpanned(toRedSpanned("Not Connected"))
            }

            logLine("Trying to establish a new connection", true)
            val config = ConnectionManager.getInstance(this@DiagnoseActivity).getConfiguration()
            // This is a new connection object built from the app's configuration. The app's own
            // ConnectionManager connection is only asked whether it is connected.
            xmppConnection = XMPPTCPConnection(config)

            if (!running) {
                return@Runnable
            }

            val prefs = PreferenceManager.getDefaultSharedPreferences(this@DiagnoseActivity)
            // Credentials come from the default shared preferences; missing keys give empty
            // strings.
            val username = prefs.getString("com.welsanor.messaging.pref.xmpp.username", "")
            val password = prefs.getString("com.welsanor.messaging.pref.xmpp.auth.password", "")

            try {
                logLine("Connecting..", true)
                // A connect failure is logged and the thread carries on, so the login step is
                // still attempted.
                xmppConnection?.connect()
                logLine("Messaging server connected.", true)
            } catch (e: SmackException) {
                logError("SmackExceptionOccurred: " + e.message)
                e.printStackTrace()
            } catch (e: IOException) {
                logError("IOException occurred: " + e.message)
                e.printStackTrace()
            } catch (e: XMPPException) {
                logError("XMPPException occurred: " + e.message)
                e.printStackTrace()
            }

            try {
                logLine("Authenticating..", true)
                // The resource passed to login is "android-", then the device id, then
                // "-diagnose".
                xmppConnection?.login(
                        username,
                        password,
                        "android-" + AppUtils.getDeviceId(this@DiagnoseActivity) + "-diagnose")
                logLine("Connection authenticated", true)
            } catch (e: XMPPException) {
                logError("XMPPException occurred: " + e.message)
                e.printStackTrace()
            } catch (e: SmackException) {
                logError("SmackExceptionOccurred: " + e.message)
                e.printStackTrace()
            } catch (e: IOException) {
                logError("IOException occurred: " + e.message)
                e.printStackTrace()
            }

            // Only a test connection that is still connected is disconnected; the reference is
            // dropped either way.
            if (xmppConnection?.isConnected!!) {
                xmppConnection?.disconnect()
            }

            xmppConnection = null
            logLine("Messaging server diagnose finished", true)

            if (!running) {
                return@Runnable
            }

            // Reachability is checked again here. When offline, the call step is skipped and an
            // error line is written.
            reachable = NetworkUtils.isConnected(this@DiagnoseActivity)
            if (reachable) {

                // register a SIP account and place a test call
                logLine("About to diagnose Call", true)
                // With a fixed extension, the existing default proxy is re-registered. Without
                // one, an account is acquired for the test and released afterwards.
                val fixedExtension = ProfileStore.getFixedExtension(this@DiagnoseActivity)
                if (fixedExtension.length > 0) {
                    logLine("current SIP account:", true)
                    val proxyConfig = LinphoneManager.getCore()!!.defaultProxyConfig
                    logLine(proxyConfig.identity, true)
                    if (LinphoneManager.getCore()!!.defaultProxyConfig.isRegistered) {
                        logLine("registered", true)
                    } else {
                        logError("not registered")
                    }
                    logLine("Refreshing registration", true)
                    logLine("Registration in progress", true)
                    // The callback writes registrationStatus only while it is 0, so the first OK
                    // or failed state after this refresh decides the result.
                    LinphoneManager.getCore().refreshRegisters()
                    // This loop ends when a callback sets 1 or -1, or the user backs out.
                    while (registrationStatus == 0 && running) {
                    }
                    if (registrationStatus == 1) {
                        logLine("Registration successful", true)
                    } else if (registrationStatus == -1) {
                        logError("Registration failed")
                    }
                } else {
                    logLine("No fixed extension", true)
                    logLine("Acquiring account and registering", true)
                    acquireAccount()
                    // Spins until acquireAccount's onSuccess or onError runs, or the user backs out.
                    while (accountStatus == 0 && running) {
                    }
                    if (accountStatus == 1) {
                        logLine("Acquired", true)
                    } else if (accountStatus == -1) {
                        logError("failed to acquire account")
                    }
                    if (accountStatus == 1) {
                        // Waits for the registration started by registerSipAccount inside
                        // acquireAccount.
                        while (registrationStatus == 0 && running) {
                        }
                        if (registrationStatus == 1) {
                            logLine("Registered", true)
                        } else if (registrationStatus == -1) {
                            logError("Registration failed")
                        }
                    }
                }

                if (!running) {
                    return@Runnable
                }

                // Both branches need registrationStatus 1; when the account was acquired,
                // accountStatus must also be 1. The fixed extension is read again here, not reused
                // from above.
                if ((ProfileStore.getFixedExtension(this@DiagnoseActivity).length > 0 && registrationStatus == 1)
                        || (ProfileStore.getFixedExtension(this@DiagnoseActivity).length == 0
                        && accountStatus == 1 && registrationStatus == 1)) {
                    logLine("Testing call..", true)

                    val core = LinphoneManager.getCore()
                    try {
                        // The diagnosis_call string is both the address dialled and the display
                        // name. onCallStateChanged matches on that name to ignore other calls.
                        val address = core!!.interpretUrl(getString(R.string.diagnosis_call))
                        address.displayName = getString(R.string.diagnosis_call)
                        val params = core.createCallParams(null)
                        CallStateHelper.getInstance().applyCallParams(core, params)
                        params.videoEnabled = false
                        // Video is disabled, and on a slow connection low-bandwidth mode is set
                        // before the invite.
                        if (!NetworkUtils.isFastConnection(this@DiagnoseActivity)) {
                            params.enableLowBandwidth(true)
                            org.linphone.mediastream.Log.d("Low bandwidth enabled in call params")
                        }
                        call = core.inviteAddressWithParams(address, params)

                        // The outer loop spins until CallReleased, and the inner loop samples
                        // stats while media flows. count restarts at 0 each time the inner loop is
                        // entered again.
                        while (!callFinished) {
                            var count = 0
                            while (streamsRunning) {
                                val audioStats = call?.audioStats
                                count++
                                logLine("***** call audio stats updated *****", true)

                                // Locks the activity, the same monitor that the synchronized
                                // logLine uses, so state lines from onCallStateChanged are not
                                // written into reportHtml in the middle of this six-line block.
                                synchronized(this@DiagnoseActivity) {
                                    s = "<br>upload bandwith: " + audioStats?.getUploadBandwidth()
                                    reportHtml += s
                                    appendToView(s.replace("<br>", "\n"))

                                    s = "<br>download bandwith: " + audioStats?.getDownloadBandwidth()
                                    reportHtml += s
                                    appendToView(s.replace("<br>", "\n"))

                                    s = "<br>receiver inter arrival jitter: " + audioStats?.getReceiverInterarrivalJitter()
                                    reportHtml += s
                                    appendToView(s.replace("<br>", "\n"))

                                    s = "<br>receiver loss rate: " + audioStats?.getReceiverLossRate()
                                    reportHtml += s
                                    appendToView(s.replace("<br>", "\n"))

                                    s = "<br>sender arrival jitter: " + audioStats?.getSenderInterarrivalJitter()
                                    reportHtml += s
                                    appendToView(s.replace("<br>", "\n"))

                                    s = "<br>sender loss rate: " + audioStats?.getSenderLossRate()
                                    reportHtml += s
                                    appendToView(s.replace("<br>", "\n"))
                                }

                                SystemClock.sleep(1000)

                                // keep the call for a while and then terminate it
                                if (count > 10) {
                                    core.terminateCall(call)
                                }
                            }
                        }

                        // Only an acquired account is cleared. A fixed-extension account stays
                        // registered.
                        if (accountStatus == 1) {
                            logLine("Releasing account", true)
                            LinphoneManager.getInstance().clearAllSipAccounts()
                            logLine("Account released", true)
                        }
                    } catch (e: LinphoneCoreException) {
                        logError("LinphoneCoreException: " + e.message)
                    }

                    SystemClock.sleep(500)
                } else {
                    logError("Abort call diagnose")
                }
            } else {
                logError("Network unreachable. Abort call diagnose")
            }

            // Closes the html and body tags opened at the start of the thread.
            reportHtml += timestampHtml() + "Diagnose finished</body></html>"
            appendToView(timestampText() + "Diagnose finished")
            // sendReport itself returns without posting if running was cleared in the meantime.
            sendReport(reportHtml, attachLogs)
            // resetUi runs as soon as the send thread has started, not after the post completes.
            resetUi()
        }, "DiagnoseThread").start()
    }

    /**
     * Returns an HTML block between separator lines with the account name, OS, API level, device,
     * density, form factor, Android ID, app version, and private and public IP. It is called from
     * the diagnose thread, where the blocking HTTP request for the public IP is allowed.
     */
    fun buildReport(context: Context): String {
        var s = "=========================<br>"

        // --- write SSOID ---
        s += "SSOID: " + ProfileStore.getUsername(context)

        // --- write operating system and its version ---
        val level = Build.VERSION.SDK_INT
        val version = Build.VERSION.RELEASE
        s += "<br>OS: Android " + androidVersionName(level) + "(" + version + ")"

        // --- write api level ---
        s += "<br>API Level: " + level

        // --- write device manufacturer and model ---
        s += "<br>Device: " + Build.MANUFACTURER + " " + Build.MODEL

        // --- write density type ---
        val densityDpi = context.resources.displayMetrics.densityDpi
        s += "<br>Density: " + densityName(context) + "(" + densityDpi + ")"

        // --- write form factor (tablet or handset) ---
        val accountApplication = application as RootApplication
        if (accountApplication.isTablet()) {
            s += "(tablet)"
        } else {
            s += "(handset)"
        }

        // --- write UDID ---
        s += "<br>Using UDID: " + Settings.Secure.getString(
                context.contentResolver,
                Settings.Secure.ANDROID_ID)

        // --- write app version and build number ---
        val packageInfo = try {
            context.packageManager.getPackageInfo(context.packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            null
        }
        s += "<br>Version " + packageInfo!!.versionName + " (" + packageInfo.versionCode + ")"

        // --- write private Ip ---
        val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val wifiInfo = wifiManager.connectionInfo
        val ip = String.format(
                "%d.%d.%d.%d",
                wifiInfo.ipAddress and 0xff,
                wifiInfo.ipAddress shr 8 and 0xff,
                wifiInfo.ipAddress shr 16 and 0xff,
                wifiInfo.ipAddress shr 24 and 0xff)
        s += "<br>Private IP: " + ip

        // --- write public Ip ---
        var connection: HttpURLConnection? = null
        var reader: InputStreamReader? = null
        var bufferedReader: BufferedReader? = null
        var publicIp = ""
        try {
            // The lookup's host is the system property frsip.ip2country.address where a run sets it.
            connection = URL("http://" + System.getProperty("frsip.ip2country.address", "ip2country.sourceforge.net")
                    + "/ip2c.php?format=JSON").openConnection() as HttpURLConnection
            // Reads the whole body, joining its lines with carriage returns, and takes the JSON
            // "ip" field. Any exception leaves publicIp empty, so the report line has no value.
            connection.requestMethod = "GET"
            connection.connect()
            reader = InputStreamReader(connection.inputStream)
            bufferedReader = BufferedReader(reader)
            val buffer = StringBuffer()
            var line = bufferedReader.readLine()
            while (line != null) {
                buffer.append(line).append('\r')
                line = bufferedReader.readLine()
            }
            bufferedReader.close()
            reader.close()
            publicIp = JSONObject(buffer.toString()).getString("ip")
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Cleanup runs on both paths; an exception while closing is only printed.
            try {
                if (connection != null) {
                    connection.disconnect()
                }
                if (bufferedReader != null) {
                    bufferedReader.close()
                }
                if (reader != null) {
                    reader.close()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        s += "<br>Public IP: " + publicIp

        s += "<br>=========================<br><br>"

        return s
    }

    /**
     * Maps the display's density scale to a bucket name by exact match. Any other scale, such as
     * 3.0 or 1.33, is reported as XXHDPI.
     */
    fun densityName(context: Context): String {
        val density = context!!.resources.displayMetrics.density.toDouble()
        return if (density == 0.75) {
            "LDPI"
        } else if (density == 1.0) {
            "MDPI"
        } else if (density == 1.5) {
            "HDPI"
        } else if (density == 2.0) {
            "XHDPI"
        } else {
            "XXHDPI"
        }
    }

    // returns the Android release name for an API level
    fun androidVersionName(level: Int): String {
        // Levels 11 to 28 are mapped; higher levels return an empty name, and lower ones return
        // "GingerBread".
        when (level) {
            11, 12, 13 -> return "Honeycomb"
            14, 15 -> return "Ice Cream Sandwich"
            16, 17, 18 -> return "Jelly Bean"
            19, 20 -> return "Kitkat"
            21, 22 -> return "Lollipop"
            23 -> return "Marshmallow"
            24, 25 -> return "Nougat"
            26, 27 -> return "Oreo"
            28 -> return "Pie"
        }
        return if (level > 28) "" else "GingerBread"
    }

    /**
     * Appends s to reportHtml and to the view, with a timestamp prefix first when asked. It is
     * synchronized on the activity, so calls from the diagnose thread and the call callbacks do
     * not interleave their text in reportHtml.
     */
    @Synchronized
    fun logLine(s: String, logTimestamp: Boolean) {
        if (logTimestamp) {
            reportHtml += timestampHtml()
            appendToView(timestampText())
        }
        reportHtml += s
        appendToView(s)
    }

    /**
     * Used for red Spanned text, which appendToView's String parameter cannot carry.
     */
    fun appendSpanned(s: Spanned) {
        runOnUiThread { diagnoseTextView.append(s) }
    }

    /**
     * Progress states leave the status at 0, so the waiting thread keeps spinning until an OK or
     * failed state arrives.
     */
    override fun onRegistrationStateChanged(
            proxyConfig: LinphoneProxyConfig?,
            state: LinphoneCore.RegistrationState?) {
        if (registrationStatus != 0) {
            return
        }
        if (state === LinphoneCore.RegistrationState.RegistrationOk) {
            registrationStatus = 1
        } else if (state === LinphoneCore.RegistrationState.RegistrationFailed) {
            registrationStatus = -1
        }
    }

    /**
     * Ignores calls whose display name differs from the one set when the test call was placed. It
     * logs each state and drives the two flags the call loop polls: CallReleased sets
     * callFinished, StreamsRunning starts sampling, and CallEnd, CallReleased or Error stop it.
     */
    override fun onCallStateChanged(call: LinphoneCall, state: LinphoneCall.State, message: String) {
        if (call.remoteAddress.displayName != getString(R.string.diagnosis_call)) {
            return
        }
        if (state === LinphoneCall.State.CallReleased) {
            callFinished = true
            logLine("CallReleased", true)
        } else {
            logLine(state.toString(), true)
        }
        if (state === LinphoneCall.State.CallEnd || state === LinphoneCall.State.CallReleased || state === LinphoneCall.State.Error) {
            streamsRunning = false
        }
        if (state === LinphoneCall.State.StreamsRunning) {
            streamsRunning = true
        }
    }

    // use to send diagnose report to server
    fun sendReport(report: String, attachLogs: Boolean) {
        // A cleared running flag means the user backed out or the activity is being destroyed, so
        // nothing is posted and nothing is stored for retry.
        if (!running) {
            return
        }
        Thread(Runnable {
            ServerRequest.prepare(ServerRequest.RequestType.SendDiagnose, true)
            // The URL comes from ServerRequest for the SendDiagnose request type. The app token
            // goes in a header, but the log shows it only as hidden.
            val postUrl = ServerRequest.buildUrl(
                    this@DiagnoseActivity,
                    ServerRequest.RequestType.SendDiagnose,
                    null,
                    null)
            val httpPost = HttpPost(postUrl)
            val authToken = ImageRequestManager.getInstance(this@DiagnoseActivity).getToken()
            httpPost.setHeader("X-frSIP-App-Token", authToken)
            httpPost.setHeader(
                    "User-Agent", ImageRequestManager.getUserAgent(this@DiagnoseActivity))

            Logger.log("Header: X-frSIP-App-Token: <hidden>")
            Logger.log(
                    "Header: User-Agent: " + ImageRequestManager.getUserAgent(
                            this@DiagnoseActivity))

            // The multipart form holds an optional "attachment" file part and a "log" text part
            // with the report.
            val multipartEntity = ProgressMultipartEntity(NoOpProgressListener)
            // The zip is attached only when the user chose to, and it is deleted after the send
            // either way.
            if (attachLogs) {
                val mimeType = FileUtil.getMimeType(logFile)
                val fileBody = FileBody(logFile, mimeType)
                val filePart = FormBodyPart("attachment", fileBody)
                multipartEntity.addPart(filePart)
            }

            val logPart = FormBodyPart("log", StringBody(report))
            multipartEntity.addPart(logPart)
            try {
                httpPost.setEntity(multipartEntity)
                // The blocking post uses the messaging manager's HTTP client on this background
                // thread.
                val httpClient = MessagingManager.getInstance().createHttpClient()
                val response = httpClient.execute(httpPost)
                val statusLine = response.statusLine
                // Only status 200 gives a success toast. Other statuses and an IOException store
                // the report for retry.
                if (statusLine.statusCode == 200) {
                    logFile?.delete()
                    logFile = null // remove reference of diagnose logs when successfully
                    // posted

                    runOnUiThread {
                        Toast.makeText(
                                this@DiagnoseActivity,
                                getString(R.string.diagnosis_successfully_sent),
                                Toast.LENGTH_LONG).show()
                    }
                } else {
                    saveReportForRetry(report)
                }
            } catch (e: IOException) {
                e.printStackTrace()
                saveReportForRetry(report)
            } finally {
                if (logFile != null && logFile!!.exists()) {
                    logFile!!.delete()
                }
                // The activity finishes on every outcome, so a failed report is resent only
                // through the prompt in a later onCreate.
                runOnUiThread { finish() }
            }
        }).start()
    }

    // use to compress log when user clicks on diagnose button
    inner class CompressLogsTask(private val context: Context) :
            AsyncTask<Void, Void, String>() {

        /**
         * Shown from onPreExecute until onPostExecute; it cannot be cancelled, so the user waits
         * for the zip.
         */
        private var progressDialog: ProgressDialog? = null

        /**
         * Runs off the UI thread. It recreates logFile, zips every entry of filesDir/logs into it,
         * and returns the zip size formatted for the dialog.
         */
        override fun doInBackground(vararg params: Void): String {
            logFile = File(context.filesDir, buildLogFileName())
            if (logFile!!.exists()) {
                logFile?.delete()
            }
            val logPath = context.filesDir.toString() + "/logs"
            var logFolder = File(logPath)
            // A missing or unreadable logs folder gives an empty array, so zipFiles receives no
            // paths.
            val files = logFolder.listFiles() ?: emptyArray()
            val paths = arrayOfNulls<String>(files.size)
            for (i in files.indices) {
                paths[i] = files[i].path
            }
            FileUtil.zipFiles(paths, logFile?.path)
            return FileUtil.formatFileSize(logFile!!.length().toFloat())
        }

        override fun onPreExecute() {
            super.onPreExecute()
            progressDialog = ProgressDialog(context)
            progressDialog!!.setMessage("Compressing logs..")
            progressDialog!!.isIndeterminate = true
            progressDialog!!.setCancelable(false)
            progressDialog!!.setCanceledOnTouchOutside(false)
            progressDialog!!.show()
        }

        /**
         * Runs on the UI thread. Both buttons start runDiagnose, and only "Attach Logs" keeps the
         * zip for sendReport. Because the dialog is not cancelable, the user must choose one.
         */
        override fun onPostExecute(fileSize: String) {
            progressDialog!!.dismiss()
            val builder = AlertDialog.Builder(context)
            builder.setTitle("Attach Logs?")
            builder.setMessage(
                    "Attaching logs can be helpful for UChat developers to analyze the " + "problem." + "The archived log file size is " + fileSize + ". " + "Would you like to attach the log with the report?")
            builder.setIcon(android.R.drawable.ic_dialog_alert)
            builder.setNegativeButton("No") { dialog, which ->
                dialog.dismiss()
                runDiagnose(false)
            }
            builder.setPositiveButton("Attach Logs") { dialog, which ->
                dialog.dismiss()
                runDiagnose(true)
            }
            builder.setCancelable(false)
            builder.show()
        }
    }
}
