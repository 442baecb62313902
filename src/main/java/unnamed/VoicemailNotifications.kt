package unnamed

import timber.log.Timber
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import androidx.core.app.NotificationCompat
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.media.AudioAttributes
import android.os.Build
import com.welsanor.call.R
import com.welsanor.frsiplibrary.applications.FrsipApplication

/**
 * Uses one fixed id, so each new voicemail notice replaces the last one instead of adding another.
 */
object VoicemailNotifications {
    private var notificationId = 99
    private val defaultChannelId = VoicemailNotifications::class.java.name + ":VOICEMAIL_NOTIF_CHANNEL_ID"
    private val channelIdKey = VoicemailNotifications::class.java.name + ":CHANNEL_ID_KEY"

    fun showNotification(context: Context, mApplication: FrsipApplication, icon: Int, newCount: Int) {
        val notificationManager = getNotificationManager(context)

        // cancel any current notifications
        notificationManager.cancel(notificationId)

        // set the intent for when clicked
        val openPendingIntent = PendingIntent.getActivity(context, 0, Intent(context, mApplication.getLaunchActivity()), PendingIntent.FLAG_UPDATE_CURRENT)

        // create a notification builder
        val title = context.getString(R.string.youve_got_new_voice_mail, newCount.toString())
        val content = context.getString(R.string.tap_to_open)
        val notificationSound = PreferenceHelper.getInstance().getNotificationUri(context)

        val enableSounds = PreferenceHelper.getInstance().isSoundsEnabled(context)
        val enableVibrate = PreferenceHelper.getInstance().isVibrateEnabled(context)

        // The sound URI string, plus the sound and vibration settings when either is off, is
        // passed as the channel id, matching the channel created below on Oreo and above.
        val channelId = if (enableSounds && enableVibrate) notificationSound.toString()
                else notificationSound.toString() + ":" + enableSounds + ":" + enableVibrate
        val notificationBuilder = NotificationCompat.Builder(context, channelId)
        notificationBuilder.setSmallIcon(icon)

        notificationBuilder.setContentTitle(title)
        notificationBuilder.setTicker(title)
        notificationBuilder.setContentText(content)
        notificationBuilder.setContentIntent(openPendingIntent)
        // Priority only applies below Oreo. From Oreo on, the channel's importance governs.
        notificationBuilder.setPriority(Notification.PRIORITY_HIGH)
        notificationBuilder.setNumber(newCount)

        if (enableSounds) {
            notificationBuilder.setSound(notificationSound)
        }

        if (enableVibrate) {
            // Lights are always requested. Vibration is added only when enabled.
            notificationBuilder.setDefaults(Notification.DEFAULT_VIBRATE or Notification.DEFAULT_LIGHTS)
        } else {
            notificationBuilder.setDefaults(Notification.DEFAULT_LIGHTS)
        }

        // create a channel if not exist if oreo and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // check if user has changed the notif sound
            val currentChannelId = getChannelId(context)
            // On Oreo and above a channel's sound cannot change after creation, so channels are
            // keyed by sound URI and sound/vibration settings. When these change, the old channel
            // is deleted and the new id is stored.
            if (channelId != currentChannelId) {
                notificationManager.deleteNotificationChannel(currentChannelId)
                saveChannelId(context, channelId)
                Timber.d("Deleted old channel id " + currentChannelId)
                Timber.d("New channel id = " + channelId)
            }
            // create the channel with the computed channel id
            val ringtoneChannel = NotificationChannel(channelId, "Voicemail",
                    NotificationManager.IMPORTANCE_HIGH)
            // If a channel with this id already exists, createNotificationChannel keeps that
            // channel's existing sound and vibration settings.
            if (enableSounds) {
                ringtoneChannel.setSound(notificationSound, AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build())
            } else {
                ringtoneChannel.setSound(null, null)
            }
            // set the channel properties
            ringtoneChannel.enableLights(true)
            ringtoneChannel.enableVibration(enableVibrate)

            notificationManager.createNotificationChannel(ringtoneChannel)
        }

        // get the notification
        val notification = notificationBuilder.build()

        // dismiss the notification once it is tapped
        notification.flags = notification.flags or Notification.FLAG_AUTO_CANCEL

        // show the notification
        notificationManager.notify(notificationId, notification)
    }

    /**
     * Get the notification manager
     *
     * @return The notification manager
     */
    private fun getNotificationManager(context: Context): NotificationManager {
        return context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    private fun getPreferences(context: Context): SharedPreferences {
        // Shares the preferences file named after FcmHelper.
        return context.getSharedPreferences(FcmHelper::class.java.simpleName,
                Context.MODE_PRIVATE)
    }

    private fun saveChannelId(context: Context, channelId: String) {
        val sharedPreferences = VoicemailNotifications.getPreferences(context)
        val editor = sharedPreferences.edit()
        // The key is prefixed with the profile's SIP URI, so each profile keeps its own channel
        // id.
        editor.putString(ProfileStore.getSipUri(context) + channelIdKey,
                channelId)
        editor.apply()
    }

    fun getChannelId(context: Context): String? {
        val sharedPreferences = VoicemailNotifications.getPreferences(context)
        // Returns defaultChannelId when nothing has been saved for this profile yet.
        return sharedPreferences.getString(ProfileStore.getSipUri(context) + channelIdKey,
                defaultChannelId)
    }
}
