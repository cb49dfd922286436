/*
 * Piecewise 2-D curve over knots, where each segment between two consecutive knots is either a
 * straight line or a quarter ellipse walked at about constant arc-length speed. The constructor
 * turns per-segment type codes into Segment objects. Each query clamps x into [first knot, last
 * knot] and finds the first segment whose end is at or past x. For an arc segment it then calls
 * computeAngle, which writes sinAngle and cosAngle into that Segment before the caller reads them,
 * so the Segment objects and the static ARC_TABLE are mutable state shared by every caller.
 */
package app.math.curve;

import java.util.Arrays;

public final class SplineCurve extends Curve {

    /**
     * Returned as-is by getKnots, not copied.
     */
    public final double[] knots;
    public final Segment[] segments;

    @Override
    public double[] getKnots() {
        return knots;
    }

    /**
     * types needs one entry per segment (knots.length - 1); values needs one row per knot, each
     * holding at least an x and a y.
     */
    public SplineCurve(int[] types, double[] knots, double[][] values) {
        this.knots = knots;

        this.segments = new Segment[knots.length - 1];

        // Starting as reversed means a leading TYPE_FLIP produces MODE_ARC.
        int lastArcMode = MODE_REVERSED_ARC;
        int mode = MODE_REVERSED_ARC;

        for (int i = 0; i < segments.length; ++i) {
            // An unrecognised type code keeps the previous segment's mode, reversed arc for the
            // first segment.
            switch (types[i]) {
                // Linear does not touch lastArcMode, so a flip after a line toggles the arc before
                // it: {ARC, LINEAR, FLIP} gives ARC, LINEAR, REVERSED_ARC.
                case TYPE_LINEAR:
                    mode = MODE_LINEAR;
                    break;

                case TYPE_REVERSED_ARC:
                    lastArcMode = MODE_REVERSED_ARC;
                    mode = lastArcMode;
                    break;

                case TYPE_ARC:
                    lastArcMode = MODE_ARC;
                    mode = lastArcMode;
                    break;

                case TYPE_FLIP:
                    // alternates the direction of the previous arc
                    if (lastArcMode != MODE_REVERSED_ARC) {
                        lastArcMode = MODE_REVERSED_ARC;
                    } else {
                        lastArcMode = MODE_ARC;
                    }
                    mode = lastArcMode;
                    break;
            }
            // Segment i spans knots i to i+1 and runs from point (values[i][0], values[i][1]) to
            // (values[i+1][0], values[i+1][1]).
            segments[i] = new Segment(mode,
                    knots[i], knots[i + 1],
                    values[i][0], values[i][1],
                    values[i + 1][0], values[i + 1][1]);
        }
    }

    @Override
    public double getTangentX(double x) {
        // Assumes at least one segment, that is, at least two knots.
        double start = segments[0].start;
        double end = segments[segments.length - 1].end;

        if (x < start) {
            x = start;
        }

        if (x > end) {
            x = end;
        }

        for (int i = 0; i < segments.length; ++i) {
            Segment segment = segments[i];

            // The test is x <= end, so a knot shared by two segments belongs to the earlier one.
            if (x <= segment.end) {
                if (segment.linear) {
                    // For linear segments offsetX holds the slope deltaX / (end - start).
                    return segment.offsetX;
                }

                segment.computeAngle(x);

                segment = segments[i];

                // The point is (offsetX + dx*sin, offsetY + dy*cos), so its direction along the
                // angle is (dx*cos, -dy*sin).
                double tx = segment.dx * segment.cosAngle;
                double ty = -segment.dy * segment.sinAngle;

                // Rescales the direction to length scale, the arc length per unit of x, which
                // holds because the table keeps arc length proportional to x.
                double vc = segment.scale / Math.hypot(tx, ty);

                // In a reversed segment the angle grows as x shrinks, so the derivative with
                // respect to x changes sign.
                if (segment.reversed) {
                    tx = -tx;
                }

                return tx * vc;
            }
        }

        // Reached only when no segment matched, for example when x is NaN, since every comparison
        // with NaN is false.
        return Double.NaN;
    }

    @Override
    public void getTangent(double x, double[] tangent) {
        double start = segments[0].start;
        double end = segments[segments.length - 1].end;

        if (x < start) {
            x = start;
        } else if (x > end) {
            x = end;
        }

        for (int i = 0; i < segments.length; ++i) {
            Segment segment = segments[i];

            if (x <= segment.end) {
                if (segment.linear) {
                    tangent[0] = segment.offsetX;
                    tangent[1] = segment.offsetY;
                    return;
                }

                segment.computeAngle(x);

                segment = segments[i];

                double tx = segment.dx * segment.cosAngle;
                double ty = -segment.dy * segment.sinAngle;

                double vc = segment.scale / Math.hypot(tx, ty);

                if (segment.reversed) {
                    tx = -tx;
                }

                tangent[0] = tx * vc;

                segment = segments[i];

                tx = segment.dx * segment.cosAngle;
                ty = -segment.dy * segment.sinAngle;

                vc = segment.scale / Math.hypot(tx, ty);

                if (segment.reversed) {
                    ty = -ty;
                }

                // The y component flips for reversed segments too, for the same reason as x.
                tangent[1] = ty * vc;

                return;
            }
        }
    }

