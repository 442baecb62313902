package unnamed;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Requests on the server's TCP control channel (port 13134): one XML request per connection, sent
 * encrypted as the settings screens send theirs, answered by one line.
 */
public class BaseRequestHandler {

    /**
     * The channel's key (AES/CBC with a zero IV, cut to 16 bytes), the settings screens' own.
     */
    static final String CHANNEL_KEY = "YOUR_16_BYTE_KEY";

    /**
     * A request in the channel's encrypted form, <request><encrypt>BASE64</encrypt></request>.
     */
    public static String encrypt(String request) throws Exception {
        return "<request><encrypt>" + Base64Codec.encode(crypt(Cipher.ENCRYPT_MODE, request.getBytes("UTF-8")))
                + "</encrypt></request>";
    }

    /**
     * An answer as plain text: decrypted when it came encrypted.
     */
    public static String decrypt(String answer) throws Exception {
        if (answer == null || !answer.contains("<encrypt>"))
            return answer;
        String sealed = answer.substring(answer.indexOf("<encrypt>") + 9, answer.indexOf("</encrypt>"));
        return new String(crypt(Cipher.DECRYPT_MODE, Base64Codec.decode(sealed)), "UTF-8");
    }

    static byte[] crypt(int mode, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(Arrays.copyOf(CHANNEL_KEY.getBytes("UTF-8"), 16), "AES"),
                new IvParameterSpec(new byte[16]));
        return cipher.doFinal(data);
    }

    /**
     * Announces a sign in: sends the account's credentials on the channel, off the main thread.
     * The answer is only logged.
     */
    public static void send(Context context, final String host, final String port, final String user,
                            final String password) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String request = "<request><auth>"
                        + "<user>" + TextEncoder.encode(user) + "</user>"
                        + "<password>" + TextEncoder.encode(password) + "</password>"
                        + "</auth></request>";
                Socket socket = new Socket();
                try {
                    socket.connect(new InetSocketAddress(host.trim(), Integer.parseInt(port.trim())), 15000);
                    socket.setSoTimeout(15000);
                    OutputStream out = socket.getOutputStream();
                    out.write(encrypt(request).getBytes("UTF-8"));
                    out.flush();
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
                    Logger.debug("sign in announced, answer: " + decrypt(in.readLine()));
                } catch (Exception e) {
                    Logger.error(e, "sign in announcement failed");
                } finally {
                    try {
                        socket.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }).start();
    }

    /**
     * Failure report of a request on the channel.
     */
    public interface RequestCallback {
        void onError(String error);
    }

    /**
     * Told once the channel has answered an action, or of its failure.
     */
    public interface DoneCallback extends RequestCallback {
        void onSuccess();
    }

    public static ApiClient getRequestHandler(Context context) {
        return new ApiClient(context);
    }

    public static ApiClient getHandler(Context context) {
        return getRequestHandler(context);
    }
}
