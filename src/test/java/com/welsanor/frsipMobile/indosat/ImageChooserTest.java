package com.welsanor.frsipMobile.indosat;

import static com.welsanor.frsipMobile.indosat.AppHost.idle;
import static com.welsanor.frsipMobile.indosat.AppHost.next;
import static com.welsanor.frsipMobile.indosat.AppHost.runStartedServices;
import static com.welsanor.frsipMobile.indosat.AppHost.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.impl.CameraMetadataNative;
import android.hardware.camera2.params.StreamConfiguration;
import android.hardware.camera2.params.StreamConfigurationDuration;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.welsanor.frsipMobile.indosat.messaging.ConversationActivity;
import com.welsanor.imagechooser.activity.ImageChooserActivity;
import com.welsanor.imagechooser.activity.PreviewImageActivity;
import com.welsanor.imagechooser.camera.CameraActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl;
import org.robolectric.shadows.ShadowCameraDeviceImpl;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.util.ReflectionHelpers;

import unnamed.Camera2Fragment;
import unnamed.ChatMessageStore;
import unnamed.ConnectionManager;
import unnamed.FileUtils;
import unnamed.ImageFolderFragment;
import unnamed.Message2;

/**
 * Images for a chat: chosen from the device's storage in the image chooser or taken with the camera, previewed
 * with a caption and handed back to the chat window; the device's media store holds the images the test puts on the
 * storage.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageChooserTest extends HostedTestBase {

    @BeforeClass
    public static void startServers() throws Exception {
        AppHost.startServer("alice:secret:1001:Alice A", "bob:secret2:1002:Bob B");
        AppHost.startXmpp("alice:secret", "bob:secret2");
    }

    @Before
    public void deviceStorage() {
        DeviceMediaStore.install();
        // the user allows the app the camera and the storage
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Puts a picture on the storage, taken at the time given, and lists it in the media store. */
    private static File picture(String folder, String name, int width, long taken) throws Exception {
        // the storage root the chooser took when its class loaded (the host gives each test a new one)
        File file = new File(ImageChooserActivity.externalStorageRoot, folder + "/" + name);
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(width, 40, BufferedImage.TYPE_INT_RGB), "jpg", file);
        file.setLastModified(taken);
        DeviceMediaStore.scan(RuntimeEnvironment.getApplication(), file, taken);
        return file;
    }

    /** Signs alice in and opens her chat with bob, as the chat list does. */
    private static ConversationActivity chatWithBob() throws Exception {
        Activity main = AppHost.signIn("alice", "secret");
        runStartedServices();
        assertTrue(waitFor(ConnectionManager.getInstance(main)::isConnected, 20000));
        return (ConversationActivity) AppHost.start(new Intent(main, ConversationActivity.class).putExtra("other_id", "bob"));
    }

    /** The files of the chat with bob that are uploaded (their id is the link the server answered), with their text. */
    private static List<String> sent(Activity chat) {
        List<String> sent = new ArrayList<>();
        for (Message2 message : ChatMessageStore.getInstance(chat).getMessages("bob", "")) {
            if (message.fileInfo != null && message.fileInfo.fileId.startsWith("https://")) {
                sent.add(message.fileInfo.fileName + " " + message.body);
            }
        }
        return sent;
    }

    /** A grid's cell as its adapter draws it. */
    private static View cell(GridView grid, int position) {
        return grid.getAdapter().getView(position, null, grid);
    }

    /** Hands a finished screen's result to the screen that started it. */
    private static void returnResult(Activity from, Activity to) {
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        idle();
    }

    @Test
    public void twoImagesChosenInAFolderArePreviewedWithACaptionAndHandedToTheChat() throws Exception {
        File beach = picture("DCIM/Camera", "beach.jpg", 60, 1_700_000_000_000L);
        File sunset = picture("DCIM/Camera", "sunset.jpg", 80, 1_700_000_100_000L);
        picture("Pictures/Screenshots", "menu.jpg", 50, 1_700_000_200_000L);
        // the working copy of another beach.jpg, sent in an earlier session
        Files.write(new File(FileUtils.getCacheDirectory(), "beach.jpg").toPath(), new byte[] {1, 2, 3});
        ConversationActivity chat = chatWithBob();

        chat.findViewById(R.id.btnChatPhoto).performClick();
        idle();
        ImageChooserActivity chooser = (ImageChooserActivity) next(chat, 5000);
        // the folders holding images, newest first, with their counts
        GridView folders = chooser.findViewById(R.id.gvFiles);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < folders.getAdapter().getCount(); i++) {
            View folder = cell(folders, i);
            shown.add(((TextView) folder.findViewById(R.id.tvAlbumName)).getText() + " "
                    + ((TextView) folder.findViewById(R.id.tvAlbumSize)).getText());
        }
        assertEquals(List.of("Screenshots 1", "Camera 2"), shown);

        folders.performItemClick(cell(folders, 1), 1, 1);
        idle();
        assertEquals("Camera", chooser.getSupportActionBar().getTitle());
        ImageFolderFragment folder = chooser.currentFragment;
        GridView images = folder.gridView;
        assertEquals(2, images.getAdapter().getCount());
        // a long press starts the selection, a tap adds the other image
        images.getOnItemLongClickListener().onItemLongClick(images, cell(images, 0), 0, 0);
        images.performItemClick(cell(images, 1), 1, 1);
        assertEquals("2 Selected", folder.actionMode.getTitle());
        folder.actionMode.getMenu().performIdentifierAction(R.id.action_image, 0);
        idle();

        PreviewImageActivity preview = (PreviewImageActivity) next(chooser, 5000);
        assertEquals(List.of(sunset.getPath(), beach.getPath()), preview.imagePaths);
        // addressed to the chat's other user, as the chat window names them
        assertEquals("To " + ((TextView) chat.findViewById(R.id.tvChatTitle)).getText(), preview.getSupportActionBar().getTitle());
        // two thumbnails and the "add" tile
        assertEquals(3, preview.thumbnailGrid.getAdapter().getCount());
        assertTrue(waitFor(() -> preview.pagerAdapter.getFragment(1) != null, 5000));
        preview.pagerAdapter.getFragment(0).getCaptionEditText().setText("Sunset at the pier");
        preview.findViewById(R.id.btnOk).performClick();
        idle();
        returnResult(preview, chooser);
        returnResult(chooser, chat);

        // the chat window uploads the working copies the preview made and sends each with its caption
        File copies = FileUtils.getCacheDirectory();
        assertArrayEquals(Files.readAllBytes(beach.toPath()), Files.readAllBytes(new File(copies, "beach.jpg").toPath()));
        assertTrue(waitFor(() -> sent(chat).equals(List.of("sunset.jpg Sunset at the pier", "beach.jpg [attachment]")),
                10000));
    }

    @Test
    public void anEleventhImageIsRefusedAndCancellingThePreviewDropsTheCopiesAndHandsNothingBack() throws Exception {
        for (int i = 0; i < 11; i++) {
            picture("DCIM/Trip", "trip" + i + ".jpg", 40 + i, 1_700_000_000_000L + i * 1000);
        }
        ConversationActivity chat = chatWithBob();
        chat.findViewById(R.id.btnChatPhoto).performClick();
        idle();
        ImageChooserActivity chooser = (ImageChooserActivity) next(chat, 5000);
        GridView folders = chooser.findViewById(R.id.gvFiles);
        folders.performItemClick(cell(folders, 0), 0, 0);
        idle();
        ImageFolderFragment folder = chooser.currentFragment;
        GridView images = folder.gridView;
        images.getOnItemLongClickListener().onItemLongClick(images, cell(images, 0), 0, 0);
        for (int i = 1; i < 11; i++) {
            images.performItemClick(cell(images, i), i, i);
        }
        assertEquals("Cannot share more than 10 media items.", ShadowToast.getTextOfLatestToast());
        assertEquals("10 Selected", folder.actionMode.getTitle());
        folder.actionMode.getMenu().performIdentifierAction(R.id.action_image, 0);
        idle();

        PreviewImageActivity preview = (PreviewImageActivity) next(chooser, 5000);
        // ten images leave no room for the "add" tile
        assertEquals(10, preview.thumbnailGrid.getAdapter().getCount());
        assertTrue(waitFor(() -> FileUtils.getCacheDirectory().list().length == 10, 5000));
        preview.findViewById(R.id.btnCancel).performClick();
        returnResult(preview, chooser);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(chooser).getResultCode());
        assertEquals(0, FileUtils.getCacheDirectory().list().length);
        returnResult(chooser, chat);
        assertEquals(List.of(), sent(chat));
    }

    /** The JPEG the device's camera produces for the next picture. */
    static byte[] photo;

    /**
     * The host's part: the camera device's capture session. It reports each capture done (a device without
     * autofocus reports no focus state), and a still capture (a JPEG request) writes the picture to the image reader
     * it targets.
     */
    @Implements(className = "android.hardware.camera2.impl.CameraCaptureSessionImpl", isInAndroidSdk = false)
    public static class DeviceCaptureSession extends ShadowCameraCaptureSessionImpl {
        @RealObject
        CameraCaptureSession session;

        /** Whether a preview (a repeating request) runs. */
        static volatile boolean previewing;

        @Implementation
        @Override
        protected int setRepeatingRequest(CaptureRequest request, CameraCaptureSession.CaptureCallback callback,
                Handler handler) throws CameraAccessException {
            previewing = true;
            return super.setRepeatingRequest(request, callback, handler);
        }

        @Implementation
        @Override
        protected int capture(CaptureRequest request, CameraCaptureSession.CaptureCallback callback, Handler handler) {
            TotalCaptureResult result = new TotalCaptureResult(new CameraMetadataNative(), 0);
            Runnable report = () -> {
                if (callback != null) {
                    callback.onCaptureCompleted(session, request, result);
                }
            };
            if (handler != null) {
                handler.post(report);
            } else {
                report.run();
            }
            if (request.get(CaptureRequest.JPEG_QUALITY) != null) {
                for (Surface target : request.getTargets()) {
                    target.unlockCanvasAndPost(target.lockCanvas(null));
                }
            }
            return 1;
        }
    }

    /** The host's camera device, which (as Android does) calls a session back on the caller's thread when given no handler. */
    @Implements(className = "android.hardware.camera2.impl.CameraDeviceImpl", isInAndroidSdk = false)
    public static class DeviceCamera extends ShadowCameraDeviceImpl {
        @Implementation
        @Override
        protected void createCaptureSession(List<Surface> outputs, CameraCaptureSession.StateCallback callback, Handler handler)
                throws CameraAccessException {
            super.createCaptureSession(outputs, callback, handler != null ? handler : new Handler(Looper.myLooper()));
        }
    }

    /** The host's part: a picture in the image reader holds the camera's JPEG in its one plane. */
    @Implements(className = "android.media.ImageReader$SurfaceImage", isInAndroidSdk = false)
    public static class DeviceImage extends ShadowImageReader.ShadowSurfaceImage {
        @Implementation
        protected Image.Plane[] getPlanes() {
            return new Image.Plane[] {new Image.Plane() {
                public int getRowStride() {
                    return 0;
                }

                public int getPixelStride() {
                    return 0;
                }

                public ByteBuffer getBuffer() {
                    return ByteBuffer.wrap(photo);
                }
            }};
        }
    }

    /** The device's back camera: JPEG pictures of 640x480, previews of 640x480 and 320x240, sensor turned 90 degrees. */
    private static void backCamera() throws Exception {
        StreamConfiguration[] sizes = {new StreamConfiguration(0x21, 640, 480, false), // JPEG (BLOB)
                new StreamConfiguration(0x22, 640, 480, false), // previews (implementation defined)
                new StreamConfiguration(0x22, 320, 240, false)};
        StreamConfigurationDuration[] none = {};
        StreamConfigurationMap map = new StreamConfigurationMap(sizes, none, none, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, false);
        CameraCharacteristics back = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(back).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, map);
        shadowOf(back).set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        shadowOf(back).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, false);
        CameraManager manager = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        shadowOf(manager).addCamera("0", back);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        photo = jpeg.toByteArray();
    }

    @Test
    @Config(shadows = {DeviceCamera.class, DeviceCaptureSession.class, DeviceImage.class})
    public void aPhotoTakenWithTheCameraIsPreviewedAndHandedToTheChat() throws Exception {
        backCamera();
        DeviceCaptureSession.previewing = false;
        ConversationActivity chat = chatWithBob();

        chat.findViewById(R.id.btnChatCamera).performClick();
        idle();
        CameraActivity camera = (CameraActivity) next(chat, 5000);
        Camera2Fragment preview2 = (Camera2Fragment) camera.getSupportFragmentManager().findFragmentById(R.id.flContainer);
        // the display gives the preview its surface
        TextureView texture = preview2.getTextureView();
        SurfaceTexture surface = new SurfaceTexture(0);
        texture.setSurfaceTexture(surface);
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 480, 640);
        assertTrue(waitFor(() -> DeviceCaptureSession.previewing, 5000));

        camera.findViewById(R.id.fabTakePicture).performClick();
        PreviewImageActivity preview = (PreviewImageActivity) next(camera, 10000);
        File taken = new File(preview.imagePaths.get(0));
        assertEquals(FileUtils.getImageChooserDir(), taken.getParentFile());
        assertArrayEquals(photo, Files.readAllBytes(taken.toPath()));
        assertTrue(waitFor(() -> preview.pagerAdapter.getFragment(0) != null, 5000));
        // cropping hands the device's crop app the working copy through the app's file provider
        shadowOf(preview).clickMenuItem(R.id.crop);
        Intent crop = shadowOf(preview).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals("com.welsanor.frsipMobile.indosat.provider", crop.getData().getAuthority());
        try (Cursor shared = preview.getContentResolver().query(crop.getData(), null, null, null, null)) {
            assertTrue(shared.moveToFirst());
            assertEquals(taken.getName(), shared.getString(shared.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(photo.length, shared.getLong(shared.getColumnIndex(OpenableColumns.SIZE)));
        }
        preview.pagerAdapter.getFragment(0).getCaptionEditText().setText("Whiteboard ");
        preview.pagerAdapter.getFragment(0).getCaptionEditText().setSelection(11);
        // an emoji picked on the caption's emoji keyboard goes into the caption
        preview.pagerAdapter.getFragment(0).getView().findViewById(R.id.flEmoticon).performClick();
        idle();
        String emoji = ChatExtrasTest.pickEmoji(preview, R.id.flEmojicon);
        preview.findViewById(R.id.btnOk).performClick();
        idle();
        returnResult(preview, camera);
        returnResult(camera, chat);

        assertTrue(waitFor(() -> sent(chat).equals(List.of(taken.getName() + " Whiteboard " + emoji)), 10000));
    }
}
