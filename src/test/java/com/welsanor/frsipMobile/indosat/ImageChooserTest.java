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
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.welsanor.frsipMobile.indosat.messaging.ConversationActivity;
import com.welsanor.imagechooser.activity.ImageChooserActivity;
import com.welsanor.imagechooser.activity.PreviewImageActivity;

import java.awt.image.BufferedImage;
import java.io.File;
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

import unnamed.ConnectionManager;
import unnamed.FileUtils;
import unnamed.ImageFolderFragment;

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
        File file = new File(Environment.getExternalStorageDirectory(), folder + "/" + name);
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

        // the chat window holds the working copies the preview made, with their captions
        File copies = FileUtils.getCacheDirectory();
        assertEquals(List.of(new File(copies, "sunset.jpg").getPath(), new File(copies, "beach.jpg").getPath()),
                chat.pendingImages);
        assertEquals(List.of("Sunset at the pier", ""), chat.pendingCaptions);
        assertArrayEquals(Files.readAllBytes(beach.toPath()), Files.readAllBytes(new File(copies, "beach.jpg").toPath()));
    }
}
