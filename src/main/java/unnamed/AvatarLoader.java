package unnamed;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * Shows and refreshes user avatars. A user's avatar is served at
 * https://&lt;address&gt;/im/avatar/&lt;user&gt; and loaded through the app's Picasso instance, which
 * records its hash as it arrives.
 */
public final class AvatarLoader {

    private AvatarLoader() {
    }

    public static String getAvatarUrl(Context context, String user) {
        return "https://" + ImageRequestManager.getProfileAddress(context) + "/im/avatar/" + Uri.encode(user);
    }

    /**
     * Loads the user's avatar into the view, showing the placeholder (when not 0) until it
     * arrives and when there is none; with cacheDisabled the avatar is fetched anew.
     */
    public static void loadAvatar(Context context, ImageView view, String user, int placeholder, boolean cacheDisabled) {
        if (user == null || user.isEmpty()) {
            if (placeholder != 0) {
                view.setImageResource(placeholder);
            }
            return;
        }
        RequestCreator request = Picasso.with(context).load(getAvatarUrl(context, user));
        if (placeholder != 0) {
            request.placeholder(placeholder).error(placeholder);
        }
        if (cacheDisabled) {
            request.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).networkPolicy(NetworkPolicy.NO_CACHE);
        }
        request.into(view);
    }

    public static void loadAvatar(Context context, ImageView view, String user, boolean cacheDisabled) {
        loadAvatar(context, view, user, 0, cacheDisabled);
    }

    public static void load(Context context, ImageView view, String user, boolean cacheDisabled) {
        loadAvatar(context, view, user, 0, cacheDisabled);
    }

    /**
     * Drops the cached avatar of the user and fetches it again (the server tells when a user
     * changed it); the callback, which may be null, is told when done either way.
     */
    public static void load(Context context, String user, final Callback callback) {
        String url = getAvatarUrl(context, user);
        Picasso.with(context).invalidate(url);
        Picasso.with(context).load(url).networkPolicy(NetworkPolicy.NO_CACHE).fetch(new com.squareup.picasso.Callback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onFinished();
                }
            }

            @Override
            public void onError() {
                if (callback != null) {
                    callback.onFinished();
                }
            }
        });
    }

    public static void fetchAvatar(Context context, String user, Callback callback) {
        load(context, user, callback);
    }

    public interface Callback {
        void onFinished();
    }
}
