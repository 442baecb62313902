package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.provider.ContactsContract;

import com.squareup.picasso.Picasso;
import com.welsanor.messaging.application.MessagingApplication;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads contact photos of the phone's address book (content://com.android.contacts/...) for the
 * avatar loader; the avatars of chat users come from the server as
 * https://&lt;address&gt;/im/avatar/&lt;user&gt;, kept in an HTTP cache folder.
 */
public class AvatarRequestHandler extends RequestHandler {

    public final Context context;

    public AvatarRequestHandler(Context context) {
        this.context = context.getApplicationContext();
    }

    public static File getCacheDirectory(Context context) {
        File dir = new File(context.getCacheDir(), "avatars");
        dir.mkdirs();
        return dir;
    }

    /**
     * The bare JID of the user whose avatar the URL names: the user of an avatar URL, with the
     * local domain added when the user has none.
     */
    public static String getJidFromUrl(Context context, String url) {
        String user = Uri.parse(url).getLastPathSegment();
        if (user == null || user.contains("@")) {
            return user;
        }
        String domain = ((MessagingApplication) context.getApplicationContext()).getLocalDomain();
        return domain == null || domain.isEmpty() ? user : user + "@" + domain;
    }

    @Override
    public boolean canHandleRequest(Request request) {
        Uri uri = request.uri;
        return uri != null && ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())
                && ContactsContract.AUTHORITY.equals(uri.getAuthority());
    }

    @Override
    public Result load(Request request, int networkPolicy) throws IOException {
        InputStream in = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), request.uri, true);
        return in == null ? null : new Result(in, Picasso.LoadedFrom.DISK);
    }
}
