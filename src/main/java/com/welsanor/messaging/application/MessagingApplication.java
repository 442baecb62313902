package com.welsanor.messaging.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.welsanor.frsiplibrary.applications.FrsipApplication;
import com.welsanor.messaging.activities.MessagingBaseActivity;
import com.welsanor.messaging.services.FrsipMessagingJobService;
import com.welsanor.messaging.services.FrsipMessagingService;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.picasso.Downloader;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import unnamed.AvatarRequestHandler;
import unnamed.CacheCleaner;
import unnamed.ConnectionManager;
import unnamed.FileUtil;
import unnamed.HttpClientFactory;
import unnamed.ImageCache;
import unnamed.MessagingManager;
import unnamed.ServerCapabilities2;
import unnamed.TlsSocketFactory;

/**
 * Base application for messaging apps. Holds the messaging service, the app component and the
 * local domain, and sets up avatar loading when created.
 */
public abstract class MessagingApplication extends FrsipApplication {

    /**
     * Tag string built from the simple class name, so it follows a rename of the class.
     */
    public final static String TAG2 = MessagingApplication.class.getSimpleName();

    /**
     * Reference to the hosted {@link FrsipMessagingService}.
     */
    public FrsipMessagingService messagingService;
    public ImageCache appComponent;
    public String localDomain;
    /**
     * Stays false until setLocalDomain is called with a non-empty string.
     */
    public boolean hasLocalDomain = false;

    public ImageCache getAppComponent() {
        return appComponent;
    }

    /**
     * Get the {@link FrsipMessagingService} that is hosted in this application.
     */
    public FrsipMessagingService getMessagingService() {
        return messagingService;
    }

    /**
     * Get the name of the local domain.
     */
    public String getLocalDomain() {
        return localDomain;
    }

    /**
     * Check if there is a local domain.
     *
     * @return true when a non-empty local domain has been set. Otherwise, false.
     */
    public boolean hasLocalDomain() {
        return hasLocalDomain;
    }

    /**
     * Whether the app is shown in landscape; messaging screens on phones keep that orientation.
     */
    public boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Signs out and then lets the messaging manager re-initialise its services.
     */
    @Override
    public void signOut(boolean hac) {
        super.signOut(hac);
        // Runs after the base sign-out has finished, so the messaging services are set up again on
        // the signed-out state.
        MessagingManager.initializeXmppServices(this);
    }

    /**
     * Gets the drawable resource id of the app's notification icon.
     * @return The drawable resource id of the app's notification icon.
     */
    public abstract int getNotificationIcon();

    /**
     * Resolves the given address.
     *
     * @param address
     * @return the resolved address
     */
    public abstract String resolveAddress(String address);

    /**
     * Get the class of the {@link FrsipMessagingService} that is hosted in this application.
     */
    public abstract Class<? extends FrsipMessagingService> getMessagingServiceClass();

    /**
     * Get the class of the messaging job service.
     */
    public abstract Class<? extends FrsipMessagingJobService> getJobServiceClass();

    /**
     * Get the name used to set up the base path for app files.
     */
    public abstract String getAppName();

    /**
     * Hook for messaging activities; does nothing by default.
     *
     * @param activity
     */
    public void attachActivity(MessagingBaseActivity activity) {

    }

    @Override
    public void onAppBackgrounded() {
        super.onAppBackgrounded();
    }

