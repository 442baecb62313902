package com.welsanor.frsipMobile.indosat;

import static com.welsanor.frsipMobile.indosat.AppHost.idle;
import static com.welsanor.frsipMobile.indosat.AppHost.launch;
import static com.welsanor.frsipMobile.indosat.AppHost.next;
import static com.welsanor.frsipMobile.indosat.AppHost.waitFor;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.welsanor.frsipMobile.indosat.activities.MainActivity;
import com.welsanor.frsiplibrary.login.RootQrcodeScannerActivity;

import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

/**
 * Sign-in with a QR code from the program's start: the login form's QR button opens the scanner, the device's camera
 * shows it a code, and the form signs in with what the code holds. The codes are the replacement server's
 * (POST /admin/qrcode, as the administrator's portal makes them).
 */
@RunWith(RobolectricTestRunner.class)
public class QrSignInTest extends HostedTestBase {

    /** The app's key setting (qr_code_key, src/main/res/values/login.xml). */
    private static final String KEY = "QR_KEY_PLACEHOLDER";

    @BeforeClass
    public static void startServer() throws Exception {
        AppHost.startServer(List.of("--qr-key", KEY), "alice:secret:1001:Alice A");
    }

    @Test
    public void theServersCodeFillsInTheFormAndSignsIn() throws Exception {
        String code = AppHost.rest("POST", "/admin/qrcode", null, "username", "alice").getString("code");
        Activity login = launch();
        scan(login, code);
        assertEquals("alice", ((TextView) login.findViewById(R.id.setup_username)).getText().toString());
        assertEquals("127.0.0.1:" + AppHost.port, ((TextView) login.findViewById(R.id.setup_domain)).getText().toString());
        assertEquals(MainActivity.class, next(login, 30000).getClass());
    }

    @Test
    public void aCodeUnderAnotherKeyOrOfOtherTextIsRefused() throws Exception {
        Activity login = launch();
        String details = "{\"username\":\"alice\",\"password\":\"secret\",\"server\":\"127.0.0.1:" + AppHost.port + "\"}";
        for (String code : new String[] {seal(details, "ANOTHER_KEY"), seal("alice secret", KEY)}) {
            int shown = ShadowToast.shownToastCount();
            scan(login, code);
            assertEquals(shown + 1, ShadowToast.shownToastCount());
            assertEquals("Error processing QR code. Please try again", ShadowToast.getTextOfLatestToast());
        }
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    /**
     * Taps the form's QR button; the device makes the scanner's preview surface, on which it opens the camera, and
     * the camera's preview frames (NV21: the Y plane, black 0 and white 255, then the chroma, not read) hold a QR
     * code of the text; the scanner's result goes back to the form as Android hands it.
     */
    private static void scan(Activity login, String text) throws Exception {
        assertTrue("start-up requests still running", waitFor(AppHost::requestsDone, 30000));
        login.findViewById(R.id.ivScanSmall).performClick();
        RootQrcodeScannerActivity scanner = (RootQrcodeScannerActivity) next(login, 10000);
        SurfaceView preview = (SurfaceView) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // the camera sends frame after frame while the user holds the phone over the code, each a little nearer or
        // turned; the scanner passes over a frame it reads no code in (zxing's detector misses a few codes drawn
        // clean at one size) and finishes on the first it reads
        Camera.Size size = scanner.camera.getParameters().getPreviewSize();
        int side = Math.min(size.width, size.height);
        for (int frame = 0; frame < 8 && !scanner.isFinishing(); frame++) {
            shadowOf(scanner.camera).invokePreviewCallback(frame(text, size, side * (4 - frame / 2) / 4, frame % 2 == 1));
        }
        assertTrue("the scanner read no code", scanner.isFinishing());
        shadowOf(login).receiveResult(scanner.getIntent(), shadowOf(scanner).getResultCode(),
                shadowOf(scanner).getResultIntent());
        idle();
    }

    /** A preview frame (NV21) with the code drawn side pixels wide in its middle, turned a quarter when asked. */
    private static byte[] frame(String text, Camera.Size size, int side, boolean turned) throws Exception {
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, 0, size.width * size.height, (byte) 255);
        int left = (size.width - side) / 2;
        int top = (size.height - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                boolean dark = turned ? code.get(y, side - 1 - x) : code.get(x, y);
                frame[(top + y) * size.width + left + x] = (byte) (dark ? 0 : 255);
            }
        }
        return frame;
    }

    /** The text encrypted as the app's codes are (AES/CBC/PKCS5Padding, zero IV, the key's first 16 bytes), in Base64. */
    private static String seal(String text, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key.getBytes(UTF_8), 16), "AES"),
                new IvParameterSpec(new byte[16]));
        return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(UTF_8)));
    }
}
