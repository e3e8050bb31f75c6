/*
 * Draw operation that groups child operations under one transform and draws them in list order.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;

import com.google.android.material.shadow.ShadowRenderer;

import java.util.ArrayList;

public final class PathGroup extends CanvasDrawOp {
	public final ArrayList children;
	public final Matrix transform;

	public PathGroup(ArrayList children, Matrix transform) {
		this.children = children;
		this.transform = transform;
	}

	@Override
	public final void draw(Matrix parentMatrix, ShadowRenderer state, int alpha, Canvas canvas) {
		// Children draw with this group's transform applied within the parent's.
		matrix.set(parentMatrix);
		// preConcat makes child coordinates pass through this group's transform before the
		// parent's; the inherited matrix is overwritten on every draw.
		matrix.preConcat(transform);
		for (int i = 0, length = children.size(); i < length; i++) {
			CanvasDrawOp child = (CanvasDrawOp) children.get(i);
			child.draw(matrix, state, alpha, canvas);
		}
	}
}
