/*
 * The constructor loads the platform's default trust manager once. For each server check, the
 * user-accepted serial is tried first, then the date check, then the system chain check. Any
 * CertificateException posts askToAccept to the handler and is rethrown, so the current connection
 * always fails. Tapping Yes stores the serial, and later checks return at the first step.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.preference.PreferenceManager;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import welsanor.com.root.R;

/**
 * Trusts certificates the system trusts and those the user accepted (a default preference true
 * under the certificate's serial number, as TlsSocketFactory reads it). For any other certificate
 * the connection fails, and a dialog is posted on the handler asking the user to accept it, so the
 * next attempt passes.
 */
public class AppTrustManager implements X509TrustManager {

    /**
     * Reads and writes the default preferences and hosts the dialog. A context that cannot host a
     * window makes show() throw, which askToAccept catches and logs.
     */
    public final Context context;
    /**
     * The check runs on the connection's thread, while the dialog is built on this handler's
     * looper thread.
     */
    public final Handler handler;
    public final X509TrustManager defaultTrustManager;

    public AppTrustManager(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        // If the factory fails, this stays null and the field keeps it. Every check of a
        // certificate the user has not accepted then fails and offers the dialog.
        X509TrustManager systemTrustManager = null;
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's installed trust store.
            factory.init((KeyStore) null);
            systemTrustManager = (X509TrustManager) factory.getTrustManagers()[0];
        } catch (Exception e) {
            Logger.error(e, "system trust store unavailable");
        }
        this.defaultTrustManager = systemTrustManager;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // The decimal form of the serial number is the preference key that askToAccept writes.
        final String serial = chain[0].getSerialNumber().toString();
        // An accepted serial returns before the date and chain checks, so an accepted certificate
        // passes even after it expires.
        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean(serial, false)) {
            return;
        }
        try {
            // Expired and not-yet-valid certificates throw CertificateException subtypes, so they
            // too reach the catch and offer the dialog.
            chain[0].checkValidity();
            if (defaultTrustManager == null) {
                throw new CertificateException("no system trust store");
            }
            defaultTrustManager.checkServerTrusted(chain, authType);
        } catch (final CertificateException e) {
            final String subject = chain[0].getSubjectDN().getName();
            // The dialog is posted rather than shown here, and the exception below is rethrown
            // without waiting for the user's answer.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    askToAccept(serial, subject);
                }
            });
            throw e;
        }
    }

    public void askToAccept(final String serial, String subject) {
        try {
            new AlertDialog.Builder(context)
                    .setTitle(R.string.certificate_not_trusted)
                    .setMessage(context.getString(R.string.certificate_accept_question, subject))
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // apply updates the in-memory preferences at once, so the next
                            // checkServerTrusted sees the serial even before it reaches disk.
                            PreferenceManager.getDefaultSharedPreferences(context).edit()
                                    .putBoolean(serial, true).apply();
                        }
                    })
                    .setNegativeButton(R.string.no, null)
                    .show();
        } catch (RuntimeException e) {
            Logger.error(e, "cannot ask to accept the certificate of " + subject);
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
