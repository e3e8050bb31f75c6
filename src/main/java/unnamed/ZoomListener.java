/*
 * Single-method callback that receives the multiplier each wheel step applies to the zoom.
 */
package unnamed;

/** What a mouse wheel zooms: MouseWheelZoomListener hands it the scale factor of each wheel step. */
public interface ZoomListener {
    void applyZoom(float factor);
}