    @Override
    public double getValue(double x) {
        double start = segments[0].start;
        double end = segments[segments.length - 1].end;

        if (x < start) {
            x = start;
        } else if (x > end) {
            x = end;
        }

        for (int i = 0; i < segments.length; ++i) {
            Segment segment = segments[i];

            if (x <= segment.end) {
                if (segment.linear) {
                    // Returns the x coordinate only. Example: start 0, end 2, x0 10, x1 20, x = 1
                    // gives 0.5 * 10 + 10 = 15.
                    return (x - segment.start) * segment.invRange * (segment.x1 - segment.x0) + segment.x0;
                }

                segment.computeAngle(x);

                segment = segments[i];

                // x coordinate of the ellipse point at the angle just computed.
                return segment.offsetX + segment.dx * segment.sinAngle;
            }
        }

        return Double.NaN;
    }

    @Override
    public void getPosition(double x, double[] position) {
        Segment[] segments = this.segments;

        double start = segments[0].start;
        double end = segments[segments.length - 1].end;

        if (x < start) {
            x = start;
        }
        if (x > end) {
            x = end;
        }

        for (int i = 0; i < segments.length; ++i) {
            Segment segment = segments[i];

            if (x <= segment.end) {
                if (segment.linear) {
                    double start0 = segment.start;
                    double invRange0 = segment.invRange;
                    double x10 = segment.x1;
                    double x0 = segment.x0;
                    // Both coordinates use the same fraction of the segment's range.
                    position[0] = (x - start0) * invRange0 * (x10 - x0) + x0;
                    double y10 = segment.y1;
                    double y0 = segment.y0;
                    position[1] = (x - start0) * invRange0 * (y10 - y0) + y0;
                    return;
                }
                segment.computeAngle(x);

                segment = segments[i];

                position[0] = segment.offsetX + segment.dx * segment.sinAngle;
                // At angle 0 the point is (offsetX, offsetY + dy); at a quarter turn it is
                // (offsetX + dx, offsetY).
                position[1] = segment.offsetY + segment.dy * segment.cosAngle;
                return;
            }
        }
    }

    /**
     * Same as the double version, with the results narrowed to float.
     */
    @Override
    public void getPosition(double x, float[] position) {
        Segment[] segments = this.segments;

        double start = segments[0].start;
        double end = segments[segments.length - 1].end;

        if (x < start) {
            x = start;
        } else if (x > end) {
            x = end;
        }

        for (int i = 0; i < segments.length; ++i) {
            Segment segment = segments[i];

            if (x <= segment.end) {
                if (segment.linear) {
                    double start0 = segment.start;
                    double invRange0 = segment.invRange;
                    double x10 = segment.x1;
                    double x0 = segment.x0;
                    position[0] = (float) ((x10 - x0) * ((x - start0) * invRange0) + x0);
                    double y10 = segment.y1;
                    double y0 = segment.y0;
                    position[1] = (float) ((y10 - y0) * ((x - start0) * invRange0) + y0);
                    return;
                }
                segment.computeAngle(x);

                segment = segments[i];

                position[0] = (float) (segment.offsetX + segment.dx * segment.sinAngle);
                position[1] = (float) (segment.offsetY + segment.dy * segment.cosAngle);
                return;
            }
        }

    }

    /**
     * Type codes come from callers and mode codes are internal. They are numbered differently:
     * TYPE_LINEAR is 0 but MODE_LINEAR is 3.
     */
    private static final int TYPE_LINEAR = 0;
    private static final int TYPE_REVERSED_ARC = 1;
    private static final int TYPE_ARC = 2;
    private static final int TYPE_FLIP = 3;

    private static final int MODE_REVERSED_ARC = 1;
    private static final int MODE_ARC = 2;
    private static final int MODE_LINEAR = 3;

    public static final class Segment {
        /**
         * Static scratch shared by all segments. Each arc constructor refills and normalises it
         * and reads it only during that construction.
         */
        public static final double[] ARC_TABLE;
        /**
         * 90 one-degree steps over the quarter turn.
         */
        static final int SUBDIVIDE = 90;

        static {
            ARC_TABLE = new double[SUBDIVIDE + 1];
        }

        public final double start;
        public final double end;
        public final double offsetX;
        public final double offsetY;
        public final boolean reversed;
        public final double invRange;
        /**
         * Arc length (or chord length for lines) divided by the x range; the magnitude given to
         * tangents.
         */
        public final double scale;

        /**
         * Not final because the constructor may force a nominal arc to be linear.
         */
        public boolean linear = false;

        public double x0;
        public double x1;
        public double y0;
        public double y1;

        public double dx;
        public double dy;
        public double arcLength;

        /**
         * Maps fractions of arc length to fractions of the quarter angle; it has SUBDIVIDE + 11 =
         * 101 entries, one per hundredth of the length.
         */
        public double[] table;

        public double sinAngle;
        public double cosAngle;

