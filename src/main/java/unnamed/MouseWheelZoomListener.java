/*
 * Turns vertical mouse-wheel scroll events into zoom factors for the wrapped listener. It consumes
 * every scroll event and leaves all other motion events to other handlers.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

public final class MouseWheelZoomListener implements View.OnGenericMotionListener {

    public final ZoomListener zoomListener;

    public MouseWheelZoomListener(ZoomListener zoomListener) {
        this.zoomListener = zoomListener;
    }

    @Override
    public boolean onGenericMotion(View view, MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_SCROLL) {
            float scroll = event.getAxisValue(MotionEvent.AXIS_VSCROLL);
            if (scroll != 0) {
                // Each unit of scroll changes the zoom by 10%. Scroll 1 gives 1.1 and scroll -1
                // gives 0.9.
                zoomListener.applyZoom(1f + (scroll * 0.1f));
            }
            // Scroll events with no vertical movement are still consumed.
            return true;
        }
        return false;
    }
}
