/*
 * Builds a closed path from one of the coordinate tables chosen by keyIndex and scales it to fit
 * the given width and height. It then rasterises the path pixel by pixel into xs and ys, storing
 * for each point a heading in tenths of a degree and a style value (0 for straight, signed radius
 * times 10 for arcs and corners). Both constructors run the same pipeline: loadPalette selects
 * static tables, fitToRect transforms copies of them, and drawSegments walks the flags, calling
 * drawLine and drawArc. After that, pathLength sets scale, classifyEdges marks corners, and
 * drawEndMarker places the marker, the flag and startIndex. The image constructor also paints a
 * 12-pixel gray band, outlines it in white with fillBetween, and adjusts the recorded headings.
 * The recording pass must come after fitToRect and before classifyEdges, because classifyEdges
 * rewrites straight-line flags to values that drawSegments would read as arc directions.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public final class TrackPath {
    /**
     * While drawing, this holds the index of the last recorded point, starting at -1. The
     * constructors then add one, so it becomes the number of valid entries in xs, ys, styles and
     * angles.
     */
    public int segmentCount;
    /**
     * Index of the recorded point just before the one nearest the end marker, set by
     * drawEndMarker. The heading pass in the image constructor starts and stops here.
     */
    public int startIndex;
    /**
     * drawEndMarker first sets lastX and lastY to the marker pixel, then overwrites them with the
     * recorded point at startIndex.
     */
    public int lastX;
    public int lastY;
    public double spacing;
    /**
     * Recorded path length in pixels divided by LookupTables2.valueTable[keyIndex]. classifyEdges
     * multiplies distances by it to get point counts and pixel values.
     */
    public double scale;
    /**
     * Pixel coordinates of the one-pixel-wide path in drawing order, with consecutive duplicates
     * removed. Capacity is maxPoints.
     */
    public int[] xs;
    public int[] ys;
    /**
     * Per-point style: 0 on straight lines and direction times arc radius times 10 on arcs. Near
     * corners found by classifyEdges, it is overwritten with a signed interpolated value times 10.
     */
    public int[] styles;
    /**
     * Per-point heading in tenths of a degree. Arc headings are wrapped into 0..3600, while
     * straight headings are whatever angleFromComponents times DEGREES_PER_RADIAN yields.
     */
    public int[] angles;

    /**
     * Written with setRGB only when drawing is true. The first constructor leaves image and
     * graphics null; it works because drawing stays false there and only one-pixel lines are
     * drawn.
     */
    private BufferedImage image;
    private Graphics2D graphics;
    /**
     * These are static, so all instances share them and each constructor's loadPalette call
     * replaces them. The constructors copy them before transforming, so the LookupTables2 arrays
     * themselves are not written here.
     */
    private static int[] baseX;
    private static int[] baseY;
    private static int[] segmentFlags;
    /**
     * Last index of baseX. That entry is the end-marker position, so the drawn path covers indices
     * 0 to lastIndex-1 only.
     */
    private int lastIndex;
    /**
     * Number of entries in baseX. pointValues[pointCount], one past the coordinates, holds the
     * flag placement code that drawEndMarker reads.
     */
    private int pointCount;
    private int backgroundRgb;
    private int lineRgb;
    private int closestIndex;
    private boolean drawing;
    /**
     * Capacity of the four per-point arrays. Once segmentCount reaches maxPoints-1, drawLine stops
     * recording and later points are dropped without notice.
     */
    private int maxPoints = 5000;
    /**
     * Bounding box of the band pixels painted by thick lines, used by fillBetween. The
     * constructors start each minimum at size+1 and each maximum at 0, so the first pixel replaces
     * both.
     */
    private int minX;
    private int maxX;
    private int minY;
    private int maxY;

    /**
     * Computes the path data without an image. Only the one-pixel pass runs, so xs, ys, styles,
     * angles, scale, startIndex, lastX and lastY are filled and nothing is painted.
     */
    public TrackPath(int keyIndex, int width, int height) {
        this.drawing = false;
        this.loadPalette(keyIndex);
        this.lastIndex = baseX.length - 1;
        this.pointCount = this.lastIndex + 1;
        this.xs = new int[this.maxPoints];
        this.ys = new int[this.maxPoints];
        this.styles = new int[this.maxPoints];
        this.angles = new int[this.maxPoints];

        // The target rectangle is 87% of the area, centred. For example, 1000 by 600 gives
        // fitWidth 870 and fitHeight 522 around (500, 300).
        int centerX = width / 2;
        int centerY = height / 2;
        int fitWidth = (int) Math.round((double) width * 0.87);
        int fitHeight = (int) Math.round((double) height * 0.87);

        // These are copies because fitToRect and classifyEdges rewrite them in place.
        double[] xPoints = new double[baseX.length];
        double[] yPoints = new double[baseY.length];
        int[] pointValues = new int[segmentFlags.length];

        for (int i = 0; i < baseX.length; i++) {
            xPoints[i] = (double) baseX[i];
            yPoints[i] = (double) baseY[i];
        }

        System.arraycopy(segmentFlags, 0, pointValues, 0, segmentFlags.length);
        // Reference length for this key; scale below becomes recorded pixels per unit of it.
        double referenceLength = LookupTables2.valueTable[keyIndex];
        this.fitToRect(xPoints, yPoints, centerX, centerY, fitWidth, fitHeight);
        // Starting at -1 makes the first recorded point land at index 0 after drawLine's
        // pre-increment.
        this.segmentCount = -1;
        this.minX = width + 1;
        this.maxX = 0;
        this.minY = height + 1;
        this.maxY = 0;
        this.drawSegments(xPoints, yPoints, pointValues, 1);
        // Turns the last-used index into a count, which pathLength, classifyEdges and
        // drawEndMarker all expect.
        this.segmentCount++;
        this.scale = this.pathLength() / referenceLength;
        // Must follow the recording pass: it needs scale, xs and ys, and it turns straight-line
        // flags into 2 or -2, which drawSegments would read as arcs.
        this.classifyEdges(xPoints, yPoints, pointValues);

        this.drawEndMarker(xPoints, yPoints, pointValues);
    }

    /**
     * Same pipeline as the first constructor, but it paints into image: first a gray band, then
     * white edges, then the recorded pass, end marker and flag. It finishes with the heading
     * adjustment over the recorded points.
     */
    public TrackPath(BufferedImage image, Graphics2D graphics, int keyIndex, boolean drawing, int width, int height) {
        this.image = image;
        this.graphics = graphics;
        this.drawing = drawing;
        this.loadPalette(keyIndex);
        this.lastIndex = baseX.length - 1;
        this.pointCount = this.lastIndex + 1;
        this.xs = new int[this.maxPoints];
        this.ys = new int[this.maxPoints];
        this.styles = new int[this.maxPoints];
        this.angles = new int[this.maxPoints];

        int centerX = width / 2;
        int centerY = height / 2;
        int fitWidth = (int) Math.round((double) width * 0.87);
        int fitHeight = (int) Math.round((double) height * 0.87);

        double[] xPoints = new double[baseX.length];
        double[] yPoints = new double[baseY.length];
        int[] pointValues = new int[segmentFlags.length];

        for (int i = 0; i < baseX.length; i++) {
            xPoints[i] = (double) baseX[i];
            yPoints[i] = (double) baseY[i];
        }

        System.arraycopy(segmentFlags, 0, pointValues, 0, segmentFlags.length);

        double referenceLength = LookupTables2.valueTable[keyIndex];

        this.fitToRect(xPoints, yPoints, centerX, centerY, fitWidth, fitHeight);

        this.minX = width + 1;
        this.maxX = 0;
        this.minY = height + 1;
        this.maxY = 0;
        this.segmentCount = -1;

        // The band pass records no points, because drawLine only records at width 1. It paints
        // gray when drawing is true and always grows the minX..maxY box.
        int roadWidth = 12;
        Color backgroundColor = Color.gray;
        this.backgroundRgb = backgroundColor.getRGB();
        // graphics is used here even when drawing is false, so this constructor needs a non-null
        // graphics.
        graphics.setColor(backgroundColor);
        this.drawSegments(xPoints, yPoints, pointValues, roadWidth);

        // fillBetween needs the band's gray pixels and bounding box, so it has to follow the band
        // pass.
        if (drawing) {
            this.lineRgb = Color.white.getRGB();
            this.fillBetween(width, height);
        }

        // The width-1 pass paints nothing; it only records points, styles and angles.
        this.drawSegments(xPoints, yPoints, pointValues, 1);
        ++this.segmentCount;
        this.scale = this.pathLength() / referenceLength;
        this.classifyEdges(xPoints, yPoints, pointValues);
        this.drawEndMarker(xPoints, yPoints, pointValues);
        // 100 tenths of a degree, that is 10 degrees.
        int threshold = 100;
        // Visits every recorded point once, circularly from startIndex, comparing each with its
        // predecessor. Because angles are changed in place, each comparison sees the predecessor's
        // already adjusted value.
        int index = this.startIndex;

        // soften heading jumps between neighbouring points (angles are in tenths of a degree)
        do {
            // The predecessor of index 0 wraps to segmentCount-1.
            int previous = index - 1;
            if (previous < 0) {
                previous += this.segmentCount;
            }

            int deltaAngle = this.angles[index] - this.angles[previous];
            // Differences of 90 degrees or more, such as a jump across the 0/3600 wrap, are left
            // unchanged.
            if (Math.abs(deltaAngle) < 900) {
                // A change of more than 10 degrees moves this angle 100 back towards its
                // predecessor, then wraps it back into 0..3600. For example, previous 450 and
                // current 600 give delta 150, so the angle becomes 500.
                if (deltaAngle > threshold) {
                    this.angles[index] -= threshold;
                    if (this.angles[index] < 0) {
                        this.angles[index] += 3600;
                    }

                    ++index;
                } else if (deltaAngle < -threshold) {
                    this.angles[index] += threshold;
                    if (this.angles[index] > 3600) {
                        this.angles[index] -= 3600;
                    }

                    ++index;
                } else {
                    ++index;
                }
            } else {
                ++index;
            }

            // The wrap lets the walk return to startIndex. startIndex must be below segmentCount,
            // or the loop never meets it.
            if (index >= this.segmentCount) {
                index -= this.segmentCount;
            }
        } while (index != this.startIndex);
    }

    /**
     * Flips y so that larger table y values end up higher on screen. It then scales both axes by
     * one factor so the bounding box fits width by height, and centres the result on (centerX,
     * centerY). For example, spans of 200 by 100 fitted into 870 by 522 give factors 4.35 and
     * 5.22; the smaller, 4.35, is used, so the path becomes 870 by 435. The ±10000 starting values
     * assume all coordinates lie inside that range, and a zero span on one axis gives an infinite
     * factor, so min picks the other axis.
     */
    private void fitToRect(double[] xPoints, double[] yPoints, int centerX, int centerY, int width, int height) {
        double maxValue;

        maxValue = -10000.0D;

        // Runs over pointCount entries, so the marker entry at lastIndex is flipped and scaled
        // together with the path.
        for (int i = 0; i < this.pointCount; i++) {
            if (yPoints[i] > maxValue) {
                maxValue = yPoints[i];
            }
        }

        // flip the y axis
        for (int j = 0; j < this.pointCount; j++) {
            yPoints[j] = maxValue - yPoints[j];
        }

        double minX = 10000.0D;
        double maxX = -10000.0D;
        double minY = 10000.0D;
        maxValue = -10000.0D;

        for (int k = 0; k < this.pointCount; k++) {
            if (xPoints[k] > maxX) {
                maxX = xPoints[k];
            }

            if (xPoints[k] < minX) {
                minX = xPoints[k];
            }

            if (yPoints[k] > maxValue) {
                maxValue = yPoints[k];
            }

            if (yPoints[k] < minY) {
                minY = yPoints[k];
            }
        }

        double widthSpan = maxX - minX;
        double widthScale = (double) width / widthSpan;
        double widthCenter = minX + widthSpan / 2.0D;
        double heightSpan = maxValue - minY;
        double heightScale = (double) height / heightSpan;
        double heightCenter = minY + heightSpan / 2.0D;
        double scale = Math.min(widthScale, heightScale);

        for (int l = 0; l < this.pointCount; l++) {
            xPoints[l] = (xPoints[l] - widthCenter) * scale + (double) centerX;
            yPoints[l] = (yPoints[l] - heightCenter) * scale + (double) centerY;
        }
    }

    private void drawSegments(double[] xPoints, double[] yPoints, int[] pointValues, int lineWidth) {
        double[] circle = new double[3];
        double[] x = new double[3];
        double[] y = new double[3];
        int index = 0;

        while (true) {
            if (pointValues[index + 1] != 0) {
                // arc through three consecutive points
                int slot = -1;
                for (int i = index; i < index + 3; i++) {
                    slot++;
                    x[slot] = xPoints[i];
                    y[slot] = yPoints[i];
                }

                // computeFit fills circle with centre x, centre y and radius, the order in which
                // they are passed to drawArc below.
                UnitMath.computeFit(x, y, circle);
                // The start and end angles come from the centre-minus-point components of the
                // first and third points; drawArc then adjusts them to the direction.
                double angle = UnitMath.angleFromComponents(circle[1] - yPoints[index], circle[0] - xPoints[index]);
                double endAngle = UnitMath.angleFromComponents(circle[1] - yPoints[index + 2], circle[0] - xPoints[index + 2]);
                int direction = pointValues[index + 1];
                this.drawArc(circle[0], circle[1], circle[2], angle, endAngle, direction, lineWidth);
                index += 2;
            } else {
                int x1 = (int) Math.round(xPoints[index]);
                int y1 = (int) Math.round(yPoints[index]);
                int x2 = (int) Math.round(xPoints[index + 1]);
                int y2 = (int) Math.round(yPoints[index + 1]);
                // The count is saved so that only the points this line adds get a style and angle.
                // Duplicate removal in drawLine can mean a line adds none.
                int previousCount = this.segmentCount;
                this.drawLine(x1, y1, x2, y2, lineWidth);
                // Styles and angles are filled only in the width-1 pass, since the band pass
                // records no points.
                if (lineWidth == 1) {
                    // Heading from the second endpoint to the first, converted to degrees and
                    // stored in tenths.
                    double angle = UnitMath.angleFromComponents((double) (y1 - y2), (double) (x1 - x2)) * UnitMath.DEGREES_PER_RADIAN;

                    for (int i = previousCount + 1; i <= this.segmentCount; ++i) {
                        this.styles[i] = 0;
                        this.angles[i] = (int) Math.round(angle * 10.0D);
                    }
                }

                index++;
            }

            if (index >= this.lastIndex - 1) {
                return;
            }
        }
    }

    /**
     * Steps one pixel at a time along the longer axis and moves along the shorter axis whenever
     * the accumulated error exceeds the long span. At width 1 it records pixels into xs and ys;
     * wider lines paint offsets around each pixel and grow the bounding box. The x-major branch
     * plots both endpoints, but the y-major branch stops one short. For example, (0,0) to (5,2)
     * plots (0,0), (1,0), (2,1), (3,1), (4,1), (5,2), while (0,0) to (2,5) plots (0,0), (0,1),
     * (1,2), (1,3), (1,4).
     */
    private void drawLine(int x1, int y1, int x2, int y2, int lineWidth) {
        // A zero-length line records nothing, which is why the first step of drawArc adds no
        // points.
        if (x1 == x2 && y1 == y2) {
            return;
        }

        int deltaX = x2 - x1;
        int signX = 0;
        if (deltaX > 0) {
            signX = 1;
        } else if (deltaX < 0) {
            signX = -1;
        }

        int stepX = Math.abs(deltaX);
        int deltaY = y2 - y1;
        int signY = 0;
        if (deltaY > 0) {
            signY = 1;
        } else if (deltaY < 0) {
            signY = -1;
        }

        int stepY = Math.abs(deltaY);
        int error = 0;
        int error2 = 0;
        int currentX = x1;
        int currentY = y1;
        // Offsets start at -lineWidth/2, and the count check below stops after lineWidth of them.
        // Width 12 gives -6 to 5; width 1 gives only 0.
        int lineStart = -lineWidth / 2;
        int lineEnd = lineWidth / 2;
        if (stepX >= stepY) {
            for (int i = 0; i <= stepX; i++) {
                error += stepY;
                if (error > stepX) {
                    error -= stepX;
                    currentY += signY;
                }

                int count = 0;
                for (int offset = lineStart; offset <= lineEnd; offset++) {
                    int px = currentX;
                    int py = currentY + offset;
                    // setRGB does no clipping here, so band pixels outside the image can throw.
                    if (lineWidth > 1) {
                        if (this.drawing) {
                            this.image.setRGB(px, py, this.backgroundRgb);
                        }

                        this.minX = Math.min(px, this.minX);
                        this.maxX = Math.max(px, this.maxX);
                        this.minY = Math.min(py, this.minY);
                        this.maxY = Math.max(py, this.maxY);
                    } else if (this.segmentCount < this.maxPoints - 1) {
                        ++this.segmentCount;
                        this.xs[this.segmentCount] = px;
                        this.ys[this.segmentCount] = py;
                        if (this.segmentCount >= 1 && this.xs[this.segmentCount] == this.xs[this.segmentCount - 1] && this.ys[this.segmentCount] == this.ys[this.segmentCount - 1]) {
                            --this.segmentCount;
                        }
                    }

                    // Also paints along the major axis, so each step of a thick line covers a plus
                    // shape rather than a single column.
                    if (lineWidth > 1) {
                        int crossX = currentX + offset;
                        if (this.drawing) {
                            this.image.setRGB(crossX, currentY, this.backgroundRgb);
                        }

                        this.minX = Math.min(crossX, this.minX);
                        this.maxX = Math.max(crossX, this.maxX);
                        this.minY = Math.min(currentY, this.minY);
                        this.maxY = Math.max(currentY, this.maxY);
                    }

                    count++;
                    if (count >= lineWidth) {
                        break;
                    }
                }

                currentX += signX;
            }
        } else {
            for (int i = 0; i < stepY; i++) {
                error2 += stepX;
                if (error2 > stepY) {
                    error2 -= stepY;
                    currentX += signX;
                }

                int count = 0;
                for (int offset = lineStart; offset <= lineEnd; offset++) {
                    // Here the offset runs along x, the minor axis of a y-major line.
                    int px = currentX + offset;
                    int py = currentY;
                    if (lineWidth > 1) {
                        if (this.drawing) {
                            this.image.setRGB(px, py, this.backgroundRgb);
                        }

                        this.minX = Math.min(px, this.minX);
                        this.maxX = Math.max(px, this.maxX);
                        this.minY = Math.min(py, this.minY);
                        this.maxY = Math.max(py, this.maxY);
                    } else if (this.segmentCount < this.maxPoints - 1) {
                        ++this.segmentCount;
                        this.xs[this.segmentCount] = px;
                        this.ys[this.segmentCount] = py;
                        if (this.segmentCount >= 1 && this.xs[this.segmentCount] == this.xs[this.segmentCount - 1] && this.ys[this.segmentCount] == this.ys[this.segmentCount - 1]) {
                            --this.segmentCount;
                        }
                    }

                    if (lineWidth > 1) {
                        int crossY = currentY + offset;
                        if (this.drawing) {
                            this.image.setRGB(currentX, crossY, this.backgroundRgb);
                        }

                        this.minX = Math.min(currentX, this.minX);
                        this.maxX = Math.max(currentX, this.maxX);
                        this.minY = Math.min(crossY, this.minY);
                        this.maxY = Math.max(crossY, this.maxY);
                    }

                    count++;
                    if (count >= lineWidth) {
                        break;
                    }
                }

                currentY += signY;
            }
        }
    }

    /**
     * Traces a circular arc as short lines one degree apart: direction 1 walks by decreasing angle
     * and -1 by increasing angle. Points are placed with y pointing up, hence the minus on sin.
     * The start is shifted by 2π when needed so the walk goes the chosen way. For example, with
     * direction 1, start 0.5 and end 1.0, the start becomes about 6.78 and the walk runs down to
     * 1.0 in about 331 steps.
     */
    private void drawArc(double centerX, double centerY, double radius, double startAngle, double endAngle, int direction, int lineWidth) {
        if (direction == 1) {
            if (startAngle < endAngle) {
                startAngle += (Math.PI * 2D);
            }
        } else if (direction == -1) {
            if (startAngle > endAngle) {
                startAngle -= (Math.PI * 2D);
            }
        }

        // The first iteration uses currentAngle equal to startAngle, so its line has zero length
        // and adds nothing.
        int previousX = (int) Math.round(centerX + radius * Math.cos(startAngle));
        int previousY = (int) Math.round(centerY - radius * Math.sin(startAngle));
        double angleStep = 0.017453292519943295D;
        double currentAngle = startAngle;

        // walk the arc one degree at a time towards the end angle
        while (direction == 1 && currentAngle > endAngle || direction == -1 && currentAngle < endAngle) {
            int nextX = (int) Math.round(centerX + radius * Math.cos(currentAngle));
            int nextY = (int) Math.round(centerY - radius * Math.sin(currentAngle));
            int previousCount = this.segmentCount;
            this.drawLine(previousX, previousY, nextX, nextY, lineWidth);
            if (lineWidth == 1) {
                // The tangent heading is the radial angle minus direction times 90 degrees,
                // wrapped once into 0..360 and stored in tenths. The style is direction times
                // radius times 10, so direction 1 with radius 40.25 stores 403.
                double computeAngle = (currentAngle - (double) direction * Math.PI / 2.0D) * 180.0D / Math.PI;
                if (computeAngle < 0.0D) {
                    computeAngle += 360.0D;
                }

                if (computeAngle > 360.0D) {
                    computeAngle -= 360.0D;
                }

                for (int i = previousCount + 1; i <= this.segmentCount; ++i) {
                    this.styles[i] = (int) Math.round((double) direction * radius * 10.0D);
                    this.angles[i] = (int) Math.round(computeAngle * 10.0D);
                }
            }

            previousX = nextX;
            previousY = nextY;
            currentAngle -= angleStep * (double) direction;
        }

        // A final line to the exact end point, since the one-degree steps normally stop short of
        // it.
        int endX = (int) Math.round(centerX + radius * Math.cos(endAngle));
        int endY = (int) Math.round(centerY - radius * Math.sin(endAngle));
        int previousCount = this.segmentCount;
        this.drawLine(previousX, previousY, endX, endY, lineWidth);
        if (lineWidth == 1) {
            double angleDegrees = (endAngle - (double) direction * Math.PI / 2.0D) * 180.0D / Math.PI;
            if (angleDegrees < 0.0D) {
                angleDegrees += 360.0D;
            }

            if (angleDegrees > 360.0D) {
                angleDegrees -= 360.0D;
            }

            for (int i = previousCount + 1; i <= this.segmentCount; ++i) {
                this.styles[i] = (int) Math.round((double) direction * radius * 10.0D);
                this.angles[i] = (int) Math.round(angleDegrees * 10.0D);
            }
        }
    }

    /**
     * Sums distances between consecutive recorded points, then adds the distance from the last
     * recorded point to point 1. segmentCount must already be a count of at least 2, which is why
     * the constructors increment it first. For example, (0,0), (3,4), (3,0) give 5 + 4, plus 4
     * from (3,0) back to (3,4), so 13.
     */
    private double pathLength() {
        double accum = 0.0D;

        for (int index = 0; index < this.segmentCount - 1; index++) {
            double dx = this.xs[index] - this.xs[index + 1];
            double dy = this.ys[index] - this.ys[index + 1];
            accum += Math.sqrt(dx * dx + dy * dy);
        }

        double closingX = this.xs[this.segmentCount - 1] - this.xs[1];
        double closingY = this.ys[this.segmentCount - 1] - this.ys[1];
        return accum + Math.sqrt(closingX * closingX + closingY * closingY);
    }

    /**
     * Works in two passes. First, in every run of three path points with no flag of magnitude 1,
     * the middle point is flagged 2 or -2, depending on which of the two direction angles from the
     * first point is smaller. Second, for each flagged point it measures the corner angle with
     * angleAt and turns it into a signed value through interpolateLinear and scale. That value
     * goes into styles for the recorded points within baseOffset steps on either side of the
     * corner pixel.
     */
    private void classifyEdges(double[] xPoints, double[] yPoints, int[] pointValues) {
        double[] weights = new double[2];
        double[] samples = new double[2];
        int lastSegment = this.lastIndex - 1;

        // mark corners between straight pieces with their turning direction (2 or -2)
        for (int index = 0; index < lastSegment; index++) {
            int next = index + 1;
            if (next > lastSegment) {
                // next never exceeds lastSegment because index stays below it. nextIndex wraps to
                // 1 rather than 0, so with lastSegment 10 and index 9, nextIndex 11 becomes 1.
                next -= lastSegment;
            }

            int nextIndex = next + 1;
            if (nextIndex > lastSegment) {
                nextIndex -= lastSegment;
            }

            int abs0 = Math.abs(pointValues[index]);
            int abs1 = Math.abs(pointValues[next]);
            int abs2 = Math.abs(pointValues[nextIndex]);
            // Only corners between straight pieces are marked. Flags already rewritten to ±2
            // earlier in this loop still pass this test.
            if (abs0 != 1 && abs1 != 1 && abs2 != 1) {
                double nextDx = xPoints[next] - xPoints[index];
                double toNext = UnitMath.angleFromComponents(yPoints[next] - yPoints[index], nextDx);
                double afterDx = xPoints[nextIndex] - xPoints[index];
                double toAfter = UnitMath.angleFromComponents(yPoints[nextIndex] - yPoints[index], afterDx);
                if (toAfter < toNext) {
                    pointValues[next] = 2;
                } else {
                    pointValues[next] = -2;
                }
            }
        }

        // Point 0 takes the flag of point lastIndex-1, so a corner marked there is also handled at
        // the start of the second pass.
        pointValues[0] = pointValues[this.lastIndex - 1];
        double totalScale = 50.0D;
        double conversionFactor = UnitMath.FEET_PER_MILE;
        // Number of recorded points on each side of a corner that receive its style: 50 divided by
        // FEET_PER_MILE, times scale, rounded. With scale equal to 2·FEET_PER_MILE it is 100.
        int baseOffset = (int) Math.round(totalScale * this.scale / conversionFactor);

        for (int checkpoint = 0; checkpoint < this.lastIndex; checkpoint++) {
            int segType = pointValues[checkpoint];
            if (segType != 2 && segType != -2) {
                continue;
            }

            int prevBase = checkpoint - 1;
            if (prevBase <= 0) {
                prevBase += this.lastIndex;
            }

            double prevX = xPoints[prevBase];
            double prevY = yPoints[prevBase];
            double currentX = xPoints[checkpoint];
            double currentY = yPoints[checkpoint];
            int upperBound = checkpoint + 1;
            int nextBase = upperBound;
            if (upperBound > this.lastIndex) {
                nextBase = upperBound - this.lastIndex;
            }

            double arcAngle = this.angleAt(prevX, prevY, currentX, currentY, xPoints[nextBase], yPoints[nextBase]);
            // interpolateLinear receives 50 and 500, each divided by FEET_PER_MILE, against 90 and
            // 180, together with the corner angle from angleAt, which lies in 0..180 degrees. The
            // result times scale is stored times 10 with the turn's sign.
            samples[0] = 50.0D / UnitMath.FEET_PER_MILE;
            samples[1] = 500.0D / UnitMath.FEET_PER_MILE;
            weights[0] = 90.0D;
            weights[1] = 180.0D;
            double interpolatedValue = UnitMath.interpolateLinear(samples, weights, arcAngle) * this.scale;
            int x1 = (int) Math.round(currentX);
            int y1 = (int) Math.round(currentY);
            int sign = segType < 0 ? -1 : 1;

            // Every recorded point equal to the rounded corner pixel gets a window, and the wrap
            // lets a window cross index 0. For example, with segmentCount 1000, neighbor 3 and
            // baseOffset 5, indices -2 to 8 become 998, 999, 0, 1 through 8.
            for (int neighbor = 0; neighbor < this.segmentCount; neighbor++) {
                if (x1 == this.xs[neighbor] && y1 == this.ys[neighbor]) {
                    for (int distance = neighbor - baseOffset; distance <= neighbor + baseOffset; distance++) {
                        int rawIndex = distance;
                        if (distance <= 0) {
                            rawIndex = distance + this.segmentCount;
                        }

                        int wrappedIndex = rawIndex;
                        if (rawIndex >= this.segmentCount) {
                            wrappedIndex = rawIndex - this.segmentCount;
                        }

                        // Replaces the straight or arc style that drawSegments stored for these
                        // points.
                        this.styles[wrappedIndex] = (int) Math.round((double) sign * interpolatedValue * 10.0D);
                    }
                }
            }
        }
    }

    /**
     * Returns the angle at the middle point in degrees, using the law of cosines on squared side
     * lengths. It is 180 for a straight continuation and smaller for sharper turns; for example,
     * (0,0), (1,0), (1,1) give sides 1 and 1, far side squared 2, ratio 0 and result 90. If either
     * side has zero length, the ratio stays -1 and the result is 180. The clamps keep rounding
     * from pushing acos outside [-1, 1], where it returns NaN.
     */
    private double angleAt(double firstX, double firstY, double middleX, double middleY, double lastX, double lastY) {
        double distanceSquared = (firstX - lastX) * (firstX - lastX) + (firstY - lastY) * (firstY - lastY);
        double firstLen = (firstX - middleX) * (firstX - middleX) + (firstY - middleY) * (firstY - middleY);
        double lastLen = (middleX - lastX) * (middleX - lastX) + (middleY - lastY) * (middleY - lastY);
        double denominator = 2.0D * Math.sqrt(firstLen) * Math.sqrt(lastLen);
        double ratio = -1.0D;

        // law of cosines
        if (denominator > 0.0D) {
            ratio = (firstLen + lastLen - distanceSquared) / denominator;
        }

        if (ratio > 1.0D) {
            ratio = 1.0D;
        }

        if (ratio < -1.0D) {
            ratio = -1.0D;
        }

        return Math.acos(ratio) * UnitMath.DEGREES_PER_RADIAN;
    }

    /**
     * Outlines the gray band in white within its bounding box, widened by 2 and clamped to the
     * image size. Each row is scanned for a gray pixel, and the two pixels before it are set
     * white. The scan then moves to the next non-gray pixel, sets it and the one after it white,
     * and resumes. The column pass repeats this vertically; white pixels from the row pass are not
     * gray, so it treats them like the outside.
     */
    private void fillBetween(int width, int height) {
        int startX = this.minX - 2;
        if (startX < 0) {
            startX = 0;
        }

        int endX = this.maxX + 2;
        if (endX > width) {
            endX = width;
        }

        int startY = this.minY - 2;
        if (startY < 0) {
            startY = 0;
        }

        int endY = this.maxY + 2;
        if (endY > height) {
            endY = height;
        }

        // edge the drawn band with lines, first along the rows, then along the columns
        for (int y = startY; y < endY; y++) {
            // Because of the pre-increment, scanning starts at startX+1.
            int x = startX;
            while (++x < endX) {
                int pixel = this.image.getRGB(x, y);
                if (pixel != this.backgroundRgb) {
                    continue;
                }

                this.image.setRGB(x - 2, y, this.lineRgb);
                this.image.setRGB(x - 1, y, this.lineRgb);

                while (++x < endX) {
                    int checkPixel = this.image.getRGB(x, y);
                    if (checkPixel != this.backgroundRgb) {
                        this.image.setRGB(x, y, this.lineRgb);
                        this.image.setRGB(x + 1, y, this.lineRgb);
                        break;
                    }
                }
            }
        }

        for (int x = startX; x < endX; x++) {
            int y = startY;
            while (++y < endY) {
                int pixel = this.image.getRGB(x, y);
                if (pixel != this.backgroundRgb) {
                    continue;
                }

                this.image.setRGB(x, y - 2, this.lineRgb);
                this.image.setRGB(x, y - 1, this.lineRgb);

                while (++y < endY) {
                    int checkPixel = this.image.getRGB(x, y);
                    if (checkPixel != this.backgroundRgb) {
                        this.image.setRGB(x, y, this.lineRgb);
                        this.image.setRGB(x, y + 1, this.lineRgb);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Draws a 24-pixel line across the path at the marker point and a checkered flag beside it,
     * and sets lastX, lastY and startIndex. A value v at pointValues[lastIndex] makes the line
     * perpendicular to the direction from point v-1 to point v. For example, 4 uses points 3 and
     * 4.
     */
    private void drawEndMarker(double[] xPoints, double[] yPoints, int[] pointValues) {
        int previousIndex = pointValues[this.lastIndex] - 1;
        double prevX = xPoints[previousIndex];
        double prevY = yPoints[previousIndex];
        double currX = xPoints[previousIndex + 1];
        double currY = yPoints[previousIndex + 1];
        // Adding π/2 gives the perpendicular, and ±12 along it gives the line's two ends. The sin
        // term is negated for screen coordinates.
        double angle = UnitMath.angleFromComponents(currY - prevY, currX - prevX) + Math.PI / 2.0D;
        int halfLength = 12;
        int lineStartX = (int) Math.round(xPoints[this.lastIndex] + (double) halfLength * Math.cos(angle));
        int lineStartY = (int) Math.round(yPoints[this.lastIndex] - (double) halfLength * Math.sin(angle));
        int lineEndX = (int) Math.round(xPoints[this.lastIndex] - (double) halfLength * Math.cos(angle));
        int lineEndY = (int) Math.round(yPoints[this.lastIndex] + (double) halfLength * Math.sin(angle));
        if (this.drawing) {
            this.graphics.setColor(Color.black);
        }

        if (this.drawing) {
            this.graphics.drawLine(lineStartX, lineStartY, lineEndX, lineEndY);
        }

        // Finds the recorded point nearest the marker by squared distance, keeping the first of
        // equal ones. It then steps one index back, wrapping 0 to segmentCount-1, and lastX and
        // lastY take that point's pixel.
        this.lastX = (int) Math.round(xPoints[this.lastIndex]);
        this.lastY = (int) Math.round(yPoints[this.lastIndex]);
        int xDiff = this.lastX - this.xs[0];
        double closestDistance = Math.pow(xDiff, 2.0D) + Math.pow(this.lastY - this.ys[0], 2.0D);
        this.closestIndex = 0;

        // find the recorded point nearest to the marker
        for (int i = 1; i < this.segmentCount; i++) {
            xDiff = this.lastX - this.xs[i];
            double distance = Math.pow(xDiff, 2.0D) + Math.pow(this.lastY - this.ys[i], 2.0D);
            if (distance < closestDistance) {
                closestDistance = distance;
                this.closestIndex = i;
            }
        }

        --this.closestIndex;
        if (this.closestIndex < 0) {
            this.closestIndex = this.segmentCount - 1;
        }

        this.startIndex = this.closestIndex;
        this.lastX = this.xs[this.startIndex];
        this.lastY = this.ys[this.startIndex];
        // The sign of this code picks which end of the marker line anchors the flag. Magnitude 2
        // shifts the anchor by the flag's height (18), 4 by its width (24), and 3 by both, so the
        // anchor sits at a different corner of the 24-by-18 grid. Other magnitudes leave it
        // unchanged.
        int flagType = pointValues[this.pointCount];
        int cornerX;
        int cornerY;

        if (flagType > 0) {
            cornerX = lineStartX;
            cornerY = lineStartY;
        } else {
            cornerX = lineEndX;
            cornerY = lineEndY;
            flagType = -flagType;
        }

        int cellSize = 6;
        if (flagType == 2) {
            cornerY += 3 * cellSize;
        } else if (flagType == 3) {
            cornerX -= 4 * cellSize;
            cornerY += 3 * cellSize;
        } else if (flagType == 4) {
            cornerX -= 4 * cellSize;
        }

        // checkered flag of 3 rows by 4 columns
        for (int row = 1; row <= 3; row++) {
            Color fillColor;
            // Each column flips the colour before use, so row 1 runs black, white, black, white,
            // and row 2 the reverse.
            if (row % 2 == 0) {
                fillColor = Color.black;
            } else {
                fillColor = Color.white;
            }

            for (int column = 1; column <= 4; column++) {
                if (fillColor.equals(Color.white)) {
                    fillColor = Color.black;
                } else {
                    fillColor = Color.white;
                }

                // Columns grow right and rows grow upward from the anchor, 6 pixels apart.
                // fillRect receives 5 for both sizes, because the post-increments act after the
                // values are passed.
                int cellX = cornerX + cellSize * (column - 1);
                int cellY = cornerY - cellSize * (row - 1);
                int cellEndX = cellX + (cellSize - 1);
                int cellEndY = cellY - (cellSize - 1);
                // Colour changes and drawing are skipped when drawing is false, so the first
                // constructor gets only the computed fields.
                if (this.drawing) {
                    this.graphics.setColor(fillColor);
                }

                int width = cellEndX - cellX;
                if (width < 0) {
                    width = -width;
                }

                int height = cellEndY - cellY;
                if (height < 0) {
                    height = -height;
                }

                if (this.drawing) {
                    this.graphics.fillRect(cellX, cellY, width++, height++);
                }
            }
        }
    }

    /**
     * Points the static baseX, baseY and segmentFlags at the LookupTables2 arrays for keyIndex 0
     * to 50, sharing those arrays rather than copying them. Any other key matches no case and
     * leaves the arrays an earlier instance set; before any valid key they are null, and the
     * constructor fails at baseX.length. Because the fields are static, an instance built with a
     * different key replaces them for every instance.
     */
    private void loadPalette(int keyIndex) {
        switch (keyIndex) {
            case 0:
                baseX = LookupTables2.baseX0;
                baseY = LookupTables2.baseY0;
                segmentFlags = LookupTables2.segmentFlags0;
                break;
            case 1:
                baseX = LookupTables2.baseX1;
                baseY = LookupTables2.baseY1;
                segmentFlags = LookupTables2.segmentFlags1;
                break;
            case 2:
                baseX = LookupTables2.baseX2;
                baseY = LookupTables2.baseY2;
                segmentFlags = LookupTables2.segmentFlags2;
                break;
            case 3:
                baseX = LookupTables2.baseX3;
                baseY = LookupTables2.baseY3;
                segmentFlags = LookupTables2.segmentFlags3;
                break;
            case 4:
                baseX = LookupTables2.baseX4;
                baseY = LookupTables2.baseY4;
                segmentFlags = LookupTables2.segmentFlags4;
                break;
            case 5:
                baseX = LookupTables2.baseX5;
                baseY = LookupTables2.baseY5;
                segmentFlags = LookupTables2.segmentFlags5;
                break;
            case 6:
                baseX = LookupTables2.baseX6;
                baseY = LookupTables2.baseY6;
                segmentFlags = LookupTables2.segmentFlags6;
                break;
            case 7:
                baseX = LookupTables2.baseX7;
                baseY = LookupTables2.baseY7;
                segmentFlags = LookupTables2.segmentFlags7;
                break;
            case 8:
                baseX = LookupTables2.baseX8;
                baseY = LookupTables2.baseY8;
                segmentFlags = LookupTables2.segmentFlags8;
                break;
            case 9:
                baseX = LookupTables2.baseX9;
                baseY = LookupTables2.baseY9;
                segmentFlags = LookupTables2.segmentFlags9;
                break;
            case 10:
                baseX = LookupTables2.baseX10;
                baseY = LookupTables2.baseY10;
                segmentFlags = LookupTables2.segmentFlags10;
                break;
            case 11:
                baseX = LookupTables2.baseX11;
                baseY = LookupTables2.baseY11;
                segmentFlags = LookupTables2.segmentFlags11;
                break;
            case 12:
                baseX = LookupTables2.baseX12;
                baseY = LookupTables2.baseY12;
                segmentFlags = LookupTables2.segmentFlags12;
                break;
            case 13:
                baseX = LookupTables2.baseX13;
                baseY = LookupTables2.baseY13;
                segmentFlags = LookupTables2.segmentFlags13;
                break;
            case 14:
                baseX = LookupTables2.baseX14;
                baseY = LookupTables2.baseY14;
                segmentFlags = LookupTables2.segmentFlags14;
                break;
            case 15:
                baseX = LookupTables2.baseX15;
                baseY = LookupTables2.baseY15;
                segmentFlags = LookupTables2.segmentFlags15;
                break;
            case 16:
                baseX = LookupTables2.baseX16;
                baseY = LookupTables2.baseY16;
                segmentFlags = LookupTables2.segmentFlags16;
                break;
            case 17:
                baseX = LookupTables2.baseX17;
                baseY = LookupTables2.baseY17;
                segmentFlags = LookupTables2.segmentFlags17;
                break;
            case 18:
                baseX = LookupTables2.baseX18;
                baseY = LookupTables2.baseY18;
                segmentFlags = LookupTables2.segmentFlags18;
                break;
            case 19:
                baseX = LookupTables2.baseX19;
                baseY = LookupTables2.baseY19;
                segmentFlags = LookupTables2.segmentFlags19;
                break;
            case 20:
                baseX = LookupTables2.baseX20;
                baseY = LookupTables2.baseY20;
                segmentFlags = LookupTables2.segmentFlags20;
                break;
            case 21:
                baseX = LookupTables2.baseX21;
                baseY = LookupTables2.baseY21;
                segmentFlags = LookupTables2.segmentFlags21;
                break;
            case 22:
                baseX = LookupTables2.baseX22;
                baseY = LookupTables2.baseY22;
                segmentFlags = LookupTables2.segmentFlags22;
                break;
            case 23:
                baseX = LookupTables2.baseX23;
                baseY = LookupTables2.baseY23;
                segmentFlags = LookupTables2.segmentFlags23;
                break;
            case 24:
                baseX = LookupTables2.baseX24;
                baseY = LookupTables2.baseY24;
                segmentFlags = LookupTables2.segmentFlags24;
                break;
            case 25:
                baseX = LookupTables2.baseX25;
                baseY = LookupTables2.baseY25;
                segmentFlags = LookupTables2.segmentFlags25;
                break;
            case 26:
                baseX = LookupTables2.baseX26;
                baseY = LookupTables2.baseY26;
                segmentFlags = LookupTables2.segmentFlags26;
                break;
            case 27:
                baseX = LookupTables2.baseX27;
                baseY = LookupTables2.baseY27;
                segmentFlags = LookupTables2.segmentFlags27;
                break;
            case 28:
                baseX = LookupTables2.baseX28;
                baseY = LookupTables2.baseY28;
                segmentFlags = LookupTables2.segmentFlags28;
                break;
            case 29:
                baseX = LookupTables2.baseX29;
                baseY = LookupTables2.baseY29;
                segmentFlags = LookupTables2.segmentFlags29;
                break;
            case 30:
                baseX = LookupTables2.baseX30;
                baseY = LookupTables2.baseY30;
                segmentFlags = LookupTables2.segmentFlags30;
                break;
            case 31:
                baseX = LookupTables2.baseX31;
                baseY = LookupTables2.baseY31;
                segmentFlags = LookupTables2.segmentFlags31;
                break;
            case 32:
                baseX = LookupTables2.baseX32;
                baseY = LookupTables2.baseY32;
                segmentFlags = LookupTables2.segmentFlags32;
                break;
            case 33:
                baseX = LookupTables2.baseX33;
                baseY = LookupTables2.baseY33;
                segmentFlags = LookupTables2.segmentFlags33;
                break;
            case 34:
                baseX = LookupTables2.baseX34;
                baseY = LookupTables2.baseY34;
                segmentFlags = LookupTables2.segmentFlags34;
                break;
            case 35:
                baseX = LookupTables2.baseX35;
                baseY = LookupTables2.baseY35;
                segmentFlags = LookupTables2.segmentFlags35;
                break;
            case 36:
                baseX = LookupTables2.baseX36;
                baseY = LookupTables2.baseY36;
                segmentFlags = LookupTables2.segmentFlags36;
                break;
            case 37:
                baseX = LookupTables2.baseX37;
                baseY = LookupTables2.baseY37;
                segmentFlags = LookupTables2.segmentFlags37;
                break;
            case 38:
                baseX = LookupTables2.baseX38;
                baseY = LookupTables2.baseY38;
                segmentFlags = LookupTables2.segmentFlags38;
                break;
            case 39:
                baseX = LookupTables2.baseX39;
                baseY = LookupTables2.baseY39;
                segmentFlags = LookupTables2.segmentFlags39;
                break;
            case 40:
                baseX = LookupTables2.baseX40;
                baseY = LookupTables2.baseY40;
                segmentFlags = LookupTables2.segmentFlags40;
                break;
            case 41:
                baseX = LookupTables2.baseX41;
                baseY = LookupTables2.baseY41;
                segmentFlags = LookupTables2.segmentFlags41;
                break;
            case 42:
                baseX = LookupTables2.baseX42;
                baseY = LookupTables2.baseY42;
                segmentFlags = LookupTables2.segmentFlags42;
                break;
            case 43:
                baseX = LookupTables2.baseX43;
                baseY = LookupTables2.baseY43;
                segmentFlags = LookupTables2.segmentFlags43;
                break;
            case 44:
                baseX = LookupTables2.baseX44;
                baseY = LookupTables2.baseY44;
                segmentFlags = LookupTables2.segmentFlags44;
                break;
            case 45:
                baseX = LookupTables2.baseX45;
                baseY = LookupTables2.baseY45;
                segmentFlags = LookupTables2.segmentFlags45;
                break;
            case 46:
                baseX = LookupTables2.baseX46;
                baseY = LookupTables2.baseY46;
                segmentFlags = LookupTables2.segmentFlags46;
                break;
            case 47:
                baseX = LookupTables2.baseX47;
                baseY = LookupTables2.baseY47;
                segmentFlags = LookupTables2.segmentFlags47;
                break;
            case 48:
                baseX = LookupTables2.baseX48;
                baseY = LookupTables2.baseY48;
                segmentFlags = LookupTables2.segmentFlags48;
                break;
            case 49:
                baseX = LookupTables2.baseX49;
                baseY = LookupTables2.baseY49;
                segmentFlags = LookupTables2.segmentFlags49;
                break;
            case 50:
                baseX = LookupTables2.baseX50;
                baseY = LookupTables2.baseY50;
                segmentFlags = LookupTables2.segmentFlags50;
                break;
        }
    }
}
