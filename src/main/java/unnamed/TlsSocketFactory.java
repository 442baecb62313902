/*
 * Socket factory whose SSLContext uses a custom server trust manager. A leaf certificate is
 * accepted outright if the default shared preferences hold true under its serial number; otherwise
 * the date is checked and the system default trust manager decides. Both createSocket overrides
 * build sockets from this context rather than the parent's, and they limit each socket to TLSv1.1
 * and TLSv1.2.
 */
package unnamed;

import android.content.Context;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class TlsSocketFactory extends SSLSocketFactory {
    /**
     * Field initialisers run after super(trustStore) and before the constructor body, so the
     * context exists when init is called below.
     */
    public SSLContext sslContext = SSLContext.getInstance("TLS");

    public TlsSocketFactory(KeyStore trustStore, final Context context) throws KeyManagementException, NoSuchAlgorithmException, KeyStoreException, UnrecoverableKeyException {
        super(trustStore);

        // system trust manager used for certificates the user has not accepted
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        // Takes the first trust manager from the platform default factory and casts it to
        // X509TrustManager for the fallback checks.
        final X509TrustManager defaultTrustManager = (X509TrustManager) factory.getTrustManagers()[0];

        TrustManager tm = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {

            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                // The preference key is the leaf serial number in decimal, so serial 255 looks up
                // "255". Without that entry, checkValidity throws for an expired or not-yet-valid
                // leaf before the chain is checked against the system trust store.
                if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean(chain[0].getSerialNumber().toString(), false)) {
                    // found the cert in our trusted list, don't need to care about the expiry date
                } else {
                    // check expiry date
                    chain[0].checkValidity();
                    defaultTrustManager.checkServerTrusted(chain, authType);
                }
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return null;
            }
        };

        // Null key managers and a null SecureRandom leave those to the provider defaults, so only
        // the trust manager is customised.
        sslContext.init(null, new TrustManager[]{tm}, null);
    }

    /**
     * Null and non-SSL sockets come back unchanged. SSL sockets get exactly the two listed
     * protocols enabled.
     */
    public final Socket enableSecureProtocols(Socket socket) {
        if (socket != null && (socket instanceof SSLSocket)) {
            ((SSLSocket) socket).setEnabledProtocols(new String[]{"TLSv1.1", "TLSv1.2"});
        }
        return socket;
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
        // Layers TLS over an already connected socket using this class's context.
        Socket ss = sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        enableSecureProtocols(ss);
        return ss;
    }

    @Override
    public Socket createSocket() throws IOException {
        Socket socket = sslContext.getSocketFactory().createSocket();
        enableSecureProtocols(socket);
        return socket;
    }
}
