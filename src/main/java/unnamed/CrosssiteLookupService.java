/*
 * Looks up a remote user's display name off the main thread and delivers either a contact or an
 * error message back on the main thread. lookup starts a new thread for each call, reads the vCard
 * through the connection that ConnectionManager holds, and picks a name from it. post then wraps
 * the outcome in a Runnable on a main-looper Handler. Each path through the thread ends in a
 * single post.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.vcardtemp.VCardManager;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;

/**
 * Finds the name of a chat user of another site: the vCard of extension@domain, read over the
 * signed-in XMPP connection. The listener hears the answer on the main thread.
 */
public class CrosssiteLookupService {

    public static final CrosssiteLookupService Instance = new CrosssiteLookupService();

    public interface LookupListener {
        void onSuccess(CrosssiteContact crosssiteContact);

        void onError(String errorMsg);
    }

    public void lookup(final Context context, final String extension, final String domain, final LookupListener listener) {
        // The Handler is bound to the main looper rather than the caller's, so lookup may be
        // called from any thread and the listener still runs on the main thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                ConnectionManager manager = ConnectionManager.getInstance(context);
                XMPPTCPConnection connection = manager.getConnection();
                if (!manager.isConnected()) {
                    post(handler, listener, null, "Not connected");
                    return;
                }
                try {
                    VCard vCard = VCardManager.getInstanceFor(connection).loadVCard(extension + "@" + domain);
                    String name = vCard.getField("FN");
                    // The name falls back in order: FN, then first and last name joined and
                    // trimmed, then nickname, then the extension itself. For example, no FN and
                    // first name "Ann" with no last name gives "Ann", and an empty vCard gives the
                    // extension.
                    if (name == null || name.trim().isEmpty()) {
                        String first = vCard.getFirstName() == null ? "" : vCard.getFirstName();
                        String last = vCard.getLastName() == null ? "" : vCard.getLastName();
                        name = (first + " " + last).trim();
                    }
                    if (name.isEmpty()) {
                        name = vCard.getNickName() == null || vCard.getNickName().isEmpty() ? extension : vCard.getNickName();
                    }
                    post(handler, listener, new CrosssiteContact(extension, domain, name), null);
                } catch (Exception e) {
                    Logger.error(e, "Cannot look up %s@%s", extension, domain);
                    // String.valueOf turns a null exception message into the text "null", so
                    // onError always gets a non-null string.
                    post(handler, listener, null, String.valueOf(e.getMessage()));
                }
            }
        }).start();
    }

    private static void post(Handler handler, final LookupListener listener, final CrosssiteContact contact, final String error) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A null contact is how post tells the error case from success, so a successful
                // lookup must always pass a contact.
                if (contact != null) {
                    listener.onSuccess(contact);
                } else {
                    listener.onError(error);
                }
            }
        });
    }
}
