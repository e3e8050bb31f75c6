/*
 * Base for a canvas drawing step. Each instance carries its own matrix, and one static matrix is
 * shared by every instance.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;

import com.google.android.material.shadow.ShadowRenderer;

public abstract class CanvasDrawOp {
    public static final Matrix sharedMatrix = new Matrix();
    public final Matrix matrix = new Matrix();

    public abstract void draw(Matrix parentMatrix, ShadowRenderer state, int alpha, Canvas canvas);
}
