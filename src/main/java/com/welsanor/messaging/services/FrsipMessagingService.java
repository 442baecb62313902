/*
 * Android service that owns the XMPP messaging session. onCreate reads server settings once from
 * ProfileStore, registers receivers and the connection-creation listener, and starts a
 * ServiceMonitor when backups exist. onStartCommand handles stop and login intents; login caches
 * the server response and its contact array. onConnectAndLoginFinished then sends presence,
 * restores cached init info when needed, runs group tasks, and syncs or fetches messages. It also
 * schedules the job-finished broadcast for FrsipMessagingJobService. ServiceMonitor results switch
 * between primary and backup servers through applyBackupMode, and onDestroy undoes the onCreate
 * registrations.
 */
package com.welsanor.messaging.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.util.Log;

import com.android.volley.VolleyError;
import com.welsanor.frsiplibrary.applications.FrsipApplication;
import com.welsanor.frsiplibrary.utilities.ServiceMonitor;
import com.welsanor.messaging.application.MessagingApplication;
import com.welsanor.messaging.crosssite.DomainManager;
import com.welsanor.messaging.network.NetworkConnectivityReceiver;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPConnectionRegistry;
import org.jivesoftware.smack.packet.Presence;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.ChatMessageStore;
import unnamed.ConnectionManager;
import unnamed.GroupChat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import unnamed.LoginHelper;
import unnamed.Logger;
import unnamed.MessageSyncManager;
import unnamed.MessageSyncTask;
import unnamed.MessagingManager;
import unnamed.ProfileStore;
import unnamed.StringUtils;

public abstract class FrsipMessagingService extends Service implements FrsipApplication.AppStateListener {

  public static final String TAG = FrsipMessagingService.class.getSimpleName();
  /**
   * Registered with XMPPConnectionRegistry in onCreate and removed in onDestroy.
   */
  public MessagingManager.ConnectionCreationHandler connectionListener = new MessagingManager.ConnectionCreationHandler(this);

  public abstract void initMessagingSession();

  public abstract void onMessageNotification();

  public FrsipMessagingService() {
    super();
    // created but not kept
    new Handler();
  }

  /**
   * Registered in onCreate for the show-notification action; it forwards each match to the
   * subclass's onMessageNotification.
   */
  public MessageNotificationReceiver notificationReceiver;

  /**
   * Stops a second login from starting while one is in progress. It is set in onStartCommand and
   * cleared only by a login error or onDestroy, so after a successful login this instance ignores
   * further login intents.
   */
  public boolean loggingIn = false;

