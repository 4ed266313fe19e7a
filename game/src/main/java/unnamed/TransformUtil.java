/*
 * Static helpers for M3G Transform objects and packed vertex arrays. The Transform helpers copy
 * the 4x4 matrix out with get, edit cells and write it back with set; in that row-major layout
 * indices 3, 7 and 11 hold the x, y and z translation. The array helpers build new arrays, leave
 * their inputs unchanged and truncate each float result back to short.
 */
package unnamed;

import javax.microedition.m3g.Transform;

public final class TransformUtil {
    /**
     * Only the first three entries of the input are read.
     */
    public static float[] scaleVector(float factor, float[] vector) {
        float[] result = new float[3];
        result[0] = factor * vector[0];
        result[1] = factor * vector[1];
        result[2] = factor * vector[2];
        return result;
    }

    public static float[] scaleVectorXY(float factorX, float factorY, float factorZ, float[] vector) {
        float[] result = new float[3];
        result[0] = factorX * vector[0];
        result[1] = factorY * vector[1];
        result[2] = factorZ * vector[2];
        return result;
    }

    public static float getTranslationX(Transform transform) {
        float[] matrix = new float[16];
        transform.get(matrix);
        return matrix[3];
    }

    public static float getTranslationZ(Transform transform) {
        float[] matrix = new float[16];
        transform.get(matrix);
        return matrix[11];
    }

    // Rotates in place: the translation is cleared before each rotation and restored after it.
    public static void rotateAboutAxes(Transform transform, float angleX, float angleY, float angleZ) {
        float[] matrix;
        // Nonzero angles go through postRotate, which takes degrees, in X, Y, Z order; a zero
        // angle skips its step. Example: a Y angle of 90 on a transform translated to (5, 0, 0)
        // leaves the translation at (5, 0, 0).
        if (angleX != 0.0f) {
            matrix = new float[16];
            transform.get(matrix);
            float tx = matrix[3];
            float ty = matrix[7];
            float tz = matrix[11];
            matrix[11] = 0.0f;
            matrix[3] = 0.0f;
            matrix[7] = 0.0f;
            transform.set(matrix);
            transform.postRotate(angleX, 1.0f, 0.0f, 0.0f);
            transform.get(matrix);
            matrix[3] = tx;
            matrix[7] = ty;
            matrix[11] = tz;
            transform.set(matrix);
        }
        if (angleY != 0.0f) {
            matrix = new float[16];
            transform.get(matrix);
            float tx = matrix[3];
            float ty = matrix[7];
            float tz = matrix[11];
            matrix[11] = 0.0f;
            matrix[3] = 0.0f;
            matrix[7] = 0.0f;
            transform.set(matrix);
            transform.postRotate(angleY, 0.0f, 1.0f, 0.0f);
            transform.get(matrix);
            matrix[3] = tx;
            matrix[7] = ty;
            matrix[11] = tz;
            transform.set(matrix);
        }
        if (angleZ == 0.0f) return;
        matrix = new float[16];
        transform.get(matrix);
        float tx = matrix[3];
        float ty = matrix[7];
        float tz = matrix[11];
        matrix[11] = 0.0f;
        matrix[3] = 0.0f;
        matrix[7] = 0.0f;
        transform.set(matrix);
        transform.postRotate(angleZ, 0.0f, 0.0f, 1.0f);
        transform.get(matrix);
        matrix[3] = tx;
        matrix[7] = ty;
        matrix[11] = tz;
        transform.set(matrix);
    }

    /**
     * Adding straight to the translation cells moves along the parent axes whatever rotation the
     * matrix holds; dx 2 on a translation x of 5 gives 7. A zero component skips its read and
     * write.
     */
    public static void translate(Transform transform, float dx, float dy, float dz) {
        float[] matrix;
        if (dx != 0.0f) {
            matrix = new float[16];
            transform.get(matrix);
            matrix[3] = dx + matrix[3];
            transform.set(matrix);
        }
        if (dy != 0.0f) {
            matrix = new float[16];
            transform.get(matrix);
            matrix[7] = dy + matrix[7];
            transform.set(matrix);
        }
        if (dz == 0.0f) return;
        matrix = new float[16];
        transform.get(matrix);
        matrix[11] = dz + matrix[11];
        transform.set(matrix);
    }

    /**
     * Only the x translation cell changes; rotation and scale cells stay as they are.
     */
    public static void setTranslationX(Transform transform, float x) {
        float[] matrix = new float[16];
        transform.get(matrix);
        matrix[3] = x;
        transform.set(matrix);
    }

    public static void setTranslationZ(Transform transform, float z) {
        float[] matrix = new float[16];
        transform.get(matrix);
        matrix[11] = z;
        transform.set(matrix);
    }

    /**
     * The cast truncates toward zero, so 0.3 times 101 gives 30 and 0.3 times -101 gives -30;
     * results outside the short range wrap.
     */
    public static short[] scaleShorts(short[] values, float factor) {
        short[] result = new short[values.length];
        int i = 0;
        do {
            if (i >= values.length) return result;
            result[i] = (short)(factor * values[i]);
            ++i;
        } while (true);
    }

    /**
     * Three values are read per step, so a length that is not a multiple of 3 indexes past the
     * end.
     */
    public static short[] scaleShortsPerAxis(short[] values, float factorX, float factorY, float factorZ) {
        short[] result = new short[values.length];
        int i = 0;
        do {
            if (i >= values.length) return result;
            result[i] = (short)(factorX * values[i]);
            result[i + 1] = (short)(factorY * values[i + 1]);
            result[i + 2] = (short)(factorZ * values[i + 2]);
            i += 3;
        } while (true);
    }

    // Offsets y and z by the given fractions of 255; x is copied unchanged.
    public static short[] offsetShorts(short[] values, float offsetX, float offsetY, float offsetZ) {
        short[] result = new short[values.length];
        int i = 0;
        do {
            if (i >= values.length) return result;
            result[i] = values[i];
            // offsetY 0.1 adds 25.5, turning 100 into 125 after truncation; offsetX is never read,
            // and the length must be a multiple of 3.
            result[i + 1] = (short)(offsetY * 255.0f + values[i + 1]);
            result[i + 2] = (short)(offsetZ * 255.0f + values[i + 2]);
            i += 3;
        } while (true);
    }
}
