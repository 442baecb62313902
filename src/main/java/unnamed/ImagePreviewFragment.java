/*
 * Shows one image for preview inside PreviewImageActivity and works on a cached copy of the source
 * file, so rotations and edits change the copy. onCreate resolves that copy through FileCache.
 * onActivityCreated decodes a downsampled bitmap, turns it upright by its EXIF orientation, and
 * wires up the caption field and the emoticon panel toggle. rotateImage and handleImageResult
 * replace the shown bitmap, write the change back to the copy, and ask the activity to refresh the
 * thumbnail keyed by the original path.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.welsanor.imagechooser.R;
import com.welsanor.imagechooser.activity.PreviewImageActivity;
import com.rockerhieu.emojicon.EmojiconEditText;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import android.media.ExifInterface;

public class ImagePreviewFragment extends Fragment {

    /**
     * Bitmap decoded in onActivityCreated; handleImageResult falls back to it when the intent
     * carries no image.
     */
    public Bitmap bitmap;
    public ImageView imageView;
    public EmojiconEditText captionEditText;
    public FrameLayout emoticonLayout;
    public RelativeLayout captionLayout;
    /**
     * Working copy in the cache directory; every read, EXIF update and save targets this file
     * rather than the file at imagePath.
     */
    public File imageFile;
    /**
     * Original path from the arguments; it is the key for FileCache and for the activity's
     * thumbnail update.
     */
    public String imagePath;
    /**
     * Last EXIF rotation read by rotateImage, in degrees: 0, 90, 180 or 270.
     */
    public int rotation = 0;

    public EmojiconEditText getCaptionEditText() {
        return captionEditText;
    }

    /**
     * Returns the activity's emoji panel, not the emoticonLayout field, so both click handlers
     * show and hide the activity's layout.
     */
    public final FrameLayout getEmoticonLayout() {
        return ((PreviewImageActivity) getActivity()).getEmojiconLayout();
    }

    public static ImagePreviewFragment newInstance(String imagePath) {
        ImagePreviewFragment fragmentFirst = new ImagePreviewFragment();
        Bundle args = new Bundle();
        args.putString("imagePath", imagePath);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_preview, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        captionLayout = (RelativeLayout) getView().findViewById(R.id.rlCaption);
        captionEditText = (EmojiconEditText) getView().findViewById(R.id.edtCaption);
        imageView = (ImageView) getView().findViewById(R.id.ivImagePreview);
        // Needs imageFile to have been set by onCreate. Decoding is power-of-two sampled so that
        // neither side exceeds 1280 pixels.
        bitmap = decodeSampledBitmap(imageFile);

        Uri selectedImageURI = Uri.fromFile(new File(imageFile.getPath()));
        // This local variable shadows the rotation field, so the field is not updated here.
        int rotation = getExifRotation(getActivity(), selectedImageURI, imageFile.getAbsolutePath());

        // Pixels are turned to match the EXIF orientation, for example orientation 6 gives 90
        // degrees; rotateBitmap recycles the decoded bitmap and returns a new one.
        if (rotation != 0) {
            bitmap = rotateBitmap(bitmap, rotation);
        }

        imageView.setImageBitmap(bitmap);
        captionEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the caption field hides the activity's emoji panel.
                getEmoticonLayout().setVisibility(View.GONE);
            }
        });
        // The caption input is hidden whenever the activity reports a custom path.
        if (((PreviewImageActivity) getActivity()).isCustomPath()) {
            captionLayout.setVisibility(View.GONE);
        } else {
            captionLayout.setVisibility(View.VISIBLE);
        }

        emoticonLayout = (FrameLayout) getView().findViewById(R.id.flEmoticon);
        emoticonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the panel; showing it also hides the soft keyboard.
                if (getEmoticonLayout().getVisibility() == View.GONE) {
                    getEmoticonLayout().setVisibility(View.VISIBLE);
                    AppUtils.hideKeyboard(getActivity());
                } else {
                    getEmoticonLayout().setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Copies the source image once per path into FileUtils.getCacheDirectory() and caches the copy in
     * FileCache, so later edits change the copy. A copy left under the same name is overwritten.
     * Without arguments imageFile stays null, so the fragment must come from newInstance.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            imagePath = getArguments().getString("imagePath");
            if (FileCache.getInstance().getFile(imagePath) == null) {
                File image = new File(getArguments().getString("imagePath"));
                imageFile = new File(FileUtils.getCacheDirectory(), image.getName());
                FileUtils.copyFile(image, imageFile);
                FileCache.getInstance().putFile(imagePath, imageFile);
            } else {
                imageFile = FileCache.getInstance().getFile(imagePath);
            }
        }
    }

    public void rotateImage() {

        Uri selectedImageURI = Uri.fromFile(new File(imageFile.getPath()));
        // Reads the copy's current EXIF rotation and requests that value plus 90, modulo 360; for
        // example, 270 becomes 0.
        rotation = getExifRotation(getActivity(), selectedImageURI, imageFile.getAbsolutePath());
        // Starts from the bitmap currently on screen rather than the decoded field, so each call
        // builds on the previous one's result.
        Bitmap temp = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
        final Bitmap bitmap = rotateAndSave(imageFile, temp, (rotation + 90) % 360);
        imageView.setImageBitmap(bitmap);
        ((PreviewImageActivity) getActivity()).updateThumbnail(imagePath);
    }

    public void handleImageResult(Intent data) {
        if (data == null) {
            return;
        }
        // The image is taken from the "data" extra first, then loaded from the intent's URI
        // through MediaStore, and finally falls back to the decoded bitmap.
        Bundle extras = data.getExtras();
        Bitmap bitmap = null;
        if (extras != null) {
            bitmap = extras.getParcelable("data");
        }
        if (bitmap == null) {
            Uri temp = data.getData();
            if (temp != null)
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(),
                            temp);
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        if (bitmap == null) {
            bitmap = this.bitmap;
        }
        imageView.setImageBitmap(bitmap);
        // The chosen bitmap overwrites the working copy before the thumbnail is refreshed.
        saveBitmap(bitmap);
        ((PreviewImageActivity) getActivity()).updateThumbnail(imagePath);
    }

    /**
     * Writes the bitmap as JPEG at quality 100 over imageFile whatever its extension. Errors are
     * only printed, and the file is registered under imagePath again in every case.
     */
    public final void saveBitmap(Bitmap bitmap) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        FileCache.getInstance().putFile(imagePath, imageFile);
    }

    /**
     * Returns a new bitmap rotated by the given degrees and recycles the input, so callers must
     * not use unrotated afterwards.
     */
    public Bitmap rotateBitmap(Bitmap unrotated, float rotation) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        final Bitmap rotatedBitmap = Bitmap.createBitmap(unrotated, 0, 0, unrotated.getWidth(),
                unrotated.getHeight(), matrix, true);
        unrotated.recycle();
        return rotatedBitmap;
    }

    /**
     * Any orientation value other than 3, 6 or 8, and any read failure, yields 0 degrees.
     */
    public static int getExifRotation(Context context, Uri uri, String imageFilePath) {

        int rotate = 0;
        try {

            File imageFile = new File(imageFilePath);
            ExifInterface exif;
            // From API 24, EXIF is read from a stream opened on uri, which is closed afterwards;
            // older versions read it from the file path.
            if (Build.VERSION.SDK_INT >= 24) {
                InputStream inputStream = context.getContentResolver().openInputStream(uri);
                try {
                    exif = new ExifInterface(inputStream);
                } finally {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                }
            } else {
                exif = new ExifInterface(imageFile.getAbsolutePath());
            }

            // EXIF orientation: 1 = normal, 8 = 270 degrees, 3 = 180 degrees, 6 = 90 degrees
            int orientation = exif.getAttributeInt("Orientation", 1);

            switch (orientation) {
                case 8:
                    rotate = 270;
                    break;
                case 3:
                    rotate = 180;
                    break;
                case 6:
                    rotate = 90;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rotate;
    }

    public Bitmap rotateAndSave(File file, Bitmap image, int degrees) {
        final Matrix matrix = new Matrix();
        matrix.postRotate(90);
        final Bitmap rotatedAndSavedBitmap = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
        // Files whose path ends in png or PNG get the rotated pixels saved. All other files keep
        // their pixels on disk and only have their orientation tag updated.
        if (file.getPath().endsWith("png") || file.getPath().endsWith("PNG")) {
            saveBitmap(rotatedAndSavedBitmap);
        } else {
            try {
                ExifInterface exif = new ExifInterface(file.getAbsolutePath());
                int rotation = exif.getAttributeInt("Orientation", 1);
                // The tag is written and saved only when the stored value differs from degrees;
                // saveAttributes rewrites the file in place.
                if (rotation != degrees) {
                    // degrees to EXIF orientation code, 1 (normal) for anything else
                    exif.setAttribute("Orientation", "" + (degrees == 90 ? 6 : degrees == 180 ? 3 : degrees == 270 ? 8 : 1));
                    exif.saveAttributes();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        // The rotated bitmap is returned for display whichever branch stored the change.
        return rotatedAndSavedBitmap;
    }

    /**
     * Works in two passes: a bounds-only decode, then a real decode with a power-of-two sample
     * size. For a 4000x3000 image the ratio is 1280/4000 = 0.32, log base 0.5 of 0.32 is about
     * 1.64, and the ceiling is 2. That gives a scale of 4 and a 1000x750 bitmap. Images no larger
     * than 1280 on both sides decode at full size, and any I/O failure returns null.
     */
    public static Bitmap decodeSampledBitmap(File file) {
        int size = 1280;
        try {
            //Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            FileInputStream fileInputStream = new FileInputStream(file);
            BitmapFactory.decodeStream(fileInputStream, null, o);
            fileInputStream.close();
            int scale = 1;
            if (o.outHeight > size || o.outWidth > size) {
                double alpha = 0.5;
                double ratio = (double) size / Math.max(o.outHeight, o.outWidth);
                scale = (int) Math.pow(2, (int) Math.ceil(Math.log(ratio) / Math.log(alpha)));
            }

            //Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            fileInputStream = new FileInputStream(file);
            Bitmap bitmap = BitmapFactory.decodeStream(fileInputStream, null, o2);
            fileInputStream.close();
            return bitmap;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