  @Override
  public void onCreate() {
    super.onCreate();
    Logger.debug("Creating service..");
    // These settings must be read before startServiceMonitor below, which uses backupAddresses and
    // port.
    address = ProfileStore.getHost(this);
    domain = ProfileStore.getBackupHost(this);
    port = ProfileStore.getServerId(this);
    backupAddresses = ProfileStore.getBackupServerIds(this);
    ((MessagingApplication) getApplication()).setMessagingService(this);
    // A dedicated thread whose looper ConnectionManager uses, so its handler work stays off the
    // main thread.
    HandlerThread thread = new HandlerThread("MessagingService[ServiceHandlerThread]");
    thread.start();
    // background looper for ConnectionManager
    ConnectionManager.getInstance(this).setLooper(thread.getLooper());

    XMPPConnectionRegistry.addConnectionCreationListener(connectionListener);

    // register broadcast receiver for message notifications
    notificationReceiver = new MessageNotificationReceiver();
    LocalBroadcastManager.getInstance(this).registerReceiver(notificationReceiver, new IntentFilter("com.welsanor.messages.show.message.notification"));
    LocalBroadcastManager.getInstance(this).registerReceiver(messagesReceiver, new IntentFilter("com.welsanor.messaging.common.Messaging.GET_MESSAGES_BROADCAST"));

    // onConnectAndLoginFinished posts this 15 seconds later when a job started the service.
    // onStartCommand removes it when a new job intent arrives.
    jobFinishedRunnable = new Runnable() {
      @Override
      public void run() {
        AppUtils.sendBroadcastWithExtras(FrsipMessagingService.this,
            "com.welsanor.messaging.services.FrsipMessagingJobService.MESSAGING_JOB_SERVICE_FINISHED", null);
      }
    };

    startServiceMonitor();
    // NetworkConnectivityReceiver returns early unless the application has a messaging service,
    // which is why setMessagingService is called before this registration.
    registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    ((MessagingApplication) getApplication()).setMessagingService(this);
    // onDestroy removes this listener again.
    ((MessagingApplication) getApplication()).addStateListener(this);

    // Cancels job 998, the one startMessagingService schedules when a background start fails,
    // because the service is now running.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      JobScheduler jobScheduler = (JobScheduler) getSystemService(JobScheduler.class);
      if (jobScheduler != null) {
        jobScheduler.cancel(998);
        Logger.debug("Messaging job service cancelled.");
      }
    }
  }

  /**
   * The key includes the username and address, so cached init info is never shared between
   * accounts or servers. For user "u1" at address "h1" the key is "pref.key.init.info:u1:h1".
   */
  public String getInitInfoKey() {
    return "pref.key.init.info"
        + ":" + ProfileStore.getUsername(this)
        + ":" + ProfileStore.getAddress(this);
  }

  /**
   * The monitor starts only when a backup host or backup ids exist. Integer.parseInt throws if
   * toPort does not return decimal digits. The monitor watches the primary host and port and calls
   * applyBackupMode(false) on success and applyBackupMode(true) on failure.
   */
  public final void startServiceMonitor() {
    String primaryServerName = ProfileStore.getBackupHost(this);
    if (!primaryServerName.isEmpty() || backupAddresses.size() != 0) {
      serviceMonitor = new ServiceMonitor(this, ProfileStore.getHost(this), Integer.parseInt(ConnectionManager
              .toPort(port)),
              new ServiceMonitor.ConnectionListener() {

                @Override
                public void onSuccess() {
                  applyBackupMode(false);
                }

                @Override
                public void onFailure() {
                  applyBackupMode(true);
                }
              });
      serviceMonitor.start();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    Logger.warn("onDestroy() for MessagingService");
    ((MessagingApplication) getApplication()).setMessagingService(null);
    LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationReceiver);
    XMPPConnectionRegistry.removeConnectionCreationListener(connectionListener);

    if (!ConnectionManager.getInstance(this).getMessageResender().hasMessages()) {
      // if no active request on ResendManager, stop XMPP connection now
      Logger.debug("Stopping XMPP connection");
      ConnectionManager.getInstance(this).stopConnection();
    } else {
      // ResendManager will stop XMPP connection once it has finished resending
      Logger.debug("Won't stop XMPP. Still sending messages. Will let ResendManager stop the connection");
    }

    // Runs whether or not the connection was stopped above.
    ConnectionManager.getInstance(this).release();
    unregisterReceiver(networkReceiver);
    LocalBroadcastManager.getInstance(this).unregisterReceiver(messagesReceiver);
    loggingIn = false;
    if (serviceMonitor != null) {
      serviceMonitor.stopMonitoring();
    }

    ((MessagingApplication) getApplication()).removeStateListener(this);
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    Logger.debug("Service created");

    MessagingManager.refreshXmppConnection(this);

    // Any message still pending when a start command arrives is marked as failed.
    ChatMessageStore.getInstance(this).markPendingAsFailed();

    if (intent != null && intent.getAction() != null) {
      // The stop action ends the service without logging in.
      if (intent.getAction().equals("com.welsanor.messaging.services.MessagingService.initialize.login.INTENT_STOP")) {
        stopSelf();
      } else {
        // On API 26 and later, a job extra means a job is waiting on this run. The earlier pending
        // finished broadcast is removed so this job is ended only after its own login completes.
        if (Build.VERSION.SDK_INT >= 26) {
          jobParameters = (JobParameters)intent.getParcelableExtra("com.welsanor.messaging.services.MessagingService.INTENT_EXTRA_JOB_SERVICE");
          if (jobParameters != null) {
            handler.removeCallbacks(jobFinishedRunnable);
          }
        }
        // Only the login action starts a login, and only when none is already running.
        if (intent.getAction().equals("com.welsanor.messaging.services.MessagingService.initialize.login") && !loggingIn) {
          loggingIn = true;
          login(intent.getStringExtra("com.welsanor.messaging.services.MessagingService.username"),
              intent.getStringExtra("com.welsanor.messaging.services.MessagingService.password"),
              intent.getStringExtra("com.welsanor.messaging.services.MessagingService.address"));
        }
      }
    }
    return (AppUtils.canUseServerFeatures(this))
        ? Service.START_NOT_STICKY // avoid restart, let AlarmManager do the restart instead
        : START_STICKY;
  }


  /**
   * Non-null while a job is waiting on this service; onConnectAndLoginFinished schedules the
   * finished broadcast and then clears it.
   */
  public JobParameters jobParameters = null;
  /**
   * The no-argument Handler binds to the looper of the thread that constructs the service.
   */
  public Handler handler = new Handler();
  public Runnable jobFinishedRunnable;

  @Override
  public void onTaskRemoved(Intent rootIntent) {
    // restart the service to trigger onStartCommand()
    Intent intent = new Intent(getApplicationContext(), getClass());
    // With an incomplete profile the restart intent has no action, so onStartCommand skips login.
    if (!ProfileStore.isIncomplete(this)) {
      intent.setAction("com.welsanor.messaging.services.MessagingService.initialize.login");
      intent.putExtra("com.welsanor.messaging.services.MessagingService.username", ProfileStore.getUsername(this));
      intent.putExtra("com.welsanor.messaging.services.MessagingService.password", ProfileStore.getPassword(this));
      intent.putExtra("com.welsanor.messaging.services.MessagingService.address", ProfileStore.getHost(this));
    }
    // FLAG_ONE_SHOT lets the pending intent be sent only once, so the alarm relaunches the service
    // a single time.
    PendingIntent pendingIntent = PendingIntent.getService(this, 1, intent, PendingIntent.FLAG_ONE_SHOT);
    // schedule re-launch after 2s
    ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).set(
        AlarmManager.ELAPSED_REALTIME_WAKEUP,
        SystemClock.elapsedRealtime() + 2000,
        pendingIntent);

    super.onTaskRemoved(rootIntent);
  }

  /**
   * Posts the credentials through LoginHelper. On success it stores the raw response under
   * getInitInfoKey, applies it, starts a message sync thread, broadcasts a true result and caches
   * the contact array. On failure it resets loggingIn and broadcasts false.
   */
  public final void login(final String username, final String password, final String address) {
    LoginHelper.login(this, username, password, address, new LoginHelper.LoginCallback() {
      @Override
      public void onSuccess(JSONObject response) {
        try {
          Intent broadcastIntent = new Intent("com.welsanor.messages.msg.im.login.finished");
          Logger.info("Saving init info");
          // onConnectAndLoginFinished reads this stored response back when no room cache exists.
          String key = getInitInfoKey();
          Logger.info("key: " + key);
          PreferenceManager.getDefaultSharedPreferences(FrsipMessagingService.this).edit()
              .putString(key, response.toString()).apply();


          MessagingManager.getInstance().handleLoginResponse(getApplicationContext(), response, address);
          new Thread(new MessageSyncTask(getApplicationContext())).start();

          broadcastIntent.putExtra("com.welsanor.messages.msg.im.login.finished.result", true);
          LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(broadcastIntent);

          // Cached for onConnectAndLoginFinished, which then syncs from it instead of fetching
          // messages.
          if (response.has("contact")) {
            contactArray = response.getJSONArray("contact");
          }
        } catch (JSONException e) {
          // A JSON error is reported through the error path, which also resets loggingIn.
          onError(null);
        }
      }

      @Override
      public void onError(VolleyError error) {
        loggingIn = false;
        Intent broadcastIntent = new Intent("com.welsanor.messages.msg.im.login.finished");
        // The finished broadcast carries result false on every error path, whatever the status
        // code.
        if (error != null && error.networkResponse != null) {
          if (error.networkResponse.statusCode == HttpURLConnection.HTTP_UNAVAILABLE) {
            broadcastIntent.putExtra("com.welsanor.messages.msg.im.login.finished.result", false);
          } else {
            broadcastIntent.putExtra("com.welsanor.messages.msg.im.login.finished.result", false);
          }
        } else {
          broadcastIntent.putExtra("com.welsanor.messages.msg.im.login.finished.result", false);
        }
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(broadcastIntent);
      }
    });
  }

  /**
   * Starts the given service with a login intent. On Android O and later, startService throws
   * IllegalStateException when called from the background. In that case a persisted job 998 is
   * scheduled for jobServiceClass instead, needing any network and with a deadline of 5 × 60000 =
   * 300000 ms. That job service then starts the messaging service itself.
   */
  public static void startMessagingService(Context context,
                                           Class<? extends FrsipMessagingService> serviceClass,
                                           Class<? extends FrsipMessagingJobService> jobServiceClass) {
    Intent intent = new Intent(context, serviceClass);
    intent.setAction("com.welsanor.messaging.services.MessagingService.initialize.login");
    intent.putExtra("com.welsanor.messaging.services.MessagingService.username", ProfileStore.getUsername(context));
    intent.putExtra("com.welsanor.messaging.services.MessagingService.password", ProfileStore.getPassword(context));
    intent.putExtra("com.welsanor.messaging.services.MessagingService.address", ProfileStore.getHost(context));
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      try {
        context.startService(intent);
        Logger.debug("Successfully ran service");
      } catch (IllegalStateException ex) {
        // experienced crash when function is called in background
        Logger.debug("scheduling job");
        ComponentName componentName = new ComponentName(context, jobServiceClass);
        JobInfo.Builder builder = new JobInfo.Builder(998, componentName);
        builder.setOverrideDeadline(5 * DateUtils.MINUTE_IN_MILLIS);
        builder.setPersisted(true);
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);

        JobScheduler jobScheduler = context.getSystemService(JobScheduler.class);
        jobScheduler.schedule(builder.build());
        Logger.debug("Successfully ran service in the background");
      }
    } else {
      context.startService(intent);
    }
  }

  // receiver for message notification broadcasts
  public class MessageNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      if (intent.getAction() != null
          && intent.getAction().equals("com.welsanor.messages.show.message.notification")) {
        onMessageNotification();
      }
    }
  }

  public NetworkConnectivityReceiver networkReceiver = new NetworkConnectivityReceiver();

  public MessagesReceiver messagesReceiver = new MessagesReceiver();

  public class MessagesReceiver extends BroadcastReceiver {
    @Override
    synchronized public void onReceive(Context context, Intent intent) {
      if (intent.getAction() != null && intent.getAction().equals("com.welsanor.messaging.common.Messaging.GET_MESSAGES_BROADCAST")) {
      }
    }
  }

  /**
   * These are read once when the service is created (the profile needs the attached context).
   * Profile changes apply only to a new service instance.
   */
  public String address;
  public String domain;
  public String port;
  public ArrayList<String> backupAddresses;
  /**
   * Tracks which server set is in use, so repeated monitor callbacks with the same result do not
   * trigger a reconnect.
   */
  public boolean backupMode = false;
  public ServiceMonitor serviceMonitor;

  public final void applyBackupMode(boolean toBackup) {
    Log.d("ServiceMonitor", "IM trying to switch to backup mode = " + toBackup);
    // Returns when the mode is unchanged; only a real transition reconnects.
    if (this.backupMode == toBackup) {
      return;
    }
    this.backupMode = toBackup;
    switchXmppServer();
  }

  public final void switchXmppServer() {
    Log.d("ServiceMonitor", "current xmpp address = " + ConnectionManager.getServerAddress(FrsipMessagingService.this));
    Log.d("ServiceMonitor", "current xmpp port = " + ConnectionManager.getServerPort(FrsipMessagingService.this));

    // In backup mode with port "p" and backupAddresses ["b1","b2"], the address stays and the port
    // becomes toPort("b1"). If port or the list is empty, the address becomes domain and the port
    // stays. Outside backup mode, the original address and port are restored.
    String xmppAddr = address;
    String sipPort = port;
    if (backupMode) {
      if (!sipPort.isEmpty() && !backupAddresses.isEmpty()) {
        sipPort = backupAddresses.get(0);
      } else {
        xmppAddr = domain;
      }
    }
    ConnectionManager.setServerAddress(xmppAddr, FrsipMessagingService.this);
    ConnectionManager.setServerPort(FrsipMessagingService.this, ConnectionManager.toPort(sipPort));
    // The reconnect runs on a new thread, not on the thread that delivered the monitor callback.
    new Thread(new Runnable() {
      @Override
      public void run() {
        ConnectionManager.getInstance(FrsipMessagingService.this).reconnect();
        Log.d("ServiceMonitor", "IM switched to " + ConnectionManager.getServerAddress(FrsipMessagingService.this)
                + ":" + ConnectionManager.getServerPort(FrsipMessagingService.this) + " successfully");
      }
    }).start();
  }


  /**
   * Splits the cached contactArray into private and group message arrays, marking each message
   * read or unread. It saves unread counts per contact and hands both arrays to
   * MessageSyncManager. It expects contactArray to be non-null; the only caller here checks for
   * that.
   */
  public final void processContactMessages() {
    try {
      Logger.debug("Not calling getMessages(). Parsing messages from contact array: %s", contactArray.toString());

      // iterate and separate private and group chats
      JSONArray messages = new JSONArray();
      JSONArray groupMessages = new JSONArray();
      Map<String, Integer> unreadMap = new HashMap<>();
      for (int i = 0; i < contactArray.length(); i++) {
        JSONObject contact = contactArray.optJSONObject(i);
        boolean isGroup = contact.has("groupchat")
                && contact.optBoolean("groupchat");

        // Contacts with no message are skipped entirely, including their unread count.
        if (!contact.has("message")) {
          continue;
        }
        String unreadStr = contact.optString("unread");
        if (unreadStr.isEmpty()) {
          unreadStr = "0";
        }
        // A missing or empty unread value counts as 0; Integer.parseInt rejects non-numeric text
        // with NumberFormatException.
        int unreadCount = Integer.parseInt(unreadStr);
        boolean isRead = true;
        if (unreadCount > 0) {
          isRead = false;
          String name = contact.optString("contact");
          String serverName = contact.optString("serverName");
          Logger.debug("My servername: %s, from %s@%s, unreadCount %d",
                  DomainManager.getLocalServerName(this), name, serverName, unreadCount);

          // gather unread counts per contact
          unreadMap.put(name + "@" + serverName, unreadCount - 1);
        }
        // convert to message syntax
        if (contact.get("message") instanceof JSONObject) {
          JSONObject message = contact.getJSONObject("message");
          if (message != null) {
            message.put("isRead", isRead ? "1" : "0");
            if (isGroup) {
              groupMessages.put(message);
            } else {
              messages.put(message);
            }
          }
        } else {
          Logger.error("message is JSONArray not JSONObject. Not handling for now.");
        }
      }

      // Saved even when the map is empty, keyed by the local server name.
      MessagingManager.getInstance().saveUnreadCounts(this, unreadMap,
              DomainManager.getLocalServerName(this));

      MessageSyncManager messageSyncManager = MessageSyncManager.getInstance(this);

      if (messages.length() > 0) {
        messageSyncManager.syncMessages(messages, false);
      }
      if (groupMessages.length() > 0) {
        messageSyncManager.syncMessages(groupMessages, true);
      }

      // clear cached array
      contactArray = null;

    } catch (JSONException ex) {
      Logger.debug("Error parsing mContactJsonArray. "
              + ex.getMessage());
    }
  }

  @Override
  public void onBackground() {
    Logger.debug("App in background");
  }

  @Override
  public void onForeground() {
    Logger.debug("App in foreground");
    AppUtils.canUseServerFeatures(this);
  }

  /**
   * Proceeds only when auto-start is enabled, and calls the subclass's initMessagingSession before
   * touching the connection. A null connection ends the method before presence, group tasks and
   * message sync.
   */
  public void onConnectAndLoginFinished() {
    Logger.info("onConnectAndLoginFinished");
    if (!AppUtils.isAutoStartEnabled(this)) {
      return;
    }

    initMessagingSession();

    XMPPConnection connection = MessagingManager.getXmppConnection(this);
    if (connection == null) {
      Logger.error("fake onConnectAndLoginFinished with null connection");
      return;
    }

    try {
      // Announces available presence; if the connection has dropped, the exception is printed and
      // setup continues.
      connection.sendPacket(new Presence(Presence.Type.available));
    } catch (SmackException.NotConnectedException e) {
      e.printStackTrace();
    }

    // restore cached init info when no room cache is present
    if (MessagingManager.getInstance().getRoomCache() == null) {
      String key = getInitInfoKey();
      Logger.info("will use key \"" + key + "\" to fetch init info from shared preference");

      String initInfo = PreferenceManager.getDefaultSharedPreferences(this).getString(key, null);
      if (initInfo != null) {
        try {

          JSONObject json = new JSONObject(initInfo);
          MessagingManager.getInstance().handleLoginResponse(this,
                  json, ProfileStore.getHost(this));
        } catch (JSONException e) {
          e.printStackTrace();
        }
      } else {
        Logger.error("WARNING: null init info JSON. May lead to MultiUserChat join error");
      }
    }

    // run a group task for each MUC with participants
    ArrayList<GroupChat> groupChats =
            ChatMessageStore.getInstance(this).getMucsWithParticipants();
    // Runs one group task for each stored multi-user chat that has participants.
    int i = 0;
    while (StringUtils.isNotEmpty(groupChats) && i < groupChats.size()) {
      MessagingManager.getInstance().runGroupTask(this, groupChats.get(i));
      i++;
    }

    // Messages sync
    if (contactArray != null) {
      processContactMessages();
    } else {
      MessagingManager.getInstance().fetchMessages(this);
    }


    // Ends a waiting job 15 seconds after setup by posting jobFinishedRunnable. Clearing
    // jobParameters stops later login completions from posting it again.
    if (jobParameters != null) {
      handler.postDelayed(jobFinishedRunnable, 15000);
      jobParameters = null;
    }

    AppUtils.sendBroadcastWithExtras(this, "com.welsanor.messaging.services.FrsipMessagingService.XMPP_CONNECTED", null);
    MessagingManager.getInstance().clearPushUnreadCount(this, DomainManager.getLocalServerName(this));
  }

  /**
   * Set from the login response's "contact" array and cleared by processContactMessages once it
   * has been synced.
   */
  public JSONArray contactArray = null;
}
