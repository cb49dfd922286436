/*
 * Abstract curve sampled by a parameter x, with a factory that picks the implementation by spline
 * type. A single knot always yields a ConstantCurve whatever type is asked for. LINEAR_SPLINE
 * yields LinearCurve, and CUBIC_SPLINE or any unknown code yields HermiteCurve.
 */
package app.math.curve;

public abstract class Curve {

    public abstract double[] getKnots();

    public abstract double getTangentX(double x);

    public abstract void getTangent(double x, double[] tangent);

    public abstract double getValue(double x);

    public abstract void getPosition(double x, double[] position);

    public abstract void getPosition(double x, float[] position);

    public static Curve create(int splineType, double[] knots, double[][] values) {
        // With one knot there is no segment to interpolate, so the requested type is overridden.
        if (knots.length == 1) {
            splineType = Curve.NO_SPLINE;
        }

        switch (splineType) {
            case Curve.NO_SPLINE:
                // Only the first value row is kept.
                return new ConstantCurve(knots[0], values[0]);

            case Curve.LINEAR_SPLINE:
                return new LinearCurve(knots, values);

            case Curve.CUBIC_SPLINE:
            default:
                return new HermiteCurve(knots, values);
        }
    }

    /**
     * NO_SPLINE is 2 even though it is listed first; callers must pass these codes, not positions.
     */
    public static final int NO_SPLINE = 2;
    public static final int LINEAR_SPLINE = 0;
    public static final int CUBIC_SPLINE = 1;

    /**
     * Ignores x entirely: position is the stored values, tangents are zero.
     */
    public static final class ConstantCurve extends Curve {
        public final double knot;
        public final double[] values;

        public ConstantCurve(double knot, double[] values) {
            this.knot = knot;
            this.values = values;
        }

        @Override
        public double[] getKnots() {
            return new double[]{knot};
        }

        @Override
        public double getTangentX(double x) {
            return 0;
        }

        @Override
        public void getTangent(double x, double[] tangent) {
            for (int i = 0; i < values.length; ++i) {
                tangent[i] = 0;
            }
        }

        @Override
        public double getValue(double x) {
            // Returns only the first component of the stored values.
            return values[0];
        }

        @Override
        public void getPosition(double x, double[] position) {
            // The target array must be at least values.length long.
            System.arraycopy(values, 0, position, 0, values.length);
        }

        @Override
        public void getPosition(double x, float[] position) {
            for (int i = 0; i < values.length; ++i) {
                position[i] = (float) values[i];
            }
        }
    }
}