    @Override
    public void onAppForegrounded() {
        super.onAppForegrounded();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        //Services
        FileUtil.setBasePath(getAppName());
        ConnectionManager.initialize();
        setAppComponent(new ImageCache(this));
        // Registers this instance with the messaging singleton; onTerminate clears it again.
        MessagingManager.getInstance().setApplication(this);

        // Sets process-wide defaults, so they apply to every HttpsURLConnection opened after this
        // point.
        SslConfigurer.configureSsl(this);

        // Avatar provider
        OkHttpClient client = HttpClientFactory.createClient(this);
        client.setCache(new Cache(AvatarRequestHandler.getCacheDirectory(this), Integer.MAX_VALUE));
        AvatarRequestHandler contactPhotoHandler = new AvatarRequestHandler(this);
        final OkHttpDownloader avatarDownloader = new OkHttpDownloader(client);

        Picasso.Builder builder = new Picasso.Builder(this);
        builder.downloader(avatarDownloader);
        builder.addRequestHandler(contactPhotoHandler);

        builder.listener(new Picasso.Listener() {
            @Override
            public void onImageLoadFailed(Picasso picasso, Uri uri, Exception e) {
                if (e == null) return;
                String message = e.getLocalizedMessage();
                if (message != null && message.contains("304")) {
                }
            }
        });

        builder.addRequestHandler(new RequestHandler() {
            @Override
            public RequestHandler.Result load(Request request, int networkPolicy) throws IOException {
                Downloader.Response response = avatarDownloader.load(request.uri, networkPolicy);
                if (response == null) return null;

                InputStream is = response.getInputStream();
                if (is == null) return null;

                ByteArrayOutputStream baos = new ByteArrayOutputStream();

                byte[] byteChunk = new byte[1024];
                int n;

                // read returns -1 only at end of stream; a read of 0 bytes loops again.
                try {
                    while ((n = is.read(byteChunk)) > -1) {
                        baos.write(byteChunk, 0, n);
                    }
                } finally {
                    is.close();
                }
                baos.flush();

                // The sender and the hash are recorded before the bytes are returned, so each
                // successful network fetch updates the stored avatar hash for that sender.
                String senderBareJid = AvatarRequestHandler.getJidFromUrl(MessagingApplication.this, request.uri.toString());
                String avatarHash = FileUtil.hashToHex(ServerCapabilities2.computeDigest(new ByteArrayInputStream(baos.toByteArray())));

                MessagingManager.getInstance().setAvatarUrl(MessagingApplication.this, senderBareJid, avatarHash);
                // toByteArray returns a fresh copy, so this stream starts at the first byte even
                // though the digest above has consumed its own copy.
                return new RequestHandler.Result(new ByteArrayInputStream(baos.toByteArray()), Picasso.LoadedFrom.NETWORK);
            }

            @Override
            public boolean canHandleRequest(Request request) {
                // Only network requests are accepted by this handler.
                String scheme = request.uri.getScheme();
                return "http".equals(scheme) || "https".equals(scheme);
            }
        });
        Picasso picasso = builder.build();
        picasso.setIndicatorsEnabled(false);
        picasso.setLoggingEnabled(false);
        Picasso.setSingletonInstance(picasso);

        // Runs last, after the builder result has been made the singleton above.
        clearAvatarsIfNeeded();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Undoes the registration made in onCreate.
        MessagingManager.getInstance().setApplication((MessagingApplication) null);
    }

    /**
     * Clears the avatar cache once; the two preference flags record that it has been done.
     */
    public final void clearAvatarsIfNeeded() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Both flags default to true, so a fresh install also clears the cache once.
        boolean clearAvatars4_3 = sharedPreferences.getBoolean("com.welsanor.messaging.application.MessagingApplication.CLEAR_AVATARS_4_3", true);
        boolean clearAvatars4_3_1 = sharedPreferences.getBoolean("com.welsanor.messaging.application.MessagingApplication.CLEAR_AVATARS_4_3_1", true);
        // Clears if either flag is still true. Once both have been written false, this never runs
        // again unless the preferences are wiped.
        if (clearAvatars4_3 || clearAvatars4_3_1) {
            CacheCleaner.clearCache(Picasso.with(this));
            sharedPreferences.edit().putBoolean("com.welsanor.messaging.application.MessagingApplication.CLEAR_AVATARS_4_3", false).apply();
            // Two separate edits, each applied asynchronously; the in-memory values change at
            // once.
            sharedPreferences.edit().putBoolean("com.welsanor.messaging.application.MessagingApplication.CLEAR_AVATARS_4_3_1", false).apply();
        }
    }

    public final void setAppComponent(ImageCache application) {
        appComponent = application;
    }

    /**
     * Set the {@link FrsipMessagingService} reference.
     **/
    public void setMessagingService(FrsipMessagingService messagingService) {
        this.messagingService = messagingService;
    }

    /**
     * Set the name of the local domain (e.g. example.com).
     *
     * @param localDomain
     */
    public void setLocalDomain(String localDomain) {
        // A null argument throws here before either field changes. Any non-empty string, including
        // whitespace only, counts as a local domain.
        hasLocalDomain = !localDomain.equals("");
        this.localDomain = localDomain;
    }


    /**
     * Installs the default SSL socket factory and hostname verifier for HttpsURLConnection.
     */
    public static class SslConfigurer {

        /**
         * Sets the default SSL socket factory and hostname verifier; failures are ignored.
         */
        public static void configureSsl(Context context) {
            try {
                // The app's trust check: certificates the user accepted (by serial), else the
                // system's. If anything here throws, the verifier below is not replaced either.
                HttpsURLConnection.setDefaultSSLSocketFactory(new TlsSocketFactory(null, context).sslContext.getSocketFactory());
                // Checks the requested host name against the peer certificate using the platform's verifier
                final HostnameVerifier platformVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
                // The platform verifier is captured before the replacement is installed at 273.
                // Reading the default inside verify would return this wrapper itself and recurse.
                HostnameVerifier verifier = new HostnameVerifier() {
                    @Override
                    public boolean verify(String hostname, SSLSession session) {
                        return platformVerifier.verify(hostname, session);
                    }
                };
                HttpsURLConnection.setDefaultHostnameVerifier(verifier);
            } catch (Exception e) {
            }
        }
    }
}
