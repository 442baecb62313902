/*
 * Exposes an ImageView's image matrix as an animatable Property.
 */
package unnamed;

import android.graphics.Matrix;
import android.util.Property;
import android.widget.ImageView;

public class ImageMatrixProperty extends Property<ImageView, Matrix> {
    public final Matrix matrix = new Matrix();

    public ImageMatrixProperty() {
        super(Matrix.class, "imageMatrixProperty");
    }

    @Override
    public Matrix get(ImageView imageView) {
        // Copies into one reused Matrix, so each get overwrites the previous result; callers must
        // copy it to keep a value.
        this.matrix.set(imageView.getImageMatrix());
        return this.matrix;
    }

    @Override
    public void set(ImageView imageView, Matrix matrix) {
        imageView.setImageMatrix(matrix);
    }
}
