/*
 * Shows the selected images in a ViewPager with one ImagePreviewFragment per path, plus a
 * thumbnail grid when launched from the chooser. Grid taps and page swipes both go through
 * showPageFor, which moves the pager and marks the matching thumbnail as selected. Rotate, crop,
 * emoji input and captions act on the fragment of the current page, which is looked up in the
 * adapter's position map. Crop sends a FileProvider uri to an external crop activity with request
 * code 0 and passes its result back to that fragment. Send returns cache file paths and one
 * caption per page; back, retry, cancel and the "add" tile return the other results that
 * ImageChooserActivity reads.
 */
package com.welsanor.imagechooser.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.welsanor.imagechooser.R;
import com.welsanor.imagechooser.customviews.GridViewCompat;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconsFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.BaseEmojiFragment;
import unnamed.Emoji;
import unnamed.FileCache;
import androidx.fragment.app.FragmentManager;
import unnamed.ImageChooserAdapter;
import unnamed.ImagePreviewFragment;
import unnamed.AppUtils;
import unnamed.SelectionTracker;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Previews the selected images and lets the user add captions before sending them.
 */
public class PreviewImageActivity extends AppCompatActivity implements EmojiconsFragment.OnEmojiconBackspaceClickedListener, BaseEmojiFragment.EmojiconClickListener {

    public ViewPager viewPager;
    public FrameLayout emojiconLayout;
    public PreviewPagerAdapter pagerAdapter;
    /**
     * Paths as the caller gave them; FileCache.getFile maps each one to the file that is actually
     * cropped, thumbnailed and sent.
     */
    public ArrayList<String> imagePaths;
    public ImageChooserAdapter fileInfoAdapter;
    public Button okButton;
    public Button cancelButton;
    public Button retryButton;
    public GridViewCompat thumbnailGrid;
    /**
     * Shared with the grid adapter; updateThumbnail evicts an entry from it and reloads that
     * entry.
     */
    public SelectionTracker thumbnailLoader;

    /**
     * Both defaults are overwritten in onCreate, and become false when the intent lacks the extra.
     */
    public boolean fromChooser = true;
    public boolean customPath = true;
    public String fileProviderPackage = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        String title = "";
        if (getIntent().hasExtra("receiver")) {
            title = getString(R.string.receiver, getIntent().getExtras().getString("receiver"));
        }
        getSupportActionBar().setTitle(title);

