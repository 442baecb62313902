/*
 * Posts a missed-call notification for each call and remembers which call ids were notified, so
 * they can all be cancelled later. showNotification builds the notification from the stored sound
 * and vibration settings. On Android O and later it also swaps the saved channel when the channel
 * id changes. It then posts under the call id's hash code and records the id. clearNotifications
 * cancels each recorded id's hash and empties the record. Both the channel id and the call ids
 * live in one SharedPreferences file.
 */
package unnamed

import android.app.Activity
import android.app.Notification
import android.app.NotificationChannel
import androidx.core.app.NotificationCompat
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.media.AudioAttributes
import android.os.Build
import com.welsanor.call.R

object MissedCallNotifier {
    @JvmField
    var notifiedCallIdsKey = "com.welsanor.call.notif.MissedCallNotificationManager.NOTIFIED_CALL_ID"
    @JvmField
    val DEFAULT_CHANNEL_ID = MissedCallNotifier::class.java.name + ":" + "MISSED_CALL_NOTIF_CHANNEL_ID"
    @JvmField
    val CHANNEL_ID_KEY_SUFFIX = MissedCallNotifier::class.java.name + ":" + "CHANNEL_ID_KEY"

    @Suppress("unused")
    @JvmStatic
    fun showNotification(context: Context, mainActivity: Class<out Activity>, smallIcon: Int, callId: String, name: String) {
        Logger.log("Showing missed call notification $callId $name")
        val notificationManager = getNotificationManager(context)
        // Request code 0 with the same intent means every missed-call notification shares one
        // PendingIntent opening mainActivity.
        val contentIntent = PendingIntent.getActivity(
                context,
                0,
                Intent(context, mainActivity),
                PendingIntent.FLAG_UPDATE_CURRENT
        )

        val notifTitle = context.getString(R.string.missed_call_notif, name)
        val notifSubtext = context.getString(R.string.tap_to_open)
        val notificationUri = PreferenceHelper.getInstance().getNotificationUri(context)
        val ringIsEnabled = PreferenceHelper.getInstance().isSoundsEnabled(context)
        val vibrateIsEnabled = PreferenceHelper.getInstance().isVibrateEnabled(context)
        // The channel id is the sound URI, plus the sound and vibration settings when either is
        // off, so picking a new sound or changing a setting yields a new channel; an existing
        // channel keeps its original sound and vibration settings.
        val channelId = if (ringIsEnabled && vibrateIsEnabled) notificationUri.toString()
                else "$notificationUri:$ringIsEnabled:$vibrateIsEnabled"
        // Priority, sound and defaults set on the builder only take effect below Android O; from O
        // on, the channel configured below governs them.
        val builder = NotificationCompat.Builder(context, channelId).apply {
            setSmallIcon(smallIcon)
            setContentTitle(notifTitle)
            setTicker(notifTitle)
            setContentText(notifSubtext)
            setContentIntent(contentIntent)
            setPriority(Notification.PRIORITY_HIGH)
        }

        if (ringIsEnabled) {
            builder.setSound(notificationUri)
        }

        if (vibrateIsEnabled) {
            builder.setDefaults(Notification.DEFAULT_LIGHTS or Notification.DEFAULT_VIBRATE)
        } else {
            builder.setDefaults(Notification.DEFAULT_LIGHTS)
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val previousChannelId = getChannelId(context)
            // Example: sounds on, vibration off, sound URI U gives "U:true:false"; if "U" was
            // saved, channel "U" is deleted and the new id saved before the new channel is
            // created.
            if (channelId != previousChannelId) {
                notificationManager.deleteNotificationChannel(previousChannelId)
                saveChannelId(context, channelId)
                Logger.log("Deleted old channel id $previousChannelId")
                Logger.log("New channel id = $channelId")
            }

            val channel = NotificationChannel(channelId, "Missed call", NotificationManager.IMPORTANCE_HIGH).apply {
                if (ringIsEnabled) {
                    setSound(notificationUri, AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .build())
                } else {
                    setSound(null, null)
                }

                // Configure the notification channel.
                enableLights(true)
                enableVibration(vibrateIsEnabled)
            }
            notificationManager.createNotificationChannel(channel)
        }
        // Using callId.hashCode() as the id makes a repeat notification for the same call replace
        // the earlier one. clearNotifications relies on the same hash to cancel it.
        // FLAG_AUTO_CANCEL dismisses it on tap.
        notificationManager.notify(callId.hashCode(), builder.build().apply { this.flags = this.flags or Notification.FLAG_AUTO_CANCEL })
        // Recorded only after notify returns, so clearNotifications later knows to cancel it.
        addNotifiedCallId(context, callId)
        Logger.log("Missed call notification successfully shown")
    }

    @Suppress("unused")
    @JvmStatic
    fun clearNotifications(context: Context) {
        // Only ids recorded by addNotifiedCallId are cancelled.
        for (notifiedCallId in getNotifiedCallIds(context)) {
            getNotificationManager(context).cancel(notifiedCallId.hashCode())
        }

        val editor = getPreferences(context).edit()
        // Stores an empty set rather than removing the key, so getNotifiedCallIds reads an empty
        // set either way.
        editor.putStringSet(notifiedCallIdsKey, emptySet())
        editor.apply()
    }

    @JvmStatic
    fun getNotificationManager(context: Context): NotificationManager {
        return context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    fun saveChannelId(context: Context, channelId: String) {
        val editor = getPreferences(context).edit()
        editor.putString(ProfileStore.getSipUri(context) + CHANNEL_ID_KEY_SUFFIX, channelId)
        editor.apply()
    }

    fun getChannelId(context: Context) : String? {
        // Keyed by SIP URI, so each profile keeps its own saved channel id.
        return getPreferences(context).getString(ProfileStore.getSipUri(context) + CHANNEL_ID_KEY_SUFFIX, DEFAULT_CHANNEL_ID)
    }

    fun getNotifiedCallIds(context: Context): MutableSet<String> {
        // The elvis fallback guarantees a non-null set even if the stored value is null.
        return getPreferences(context).getStringSet(notifiedCallIdsKey, LinkedHashSet()) ?: LinkedHashSet()
    }

    fun addNotifiedCallId(context: Context, callId: String) {
        // Copy: the set returned by SharedPreferences must not be modified in place
        val callIds = LinkedHashSet(getNotifiedCallIds(context))
        callIds.add(callId)

        val editor = getPreferences(context).edit()
        editor.putStringSet(notifiedCallIdsKey, callIds)
        editor.apply()
    }

    fun getPreferences(context: Context): SharedPreferences {
       // The file is named after FcmHelper's simple class name and holds both the channel ids and
       // the notified call ids.
       return context.getSharedPreferences(FcmHelper::class.java.simpleName, Context.MODE_PRIVATE)
    }

}
