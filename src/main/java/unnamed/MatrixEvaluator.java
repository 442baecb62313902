/*
 * Interpolates two matrices element by element for animations, writing start + t*(end-start) for
 * each of the nine values. It reuses its arrays and a single Matrix, so every call returns the
 * same instance.
 */
package unnamed;

import android.animation.TypeEvaluator;
import android.graphics.Matrix;

public class MatrixEvaluator implements TypeEvaluator<Matrix> {

    public final float[] startValues = new float[9];
    public final float[] endValues = new float[9];
    public final Matrix tempMatrix = new Matrix();

    @Override
    public Matrix evaluate(float t, Matrix start, Matrix end) {
        start.getValues(startValues);
        end.getValues(endValues);
        for (int i = 0; i < 9; ++i) {
            endValues[i] = startValues[i] + t * (endValues[i] - startValues[i]);
        }
        tempMatrix.setValues(endValues);
        return tempMatrix;
    }
}