        public Segment(int mode, double start, double end, double x1, double y1, double x2, double y2) {
            // Only MODE_REVERSED_ARC sets this; linear and plain arc segments are not reversed.
            reversed = mode == MODE_REVERSED_ARC;
            this.start = start;
            this.end = end;
            // Equal start and end give an infinite invRange.
            invRange = 1.0 / (end - start);

            if (MODE_LINEAR == mode) {
                linear = true;
            }

            double deltaX = x2 - x1;
            double scale = invRange;
            double deltaY = y2 - y1;

            // An arc whose horizontal or vertical change is under 0.001 becomes a line; (0,0) to
            // (5, 0.0005) is treated as straight.
            if (linear || Math.abs(deltaX) < 1e-3 || Math.abs(deltaY) < 1e-3) {
                linear = true;
                this.x0 = x1;
                this.x1 = x2;
                this.y0 = y1;
                this.y1 = y2;
                this.arcLength = Math.hypot(deltaY, deltaX);

                this.scale = arcLength * scale;
                // In linear mode offsetX and offsetY hold slopes per unit x, which the tangent
                // methods return directly.
                this.offsetX = deltaX / (end - start);
                this.offsetY = deltaY / (end - start);
            } else {
                table = new double[SUBDIVIDE + 11];

                // Signs and offsets make both directions start at (x1, y1) and end at (x2, y2).
                // Example: (0,0) to (4,2) non-reversed gives dx 4, dy -2, offset (0,2); angle 0
                // gives (0,0) and a quarter turn gives (4,2).
                dx = deltaX * (reversed ? -1 : 1);
                dy = deltaY * (reversed ? 1 : -1);

                offsetX = reversed ? x2 : x1;
                offsetY = reversed ? y1 : y2;

                // Arc length as a function of angle depends only on the axis magnitudes, so this
                // sampling serves both directions.
                double dy2 = y1 - y2;

                double s = SUBDIVIDE;
                double totalLength = 0.0;
                double lastX = 0.0;
                double lastY = 0.0;

                // cumulative arc length of the quarter ellipse
                for (int i = 0; i < SUBDIVIDE + 1; ++i) {
                    // i degrees in radians, e.g. i = 45 gives pi/4.
                    double angle = Math.toRadians(90 * i / s);

                    double x = deltaX * Math.sin(angle);
                    double y = dy2 * Math.cos(angle);

                    // ARC_TABLE[i] becomes the cumulative length up to i degrees; index 0 stays 0.
                    if (i > 0) {
                        totalLength += Math.hypot(x - lastX, y - lastY);
                        ARC_TABLE[i] = totalLength;
                    }

                    lastX = x;
                    lastY = y;
                }

                arcLength = totalLength;

                for (int i = 0; i < SUBDIVIDE + 1; ++i) {
                    // Normalised to 0..1, strictly increasing with ARC_TABLE[90] = 1, which
                    // binarySearch relies on.
                    ARC_TABLE[i] /= totalLength;
                }

                // maps evenly spaced arc-length fractions to angle fractions
                for (int i = 0; i < table.length; ++i) {
                    // Evenly spaced length fractions; i = 50 gives 0.5.
                    double targetScale = i / (double) (table.length - 1);

                    // An exact hit returns the index; a miss returns -(insertion point) - 1.
                    int index = Arrays.binarySearch(ARC_TABLE, targetScale);

                    if (index >= 0) {
                        table[i] = index / s;
                    } else if (index == -1) {
                        table[i] = 0;
                    } else {
                        // nid - 2 is the sample just below the target and nid - 1 the one above.
                        // Example: insertion point 46 gives nid 47, so the fraction is
                        // interpolated between ARC_TABLE[45] and ARC_TABLE[46] and divided by 90.
                        int nid = -index;
                        int coordinateOffset = nid - 2;

                        double length0 = ARC_TABLE[coordinateOffset];
                        double length1 = ARC_TABLE[nid - 1];

                        table[i] = (coordinateOffset + (targetScale - length0) / (length1 - length0)) / s;
                    }
                }

                this.scale = arcLength * invRange;
            }
        }

        /**
         * Maps x to an angle through the table and stores its sine and cosine for the caller to
         * read next. It needs table, so it is only for arc segments.
         */
        public void computeAngle(double x) {
            // Reversed segments measure from the end, so their angle is 0 at x = end.
            double son = reversed ? (end - x) : (x - start);
            double frac = son * invRange;
            double percent;

            if (frac <= 0) {
                percent = 0;
            } else if (frac >= 1.0) {
                percent = 1.0;
            } else {
                // frac below 1 keeps index + 1 at most 100. Example: frac 0.255 gives pos 25.5,
                // halfway between table[25] and table[26].
                double pos = frac * (table.length - 1);
                int index = (int) pos;
                double low = table[index];
                percent = (table[index + 1] - low) * (pos - index) + low;
            }

            // percent is the fraction of a quarter turn.
            double angle = percent * (Math.PI / 2);
            this.sinAngle = Math.sin(angle);
            this.cosAngle = Math.cos(angle);
        }
    }
}
