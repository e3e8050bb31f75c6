/*
 * Precomputes values from a point in ten-limb field arrays: y plus x, y minus x, a copy of z, and
 * the scalar times a fixed constant. multiply then multiplies any input by the stored z copy.
 */
package unnamed;

public final class PrecomputedPoint extends FieldElementBase {
    public final long[] product;

    public PrecomputedPoint(PointParams params) {
        long[] sum = new long[10];
        long[] difference = new long[10];
        long[] zValues = new long[10];
        long[] scaled = new long[10];
        // The base receives the three arrays while they are still empty; they are filled in place
        // just below, so it sees the final values.
        super(sum, difference, scaled);
        this.product = zValues;
        PointCoordinates coordinates = (PointCoordinates) params.point;
        FieldMath.add(sum, (long[]) coordinates.y, (long[]) coordinates.x);
        FieldMath.subtract(difference, (long[]) coordinates.y, (long[]) coordinates.x);
        // A copy rather than an alias, so later writes to the point's z do not reach this object.
        System.arraycopy((long[]) coordinates.z, 0, this.product, 0, 10);
        FieldMath.multiply(scaled, (long[]) params.scalar, CurveConstants.scale);
    }

    @Override
    public final void multiply(long[] out, long[] in) {
        FieldMath.multiply(out, in, this.product);
    }
}
