/*
 * Probes whether a host can be reached at a steady interval and reports each result to a
 * ConnectionListener on the main thread. start registers a connectivity broadcast receiver, then
 * begins a probe loop in a coroutine on a shared scope. A port of -1 selects a TLS WebSocket
 * handshake; any other port selects a TCP connect followed by a short write. Each loop waits 15
 * seconds between probes and skips probing while AppUtils.isInLightDoze reports true. The
 * monitoring flag stops a second loop from starting until the first one's finally block clears it,
 * and stopMonitoring unregisters the receiver and cancels the scope's job.
 */
package com.welsanor.frsiplibrary.utilities

import timber.log.Timber
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import com.neovisionaries.ws.client.WebSocket
import com.neovisionaries.ws.client.WebSocketAdapter
import com.neovisionaries.ws.client.WebSocketException
import com.neovisionaries.ws.client.WebSocketFactory
import com.neovisionaries.ws.client.WebSocketFrame
import java.io.DataOutputStream
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AppUtils
import unnamed.TlsSocketFactory

class ServiceMonitor(
    private val context: Context,
    private val host: String,
    private val port: Int,
    private val listener: ConnectionListener,
) {

    /**
     * Both callbacks run on Dispatchers.Main. onSuccess fires after each successful probe.
     * onFailure fires when a probe fails and light doze is not reported.
     */
    interface ConnectionListener {
        fun onSuccess()
        fun onFailure()
    }

    /**
     * Set in startMonitoring and cleared only in a probe loop's finally block, so at most one loop
     * started through startMonitoring is running at a time.
     */
    private var monitoring = false
    /**
     * Parent of every probe coroutine; cancelling it ends a running loop at its next suspension
     * point, such as delay or withContext.
     */
    private val job = Job()
    private val scope = CoroutineScope(Dispatchers.Default + job)

    /**
     * Handles CONNECTIVITY_ACTION broadcasts. Reconnection calls startMonitoring, which returns at
     * once if a loop is still running.
     */
    private val networkReceiver = object : BroadcastReceiver() {
        override fun onReceive(receivedContext: Context?, intent: Intent?) {
            receivedContext?.let { context ->
                // Restart monitoring only once a network is connected again
                if (isNetworkConnected(context)) {
                    Timber.d("Network reachable")
                    startMonitoring()
                } else {
                    Timber.d("Network unreachable")
                }
            }
        }
    }

    /**
     * Passes the port -1, which startMonitoring reads as the WebSocket mode.
     */
    constructor(context: Context, host: String, listener: ConnectionListener): this(context, host, -1, listener)

    /**
     * unregisterReceiver throws when the receiver is not registered; the catch lets stopMonitoring
     * run even if start was never called.
     */
    fun unregisterNetworkReceiver() {
        try {
            context.unregisterReceiver(networkReceiver)
        } catch (e: Exception) {
            Timber.d("not registered. No need to unregister.")
        }
    }

    fun registerNetworkReceiver() {
        context.registerReceiver(
            networkReceiver,
            IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        )
    }

    /**
     * The receiver is registered before the first probe, so a network change during that probe can
     * restart the loop once it ends.
     */
    fun start() {
        Timber.d("Will monitor $host $port")
        registerNetworkReceiver()
        startMonitoring()
    }

    fun stopMonitoring() {
        Timber.d("Stopping monitor $host $port")
        unregisterNetworkReceiver()
        // Cancels the shared job; the loop's finally block then resets monitoring.
        scope.coroutineContext.cancel()
    }

    fun startMonitoring() {
        if (monitoring) {
            Timber.d("Already monitoring $host and $port")
            return
        }

        monitoring = true
        // -1 is the sentinel from the three-argument constructor, since a WebSocket target carries
        // its own address in host.
        if (port == -1) {
            monitorWebSocket()
        } else {
            monitorSocket()
        }
        Timber.d("Job $host:$port started")
    }

    /**
     * Runs the TCP probe loop and returns its Job. Any IOException, such as a refused connection
     * or a timeout, leaves the loop altogether; probing resumes only on a later startMonitoring
     * call, for example from the network receiver.
     */
    fun monitorSocket() = scope.launch {
        try {
            while (isActive) {
                // While AppUtils.isInLightDoze reports true (logged as doze mode), no connection is opened,
                // but the 15-second wait still runs.
                if (!AppUtils.isInLightDoze(context)) {
                    val socket = Socket()
                    socket.use {
                    // Throws SocketTimeoutException, which is an IOException, if no connection is
                    // made within 15000 ms.
                    socket.connect(InetSocketAddress(host, port), 15000) // 15 seconds timeout = 15,000 milliseconds
                    withContext(Dispatchers.Main) {
                        listener.onSuccess()
                    }
                    val sender = DataOutputStream(socket.getOutputStream())
                    // writeUTF sends a two-byte length prefix and then the bytes, so this writes 4
                    // bytes: 0x00 0x02, then CR and LF.
                    sender.writeUTF("\r\n")

                    Timber.d("Data sent to $host:$port")

                    socket.shutdownInput()
                    socket.shutdownOutput()

                    socket.close()
                    }
                } else {
                    Timber.d("doze mode active. don't communicate socket")
                }
                // One cycle therefore lasts 15 seconds plus the connect time, which can itself
                // take up to 15 seconds.
                delay(15_000)
            }
            Timber.d("socket on $host:$port end")

        } catch (e: IOException) {
            Timber.d("socket on $host:$port exception encountered")
            // Failures are not reported while light doze is reported.
            if (!AppUtils.isInLightDoze(context)) {
                withContext(Dispatchers.Main) {
                    listener.onFailure()
                }
            }
        } finally {
            Timber.d("Socket $host:$port cancelled successfully")
            // Runs on normal exit, on IOException and on cancellation, so a later startMonitoring
            // can launch a fresh loop.
            monitoring = false
        }
    }

    /**
     * Runs the WebSocket probe loop and returns its Job. Each pass builds a new factory that uses
     * the app's SSL context, opens a socket to the host URI, waits for the handshake result and
     * reports it.
     */
    fun monitorWebSocket() = scope.launch {
        try {
            Timber.d("websocket run")

            while (true) {
                if (!isActive) {
                    Timber.d("websocket on $host end")
                    break
                }
                Timber.d("websocket on $host communicating")

                if (!AppUtils.isInLightDoze(context)) {
                    // Create a WebSocket factory.
                    val factory = WebSocketFactory()

                    // The app's SSL context: certificates the user accepted, else the system's.
                    val sslContext = TlsSocketFactory(null, context).sslContext

                    // Set the custom SSL context.
                    factory.setSocketFactory(sslContext.socketFactory)
                    factory.setSSLContext(sslContext)

                    // Create a WebSocket. The timeout value set here is 10 seconds.
                    val webSocket =
                        withContext(Dispatchers.Default) {
                            // host is passed as the WebSocket URI, and 10000 is the connection
                            // timeout in milliseconds.
                            factory.createSocket(host, 10000)
                        }

                    // Set the timeout to the WebSocket in milliseconds.
                    webSocket.setPingInterval(200000L)

                    // Suspend until the connection either succeeds or fails
                    val isConnected = awaitConnection(webSocket)

                    // The listener has already disconnected the socket, so each success is a
                    // single handshake and no session is kept.
                    if (isConnected) {
                        Timber.d("websocket on $host communication success")
                        withContext(Dispatchers.Main) {
                            listener.onSuccess()
                        }
                    } else {
                        Timber.d("websocket on $host not connected")
                        if (!AppUtils.isInLightDoze(context)) { // Only notify when not in Doze mode
                            withContext(Dispatchers.Main) {
                                listener.onFailure()
                            }
                        }
                        // Cancels this coroutine. The delay below then throws
                        // CancellationException, which the IOException catch does not handle, so
                        // the loop ends and finally runs.
                        cancel()
                    }
                } else {
                    Timber.d("doze mode active. don't communicate websocket")
                }

                delay(15_000)
            }

        } catch (e: IOException) {
            // Reached when createSocket fails, for example on a URI it cannot use.
            Timber.d("websocket on $host exception encountered")
            if (!AppUtils.isInLightDoze(context)) {
                withContext(Dispatchers.Main) {
                    listener.onFailure()
                }
            }
        } finally {
            Timber.d("WebSocket $host cancelled successfully")
            monitoring = false
        }
    }

    /**
     * Returns false when there is no active network, or when that network is not connected.
     */
    private fun isNetworkConnected(context: Context): Boolean {
        val connectionManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo = connectionManager.activeNetworkInfo
        return activeNetworkInfo != null && activeNetworkInfo.isConnected
    }

    /**
     * Turns connection callbacks into a single Boolean result for the waiting coroutine: true on
     * connect, false on a connect error or a disconnect. Each callback removes this listener and
     * disconnects the socket before it resumes.
     */
    class SocketStateListener(
        private val continuation: Continuation<Boolean>,
        private val socket: WebSocket
    ) :
        WebSocketAdapter() {
        override fun onConnected(
            websocket: WebSocket?,
            headers: MutableMap<String, MutableList<String>>?
        ) {
            super.onConnected(websocket, headers)

            Timber.d("onConnected()")

            socket.removeListener(this)
            socket.disconnect()

            continuation.resume(true)
        }

        override fun onConnectError(
            websocket: WebSocket?,
            exception: WebSocketException?
        ) {
            super.onConnectError(websocket, exception)

            Timber.d("onConnectError()")

            socket.removeListener(this)
            socket.disconnect()

            continuation.resume(false)
        }

        override fun onDisconnected(
            websocket: WebSocket?,
            serverCloseFrame: WebSocketFrame?,
            clientCloseFrame: WebSocketFrame?,
            closedByServer: Boolean
        ) {
            super.onDisconnected(websocket, serverCloseFrame, clientCloseFrame, closedByServer)

            Timber.d("onDisconnected()")

            socket.removeListener(this)
            socket.disconnect()

            continuation.resume(false)
        }
    }

    /**
     * Suspends until SocketStateListener resumes it. The listener is added before
     * connectAsynchronously, so a callback cannot fire before the listener is attached. The only
     * time limit is the factory's connection timeout.
     */
    suspend fun awaitConnection(socket: WebSocket): Boolean {
        return suspendCoroutine { continuation ->
            val socketStateListener = SocketStateListener(continuation, socket)
            socket.addListener(socketStateListener)
            socket.connectAsynchronously()
        }
    }

}
