package unnamed;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.welsanor.frsiplibrary.applications.FrsipApplication;

/**
 * Shows a chat message that arrived by push while XMPP was not connected: one notification per
 * room, its count the room's unread pushes; a tap opens the app.
 */
public final class ChatLogHelper {

    public static final String CHANNEL_ID = ChatLogHelper.class.getName() + ":CHAT";

    private ChatLogHelper() {
    }

    public static void showNotification(Context context, Application application, String roomJid, String msgId,
                                        String serverName, String senderId, String roomName, String msg,
                                        boolean alert, int icon, int count) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Chat",
                    alert ? NotificationManager.IMPORTANCE_HIGH : NotificationManager.IMPORTANCE_LOW));
        }
        Intent open = new Intent(context, ((FrsipApplication) application).getLaunchActivity());
        PendingIntent pending = PendingIntent.getActivity(context, 0, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(roomName)
                .setContentText(roomName.equals(senderId) ? msg : senderId + ": " + msg)
                .setNumber(count)
                .setAutoCancel(true)
                .setContentIntent(pending);
        manager.notify((roomJid + "@" + serverName).hashCode(), builder.build());
    }
}
