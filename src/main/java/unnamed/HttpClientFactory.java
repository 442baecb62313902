package unnamed;

import android.content.Context;

import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

/**
 * Builds the HTTP client that downloads avatars. It uses the app's SSL settings, installed as the
 * HttpsURLConnection defaults when the application starts.
 */
public final class HttpClientFactory {

    private HttpClientFactory() {
    }

    public static OkHttpClient createClient(Context context) {
        OkHttpClient client = new OkHttpClient();
        client.setConnectTimeout(15, TimeUnit.SECONDS);
        client.setReadTimeout(20, TimeUnit.SECONDS);
        client.setSslSocketFactory(HttpsURLConnection.getDefaultSSLSocketFactory());
        client.setHostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
        return client;
    }
}
