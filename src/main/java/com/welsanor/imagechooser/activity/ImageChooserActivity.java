/*
 * Runs the image picking flow. On first start it adds an image grid fragment for the external
 * storage root, and each chosen folder is pushed as a folder fragment onto the back stack under an
 * entry named with its path. onBackStackChanged reads the top entry's name back into
 * currentDirPath and sets the action bar title to the path's last segment. Chosen or shared files
 * go to PreviewImageActivity with request code 0, along with the colors, receiver and file
 * provider extras. That activity's result either cancels the chooser, returns image paths and
 * captions to the caller, or ends the current folder fragment's action mode.
 */
package com.welsanor.imagechooser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.welsanor.imagechooser.R;

import java.io.File;
import java.util.ArrayList;

import unnamed.FileCache;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import unnamed.ImageCacheManager;
import unnamed.ImageFolderFragment;
import unnamed.ImageGridFragment;
import unnamed.AppUtils;

public class ImageChooserActivity extends AppCompatActivity implements ImageGridFragment.ImageGridListener,
        ImageFolderFragment.FileChooseListener, FragmentManager.OnBackStackChangedListener {

    /**
     * Starting folder, and the path used whenever the back stack is empty; the action bar shows
     * "Images" instead of a folder name while here.
     */
    public static final String externalStorageRoot = Environment.getExternalStorageDirectory().getAbsolutePath();

    public FragmentManager fragmentManager;
    public String currentDirPath;
    /**
     * Both colors are defaults that onCreate replaces with the caller's "theme.color" and
     * "status.bar.color" extras.
     */
    public int themeColor = R.color.action_bar_holo_dark_theme;
    public int statusBarColor = R.color.action_bar_holo_dark_theme;
    public String receiver = "Taylor";
    /**
     * Set by the folder fragment through setCurrentFragment and null until then; onActivityResult
     * ends its action mode and onFilesChosen starts it.
     */
    public ImageFolderFragment currentFragment;
    public String fileProviderPackage = "";

    @Override
    public void onBackStackChanged() {
        int count = fragmentManager.getBackStackEntryCount();
        // With entries named "/a/DCIM" and "/a/DCIM/Camera", count is 2 and entry 1 gives
        // "/a/DCIM/Camera", whose last segment "Camera" becomes the title.
        if (count > 0) {
            // back stack entries are named after the folder path they show
            currentDirPath = fragmentManager.getBackStackEntryAt(count - 1).getName();
        } else {
            currentDirPath = externalStorageRoot;
        }
        getSupportActionBar().setTitle((currentDirPath == externalStorageRoot ? "Images" : currentDirPath.split("/")[currentDirPath.split("/").length - 1]));
        getSupportActionBar().setSubtitle(((currentDirPath != externalStorageRoot) ? "Tap and hold to select multiple" : ""));
    }

    @Override
    public void onFilesShared(ArrayList<String> filePaths) {
        openPreview(filePaths);
    }

    /**
     * Request code 0 is what onActivityResult checks to recognise the preview's result.
     */
    public final void openPreview(ArrayList<String> filePaths) {
        Intent intent = new Intent(this, PreviewImageActivity.class);
        intent.putExtra("images", filePaths);
        intent.putExtra("theme.color", themeColor);
        intent.putExtra("status.bar.color", statusBarColor);
        intent.putExtra("receiver", receiver);
        intent.putExtra("com.welsanor.imagechooser.activity.PreviewImageActivity.FROM_CHOOSER", true);
        intent.putExtra("com.welsanor.imagechooser.activity.ImageChooserActivity.FILE_PROVIDER_PACKAGE", fileProviderPackage);
        startActivityForResult(intent, 0);
    }

    public final void openFolder(File filePath) {
        currentDirPath = filePath.getPath();
        ImageFolderFragment fileChooserFragment = ImageFolderFragment.newInstance(currentDirPath);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(android.R.id.content, fileChooserFragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // The entry name is the folder path, which onBackStackChanged reads back after each push
        // or pop.
        transaction.addToBackStack(currentDirPath);
        transaction.commit();
    }

    public final void openImageGrid(String filePath) {
        ImageGridFragment fileChooserFragment = ImageGridFragment.newInstance(filePath);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Added without a back stack entry, so the grid sits beneath every folder fragment and a
        // back stack count of 0 means the grid is showing.
        transaction.add(android.R.id.content, fileChooserFragment);
        transaction.commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0) {
            if (resultCode == RESULT_OK) {
                // The preview sets this to true from its cancel button; all cached files are then
                // deleted and the caller gets RESULT_CANCELED.
                boolean goBackToApp = data.getExtras().getBoolean("com.welsanor.imagechooser.activity.PreviewImageActivity.GO_BACK_TO_APP");
                if (goBackToApp) {
                    FileCache.getInstance().deleteAllFiles();
                    setResult(RESULT_CANCELED);
                    finish();
                    return;
                }
                // The returned paths point into the file cache (PreviewImageActivity sends
                // FileCache paths), so only unmapped files are removed here, not all of them.
                FileCache.getInstance().deleteUnmappedFiles();

                ArrayList<String> paths = data.getExtras().getStringArrayList("images");
                ArrayList<String> captions = data.getExtras().getStringArrayList("captions");
                Intent i = new Intent();
                i.putExtra("images", paths);
                i.putExtra("captions", captions);
                setResult(RESULT_OK, i);
                finish();
            } else if (resultCode == RESULT_CANCELED && data != null) {
                if (data.getBooleanExtra("hideContextualActionBar", false)) {
                    if (currentFragment != null) {
                        currentFragment.finishActionMode();
                    }
                }
            }
        }
    }

    public void setCurrentFragment(ImageFolderFragment currentFragment) {
        this.currentFragment = currentFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setIcon(R.drawable.ic_filechooser_launcher);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        themeColor = getIntent().getExtras().getInt("theme.color");
        statusBarColor = getIntent().getExtras().getInt("status.bar.color");
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(themeColor));
        AppUtils.setStatusBarColor(this, statusBarColor);

        fragmentManager = getSupportFragmentManager();
        fragmentManager.addOnBackStackChangedListener(this);
        receiver = getIntent().getExtras().getString("receiver");
        fileProviderPackage = getIntent().getExtras().getString("com.welsanor.imagechooser.activity.ImageChooserActivity.FILE_PROVIDER_PACKAGE");

        // On recreation the fragment manager restores the fragments itself, so only the path and
        // the action bar text are restored here.
        if (savedInstanceState == null) {
            currentDirPath = externalStorageRoot;
            openImageGrid(currentDirPath);
            getSupportActionBar().setTitle("Images");
        } else {
            currentDirPath = savedInstanceState.getString("dirPath");
            getSupportActionBar().setTitle((externalStorageRoot.equals(currentDirPath) ? "Images" : currentDirPath.split("/")[currentDirPath.split("/").length - 1]));
            getSupportActionBar().setSubtitle((!externalStorageRoot.equals(currentDirPath) ? "Tap and hold to select multiple" : ""));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ImageCacheManager.getInstance().clear();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean isRoot;
        switch (item.getItemId()) {

            case android.R.id.home:
                // isRoot is true when a folder is on the back stack. Home then pops one folder; at
                // the grid it deletes cached files and cancels.
                isRoot = fragmentManager.getBackStackEntryCount() > 0;
                if (isRoot) {
                    fragmentManager.popBackStack();
                } else {
                    FileCache.getInstance().deleteAllFiles();
                    setResult(RESULT_CANCELED);
                    finish();
                }
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate to rebuild the title after recreation.
        outState.putString("dirPath", currentDirPath);
    }

    /**
     * Opens the selected folder.
     * @param folder selected folder
     */
    @Override
    public void onFolderSelected(File folder) {
        openFolder(folder);
    }

    /**
     * Opens the preview for the chosen images and then starts the action mode of the current folder fragment.
     * @param fileNames list of selected image's names
     */
    @Override
    public void onFilesChosen(ArrayList<String> fileNames, final View anchorView, final int anchorHeight) {
        // The action mode starts 200 ms after the preview is launched, through a main thread
        // Handler; currentFragment must be set by then.
        openPreview(fileNames);
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                currentFragment.startActionMode(anchorView, anchorHeight);
            }
        }, 200);
    }
}