        // Black is used for a color whose extra is absent.
        int themeColor = android.R.color.black;
        int statusBarColor = android.R.color.black;
        if (getIntent().hasExtra("theme.color")) {
            themeColor = getIntent().getExtras().getInt("theme.color");
        }
        if (getIntent().hasExtra("status.bar.color")) {
            statusBarColor = getIntent().getExtras().getInt("status.bar.color");
        }
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(themeColor));
        AppUtils.setStatusBarColor(this, statusBarColor);

        thumbnailLoader = new SelectionTracker(this);
        imagePaths = getIntent().getExtras().getStringArrayList("images");
        fromChooser = getIntent().getBooleanExtra("com.welsanor.imagechooser.activity.PreviewImageActivity.FROM_CHOOSER", false);
        customPath = getIntent().getBooleanExtra("com.welsanor.imagechooser.activity.PreviewImageActivity.CUSTOM_PATH", false);
        viewPager = (ViewPager) findViewById(R.id.vpPreview);
        // Keeps up to ten pages on each side of the current one alive, so their fragments and
        // caption fields stay in place while the user pages back and forth.
        viewPager.setOffscreenPageLimit(10);
        pagerAdapter = new PreviewPagerAdapter(getSupportFragmentManager(), imagePaths);
        viewPager.setAdapter(pagerAdapter);
        emojiconLayout = (FrameLayout) findViewById(R.id.flEmojicon);

        okButton = (Button) findViewById(R.id.btnOk);
        cancelButton = (Button) findViewById(R.id.btnCancel);
        retryButton = (Button) findViewById(R.id.btnRetry);
        // In custom path mode the ok button reads "okay", retry replaces cancel, and the action
        // bar is hidden.
        okButton.setText(customPath ? R.string.okay : R.string.send);
        if (customPath) {
            retryButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.GONE);
        } else {
            retryButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);
        }
        if (customPath == true) {
            getSupportActionBar().hide();
        }

        // Used as the FileProvider authority when building the crop uri.
        fileProviderPackage = getIntent().getExtras().getString("com.welsanor.imagechooser.activity.ImageChooserActivity.FILE_PROVIDER_PACKAGE");

        thumbnailGrid = (GridViewCompat) findViewById(R.id.gvSelectedImages);
        // A copy, so the "add" tile goes only into the grid's list and not into imagePaths or the
        // pager.
        ArrayList<String> files = (ArrayList<String>) imagePaths.clone();

        // Offer an "add" tile while fewer than 10 images are selected
        if (imagePaths.size() < 10) {
            // With 3 images the grid holds 4 items and "add" is at index 3, equal to
            // imagePaths.size(), which onItemClick treats as the add tile.
            files.add("add");
        }

        int nCols;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            nCols = 5;
            thumbnailGrid.setNumColumns(nCols);
            // With exactly 5 images plus the "add" tile there are 6 items, so 6 columns keep them
            // on one row.
            if (imagePaths.size() == nCols) {
                thumbnailGrid.setNumColumns(6);
            }
        } else {
            nCols = 10;
            thumbnailGrid.setNumColumns(nCols);
        }
        fileInfoAdapter = new ImageChooserAdapter(this, R.layout.list_file_info, thumbnailLoader, files);
        thumbnailGrid.setAdapter(fileInfoAdapter);
        thumbnailGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any position below imagePaths.size() is an image; the last one is the "add"
                // tile, which returns with hideContextualActionBar false.
                if (position != imagePaths.size()) {
                    showPageFor(position);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("hideContextualActionBar", false);
                    setResult(RESULT_CANCELED, intent);
                    finish();
                }
            }
        });
        // Swiping pages keeps the highlighted thumbnail in step with the visible image.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                showPageFor(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        // Do some UI tweaks depending on where this screen was launched
        if (fromChooser) {
            // The thumbnail grid appears only when ImageChooserActivity started this screen.
            thumbnailGrid.setVisibility(View.VISIBLE);
        } else {
            thumbnailGrid.setVisibility(View.GONE);
        }
    }

    /**
     * Moves the pager first; when launched from the chooser it then clears the grid's old
     * selection and marks this position as selected.
     */
    public final void showPageFor(int position) {
        viewPager.setCurrentItem(position);
        if (fromChooser) {
            fileInfoAdapter.clearSelections();
            fileInfoAdapter.notifyDataSetChanged();
            View v = thumbnailGrid.getAdapter().getView(position, null, null);
            FrameLayout flParent = (FrameLayout) v.findViewById(R.id.flSelector);
            fileInfoAdapter.setSelected(position, true);
            flParent.setBackgroundResource(R.drawable.image_background_pressed);
        }
    }

    public void updateThumbnail(String path) {
        if (fromChooser) {
            // The old cached thumbnail of the cache file is dropped so that loadImage decodes the
            // changed file again at size 150.
            thumbnailLoader.evict(FileCache.getInstance().getFile(path).getPath());
            int index = imagePaths.indexOf(path);
            View v = thumbnailGrid.getChildAt(index);
            ImageView ivThumbnail = (ImageView) v.findViewById(R.id.ivThumbnail);
            thumbnailLoader.loadImage(FileCache.getInstance().getFile(path).getPath(), ivThumbnail, 150);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 comes only from cropImage; the result goes to whichever page is current
        // when it arrives.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            ImagePreviewFragment frag = pagerAdapter.getFragment(viewPager.getCurrentItem());
            frag.handleImageResult(data);
        }
    }

    @Override
    public void onBackPressed() {
        // A first back press only hides an open emoji keyboard. Otherwise the chooser gets
        // RESULT_CANCELED with hideContextualActionBar true and ends its selection mode.
        if (emojiconLayout.getVisibility() == View.VISIBLE) {
            emojiconLayout.setVisibility(View.GONE);
        } else {
            Intent intent = new Intent();
            intent.putExtra("hideContextualActionBar", true);
            setResult(RESULT_CANCELED, intent);
            finish();
        }
    }

    /**
     * RESULT_OK with GO_BACK_TO_APP true makes ImageChooserActivity delete all cached files and
     * cancel back to its own caller.
     */
    public void onCancelClicked(View view) {
        Intent intent = new Intent();
        intent.putExtra("com.welsanor.imagechooser.activity.PreviewImageActivity.GO_BACK_TO_APP", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_preview, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        thumbnailLoader.clear();
    }

    /**
     * Handles interaction with emoticon keyboard
     */
    @Override
    public void onEmojiconBackspaceClicked(View v) {
        // Deletes from the caption field of the page now showing.
        EmojiconsFragment.backspace(getEmojiconEditText());
    }

    public final void cropImage(Uri pic) {
        // call the standard crop action intent (the user device may not support it)
        try {
            // If no activity handles this action, startActivityForResult throws
            // ActivityNotFoundException and the user sees a toast instead.
            Intent cropIntent = new Intent("com.android.camera.action.CROP");
            // indicate image type and Uri
            cropIntent.setDataAndType(pic, "image/*");
            // set crop properties
            cropIntent.putExtra("outputX", 200);
            // Asks for a square 200 by 200 output at a 1:1 aspect ratio.
            cropIntent.putExtra("outputY", 200);
            cropIntent.putExtra("aspectX", 1);
            cropIntent.putExtra("aspectY", 1);
            cropIntent.putExtra("scale", true);
            // retrieve data on return
            cropIntent.putExtra("return-data", true);
            // let the cropping app read the uri
            cropIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            // The crop result comes back through onActivityResult with this request code.
            startActivityForResult(cropIntent, 0);
        } catch (ActivityNotFoundException anfe) {
            Toast toast = Toast.makeText(this, "Whoops - your device doesn't support the crop action!", Toast.LENGTH_LONG);
            toast.show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The home arrow acts exactly like the back button.
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (itemId == R.id.rotate) {
            // Rotation applies to the fragment of the current page.
            ImagePreviewFragment frag = pagerAdapter.getFragment(viewPager.getCurrentItem());
            frag.rotateImage();
        } else if (itemId == R.id.crop) {
            // Builds a content uri for the current page's cache file, with fileProviderPackage as
            // the authority.
            Uri currentImageUri = FileProvider.getUriForFile(this, fileProviderPackage, FileCache.getInstance().getFile(imagePaths.get(viewPager.getCurrentItem())));
            cropImage(currentImageUri);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onRetryClicked(View view) {
        // Retry, shown only in custom path mode, behaves like back: it hides the emoji keyboard or
        // returns with hideContextualActionBar true.
        onBackPressed();
    }

    @Override
    public void onEmojiconClicked(Emoji emojicon) {
        EmojiconsFragment.input(getEmojiconEditText(), emojicon);
    }

    public final EmojiconEditText getEmojiconEditText() {
        // Emoji input and backspace both target this caption field of the current page.
        return pagerAdapter.getFragment(viewPager.getCurrentItem()).getCaptionEditText();
    }

    public FrameLayout getEmojiconLayout() {
        return emojiconLayout;
    }

    public boolean isCustomPath() {
        return customPath;
    }

    public void onSendClicked(View view) {
        Intent i = new Intent();
        ArrayList<String> paths = new ArrayList<>();
        for (String path : imagePaths) {
            // Each path is replaced by its cache file path, so the caller receives the files after
            // any crop or rotation.
            paths.add(FileCache.getInstance().getFile(path).getPath());
        }
        ArrayList<String> captions = new ArrayList<>();
        // getCount equals imagePaths.size(), so caption i belongs to path i.
        for (int position = 0; position < viewPager.getAdapter().getCount(); position++) {
            captions.add(pagerAdapter.getFragment(position).getCaptionEditText().getText().toString());
        }
        i.putExtra("images", paths);
        i.putExtra("captions", captions);
        i.putExtra("com.welsanor.imagechooser.activity.PreviewImageActivity.GO_BACK_TO_APP", false);
        setResult(RESULT_OK, i);
        finish();
    }

    /**
     * FragmentPagerAdapter reuses a fragment it already holds without calling getItem, for example
     * after recreation. Recording fragments in instantiateItem as well keeps getFragment able to
     * find every instantiated page.
     */
    public class PreviewPagerAdapter extends FragmentPagerAdapter {

        public ArrayList<String> imagePaths;
        public Map<Integer, ImagePreviewFragment> fragmentsByPosition;

        public PreviewPagerAdapter(FragmentManager fm, ArrayList<String> imagePaths) {
            super(fm);
            // The same list the activity holds, so the page count and positions match the
            // thumbnail grid.
            this.imagePaths = imagePaths;
            fragmentsByPosition = new HashMap<>();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImagePreviewFragment fragment = (ImagePreviewFragment) super.instantiateItem(container, position);
            fragmentsByPosition.put(position, fragment);
            return fragment;
        }

        @Override
        public Fragment getItem(int position) {
            ImagePreviewFragment frag = ImagePreviewFragment.newInstance(imagePaths.get(position));
            fragmentsByPosition.put(position, frag);
            return frag;
        }

        public ImagePreviewFragment getFragment(int index) {
            return fragmentsByPosition.get(index);
        }

        @Override
        public int getCount() {
            return imagePaths.size();
        }
    }
}
