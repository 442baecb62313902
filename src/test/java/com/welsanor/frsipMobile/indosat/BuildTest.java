/*
 * Checks under Robolectric, with a plain Application in place of the app's own, that the numeric
 * resource ids written in the app's code resolve to the expected resource types, and that
 * FileProvider builds content URIs for files under the authority equal to the package name of
 * IndosatFileProvider.
 */
package com.welsanor.frsipMobile.indosat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;


import com.welsanor.frsipMobile.indosat.provider.IndosatFileProvider;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The resource apk and manifest that the build writes are the ones the app runs with. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BuildTest {

    @Test
    public void numericIdsInTheCodeResolveToTheirResources() {
        // getResourceTypeName throws when an id is not in the loaded resource table, so resources
        // that do not match the code fail here instead of giving a wrong type.
        Context context = RuntimeEnvironment.getApplication();
        // SplashActivity.getLayoutResId() and ShareToActivity.getPrimaryColor()
        assertEquals("layout", context.getResources().getResourceTypeName(2131558647));
        assertEquals("color", context.getResources().getResourceTypeName(2131099709));
        assertEquals("drawable", context.getResources().getResourceTypeName(2131232112));
    }

    @Test
    public void fileProviderSharesFilesUnderTheManifestAuthority() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The authority is taken from the provider class's package name.
        String authority = IndosatFileProvider.class.getPackage().getName();
        File file = new File(context.getFilesDir(), "photo.jpg");
        // createNewFile returns false when the file already exists, so the files directory must
        // start without photo.jpg.
        assertTrue(file.createNewFile());
        Uri uri = FileProvider.getUriForFile(context, authority, file);
        // The "files" segment is the name that the provider's path configuration gives the
        // directory holding the file, followed by the file's relative path.
        assertEquals("content://" + authority + "/files/photo.jpg", uri.toString());
    }
}
