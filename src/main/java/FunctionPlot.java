/*
 * Draws a line chart of one or more x/y data series into two off-screen images. renderChart first
 * works out tidy axis ranges with computeRanges and computeNiceRange. It then paints the
 * background, axes, ticks, dashed grid, frame and title into baseImage and wraps that image in an
 * ImageIcon. paintChart copies the icon onto overlayImage and draws the series lines, markers and
 * labels on top. All placement goes through a fixed 1000×1000 logical space: data values map into
 * the plot box, and dataToPixel scales that box to pixels with y flipped. The update methods
 * rebuild the background only when a series' last point leaves the current range.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.swing.ImageIcon;

/**
 * Extends Component so that getFontMetrics can measure the label font and so that the instance can
 * serve as the observer when the icon is painted. The instance holds the range, tick and colour
 * state that every drawing method reads.
 */
public class FunctionPlot extends Component {

    //  用于显示绘制结果的图片
    public java.awt.image.BufferedImage baseImage;
    /**
     * Receives a fresh copy of the background on each paintChart, then the series; incremental
     * segments and selection rectangles are drawn straight onto it.
     */
    public java.awt.image.BufferedImage overlayImage;

    //  基础部分
    private Graphics2D baseGraphics;
    /**
     * Draws the series and the selection rectangle; baseGraphics draws only the background layer.
     */
    private Graphics2D overlayGraphics;
    /**
     * Wraps baseImage after each renderChart so that paintChart can copy the finished background
     * onto the overlay.
     */
    private ImageIcon icon;
    private int width;
    private int height;

    //  画图的范围，包含自动确定的范围和手动确定的范围
    private double niceMin; //...自动确定的显示的最小值
    /**
     * niceMin, niceMax, tickStep and tickCount are scratch outputs of computeNiceRange;
     * computeRanges copies them into the x or y fields right after each call.
     */
    private double niceMax; //...自动确定的显示的最大值
    private double tickStep; //...自动确定的刻度
    private double xMin; //...x轴显示的最小值
    private double xMax; //...x轴显示的最大值
    private double xStep; //...x轴刻度
    private double yMin; //...y轴显示的最小值
    private double yMax; //...y轴显示的最大值
    private double yStep; //...y轴刻度
    private int tickCount; //...自动确定的刻度的数量
    private int xTickCount; //...x轴刻度的数量
    private int yTickCount; //...y轴刻度的数量
    /**
     * Logical space in which the plot box, tick lengths and label offsets are laid out before
     * dataToPixel scales them to the real image size.
     */
    static final double coordSpaceWidth = 1000.0;
    static final double coordSpaceHeight = 1000.0;
    //  绘制范围的边界
    private double plotLeft = (coordSpaceWidth * 0.100);
    /**
     * The plot box spans 100..875 horizontally and 100..900 vertically. That leaves 10% at the
     * left and bottom for tick labels and axis names, 12.5% at the right for series labels and 10%
     * at the top for the title.
     */
    private double plotRight = (coordSpaceWidth * 0.875);
    private double plotBottom = (coordSpaceHeight * 0.100);
    private double plotTop = (coordSpaceHeight * 0.900);
    //  用于渲染字体、线条、绘制点标记，以及计算坐标刻度时，需要的参数
    private int labelFontSize = 17;
    /**
     * Font size scales with image height as ceil(height / 480 × 17); for example, a 600 px high
     * image gives ceil(21.25) = 22.
     */
    private int referenceHeight = 480;
    private int axisStrokeWidth = 3;
    private int tickStrokeWidth = 3;
    private int markerWidth = 2;
    private int seriesStrokeWidth = 3;
    private int gridStrokeWidth = 1;
    /**
     * Decimal places kept by formatTick for tick labels; it is also passed to decimalExponent when
     * choosing a shared exponent.
     */
    private int tickDecimals = 2;
    /**
     * Tick length as a fraction of the logical space: 0.01 × 1000 = 10 logical units.
     */
    private double labelOffset = 0.01;
    /**
     * Each grid segment between two ticks gets a dash length of (span + 1) / 40. One dash plus one
     * gap is then about a twentieth of the segment, giving roughly 20 on/off cycles per cell.
     */
    private double dashDivisor = 20.0;
    //  用于计算坐标刻度时，需要的参数
    private int xTickCandidates[] = { 4, 5, 6, 7, 8, 9, 10, 11, 12 };
    private int yTickCandidates[] = { 4, 5, 6, 7, 8 };
    //  显示时，使用的颜色
    private Color backgroundColor;
    private Color axisColor;
    private Color tickColor;
    private Color titleColor;
    private Color gridColor;
    private Color textColor;
    private Color xorColor;
    //  亮色的线使用的颜色
    //  占位数据：简单的灰度级，暗背景上用亮色，亮背景上用暗色
    public int redPaletteDark[] = {255, 224, 192, 160};
    public int greenPaletteDark[] = {255, 224, 192, 160};
    public int bluePaletteDark[] = {255, 224, 192, 160};
    //  暗色的线使用的颜色
    public int redPalette[] = {0, 48, 96, 128};
    public int greenPalette[] = {0, 48, 96, 128};
    public int bluePalette[] = {0, 48, 96, 128};
    /**
     * Scales light-scheme colours: 255 × 0.752941 = 191.99996, which truncates to 191 for the tick
     * and title colours.
     */
    public double colorScale = 0.752941;
    /**
     * Filled by drawXAxis with the pixel column of every tick. drawDashedGrid reads it later, so
     * the axes must be drawn first within each render.
     */
    private int xTickPixels[]; //...用于标记刻度所在位置的位置
    private int yTickPixels[]; //...用于标记刻度所在位置的位置
    /**
     * Created once in initialize from the image height, and used for all text on both images.
     */
    public Font labelFont; //...根据图片尺寸确定，用于绘制刻度文字、坐标轴文字的字体
    private FontMetrics fontMetrics; //...和labelFont有关，用于计算位置的辅助对象
    //  参数是否有效的标记
    private boolean hasFixedRange = false;
    /**
     * When set, seriesCount and pointCounts replace the array lengths. Callers can then pass
     * arrays that are only partly filled. Nothing in this class turns it off again.
     */
    private boolean hasPerSeriesCount = false;
    /**
     * When set, drawSeries skips points outside the clip box, and computeNiceRange uses the fixed
     * bounds exactly instead of merging them with the data.
     */
    private boolean hasClipRange = false;
    private double fixedXMin, fixedXMax, fixedYMin, fixedYMax;
    private double clipXMin, clipYMin, clipXMax, clipYMax;
    /**
     * Number of groups read in per-series mode; it must not exceed pointCounts.length or the first
     * dimension of the data arrays.
     */
    private int seriesCount;
    private int pointCounts[]; //...每组数据的点数

    //  图片中的点标记是否采用标记（空心正方形）形式
    private boolean showMarkers;
    //  标签文本的最大长度
    private int maxLabelChars = 15;

    //  构造：根据数据自动确定范围
    public FunctionPlot(
            String title,
            int w,
            int h,
            double[][] x,
            double[][] y,
            String xName,
            String yName,
            String[] lineNames,
            Color bgColor,
            boolean showMarkers) {
        // No fixed bounds or per-series counts are set here, so the axes are fitted to the data
        // alone.
        initialize(title, w, h, x, y, xName, yName, lineNames, bgColor, showMarkers);
    }

    //  构造：附加指定的范围
    public FunctionPlot(
            String title,
            int w, int h,
            double x[][], double y[][],
            String xName, String yName,
            String[] lineNames,
            Color bg,
            boolean showMarkers,
            double extraXMin, double extraXMax,
            double extraYMin, double extraYMax) {
        // The fixed bounds must be stored before initialize, because initialize renders at once
        // and computeNiceRange reads them there.
        hasFixedRange = true;
        fixedXMin = extraXMin;
        fixedXMax = extraXMax;
        fixedYMin = extraYMin;
        fixedYMax = extraYMax;
        initialize(title, w, h, x, y, xName, yName, lineNames, bg, showMarkers);
    }

    //  构造：每组数据指定点数
    public FunctionPlot(String title, int w, int h,
                        double xDataGrp[][], double yDataGrp[][],
                        int extraGrpNum, int extraCounts[],
                        String xName, String yName,
                        String lineNames[],
                        Color bg,
                        boolean showMarkers) {
        // The counts are copied, so later changes to the caller's array have no effect until the
        // next call that takes counts. Only the first seriesCount entries are read.
        hasPerSeriesCount = true;
        seriesCount = extraGrpNum;
        pointCounts = new int[extraCounts.length];
        System.arraycopy(extraCounts, 0, pointCounts, 0, extraCounts.length);
        initialize(title, w, h, xDataGrp, yDataGrp, xName, yName, lineNames, bg, showMarkers);
    }

    //  构造：每组数据指定点数，并附加指定的范围
    public FunctionPlot(String title,
                        int w, int h,
                        double xDataGrp[][], double yDataGrp[][],
                        int extraGrpNum, int extraCounts[],
                        String xName, String yName,
                        String lineNames[],
                        Color bg,
                        boolean showMarkers,
                        double extraXMin, double extraXMax,
                        double extraYMin, double extraYMax) {
        // Combines per-series counts with fixed bounds; both must be set before initialize
        // triggers the first render.
        hasPerSeriesCount = true;
        seriesCount = extraGrpNum;
        pointCounts = new int[extraCounts.length];
        System.arraycopy(extraCounts, 0, pointCounts, 0, extraCounts.length);
        hasFixedRange = true;
        fixedXMin = extraXMin;
        fixedXMax = extraXMax;
        fixedYMin = extraYMin;
        fixedYMax = extraYMax;
        initialize(title, w, h, xDataGrp, yDataGrp, xName, yName, lineNames, bg, showMarkers);
    }

    //  初始化
    private void initialize(
            String title,
            int w,
            int h,
            double x[][], double y[][],
            String xName, String yName,
            String lineNames[],
            Color bg,
            boolean showMarkers) {
        // The flag is only read here, never written, and it steers which colour scheme is applied.
        boolean condition = UnitMath.DEBUG_FLAG;
        //  初始化尺寸
        width = w;
        // The dark scheme is chosen only when bg is the Color.black constant itself. Any other
        // colour reference, including an equal black built with new Color, gets the light scheme.
        if (!condition) {
            height = h;
            //  是否使用深色背景
            if (bg == Color.black) {
                setDarkColors();
                if (condition) {
                    setLightColors();
                }
            } else {
                setLightColors();
            }
        } else {
            setLightColors();
        }
        //  是否标记点
        this.showMarkers = showMarkers;
        //  初始化背景图片
        baseImage = new java.awt.image.BufferedImage(
                width, height, java.awt.image.BufferedImage.TYPE_INT_RGB
        );
        //  初始化Graphics2D
        overlayImage = new java.awt.image.BufferedImage(
                width, height, java.awt.image.BufferedImage.TYPE_INT_RGB
        );
        // Both graphics contexts stay open for the life of the object and are disposed only by
        // releaseResources.
        baseGraphics = baseImage.createGraphics();
        overlayGraphics = overlayImage.createGraphics();
        //  初始化标签文字的字体
        int fSize = (int) Math.ceil((double) (height) / referenceHeight * labelFontSize);
        // Font size follows the image height so that text keeps its share of the image; for
        // example, a 960 px high image gets ceil(960 / 480 × 17) = 34.
        labelFont = new Font(
                xorTransform(""),
                Font.BOLD,
                fSize
        );
        // These metrics measure all text on both images, so every layout step below depends on
        // this font.
        fontMetrics = getFontMetrics(labelFont);
        baseGraphics.setFont(labelFont);
        overlayGraphics.setFont(labelFont);
        // renderChart must come first: it computes the ranges and builds the icon that paintChart
        // copies before drawing the series.
        renderChart(title, x, y, xName, yName);
        paintChart(x, y, lineNames);
    }

    //  设置新的数据和背景色，并重新绘制
    public void setData(
            String title,
            double xDataGrp[][],
            double yDataGrp[][],
            String xName,
            String yName,
            String group_names[],
            Color bg) {
        // The per-series flag and any fixed bounds are kept as they are; only the data, names and
        // colours change.
        boolean condition = UnitMath.DEBUG_FLAG;
        if (!condition) {
            //  背景色
            setBackground(bg);
            //  是否使用深色
            if (bg == Color.black) {
                setDarkColors();
                if (condition) {
                    setLightColors();
                }
            } else {
                setLightColors();
            }
        } else {
            setLightColors();
        }
        // Always rebuilds the whole background, unlike the update methods, which re-render only
        // when the range no longer fits.
        renderChart(title, xDataGrp, yDataGrp, xName, yName);
        paintChart(xDataGrp, yDataGrp, group_names);
    }

    //  设置新的数据、每组点数和背景色，并重新绘制
    public void setDataWithCounts(
            String title,
            double xDataGrp[][],
            double yDataGrp[][],
            int extraGrpNum,
            int extraCounts[],
            String xName,
            String yName,
            String group_names[],
            Color bg) {
        // The counts are taken before rendering because both computeNiceRange and drawSeries read
        // them.
        boolean condition = UnitMath.DEBUG_FLAG;
        seriesCount = extraGrpNum;
        // From here on, per-series mode stays on for every later call.
        takeCounts(extraCounts);
        if (!condition) {
            //  背景色
            setBackground(bg);
            //  是否使用深色背景
            if (bg == Color.black) {
                setDarkColors();
                if (condition) {
                    setLightColors();
                }
            } else {
                setLightColors();
            }
        } else {
            setLightColors();
        }
        //  重新绘制
        renderChart(title, xDataGrp, yDataGrp, xName, yName);
        paintChart(xDataGrp, yDataGrp, group_names);
    }

    //  复制每组点数；没有或不够长的每组点数数组时新建，并启用每组点数
    private void takeCounts(int extraCounts[]) {
        // The existing array is reused when it is long enough. Entries beyond extraCounts.length
        // keep older values, which is harmless because only the first seriesCount entries are
        // read.
        hasPerSeriesCount = true;
        if (pointCounts == null || pointCounts.length < extraCounts.length) {
            pointCounts = new int[extraCounts.length];
        }
        System.arraycopy(extraCounts, 0, pointCounts, 0, extraCounts.length);
    }

    //  更新数据域
    public void updateData(
            String title,
            double xDataGrp[][], double yDataGrp[][],
            String xName,
            String yName,
            String group_names[]
    ) {
        // Only the last point of each group is tested, and the bounds are strict. With xMin 0 and
        // xMax 10, for example, a last x of exactly 10 counts as outside and triggers a new range.
        boolean outOfRange = false;
        //  每组最后一个点超出当前范围时，需要重新计算范围
        for (int x = 0; x < xDataGrp.length; x++) {
            //  跳过还没有点的组
            if (xDataGrp[x].length == 0) {
                continue;
            }
            // The test uses the array lengths even in per-series mode, while drawSeries may use
            // pointCounts.
            double p = xDataGrp[x][xDataGrp[x].length - 1];
            if (p <= xMin || p >= xMax) {
                outOfRange = true;
            }
        }
        for (int x = 0; x < yDataGrp.length; x++) {
            if (yDataGrp[x].length == 0) {
                continue;
            }
            double value = yDataGrp[x][yDataGrp[x].length - 1];
            if (value <= yMin || value >= yMax) {
                outOfRange = true;
            }
        }
        // Dropping the fixed range lets the new range come from the data alone; it stays dropped
        // for later renders until setClipRange sets it again.
        if (outOfRange) {
            hasFixedRange = false;
            renderChart(title, xDataGrp, yDataGrp, xName, yName);
        }
        // Repaints every series onto a fresh copy of the background, whether or not the range
        // changed.
        paintChart(xDataGrp, yDataGrp, group_names);
    }

    //  更新数据域
    public void updateDataWithCounts(
            String title,
            double xDataGrp[][], double yDataGrp[][],
            int extraGrpNum,
            int extraCounts[],
            String xName, String yName,
            String group_names[]
    ) {
        // The counts are taken before the range test because the test finds each group's last
        // point through pointCounts.
        seriesCount = extraGrpNum;
        takeCounts(extraCounts);
        boolean outOfRange = false;
        //  每组最后一个点超出当前范围时，需要重新计算范围
        for (int y = 0; y < seriesCount; y++) {
            // Index of each group's last valid point; a group with a count of zero gives −1 and is
            // skipped.
            int x = pointCounts[y] - 1;
            if (x >= 0) {
                double value = xDataGrp[y][x];
                if (value <= xMin || value >= xMax) {
                    outOfRange = true;
                }
            }
        }
        for (int y = 0; y < seriesCount; y++) {
            int x = pointCounts[y] - 1;
            if (x >= 0) {
                double value = yDataGrp[y][x];
                if (value <= yMin || value >= yMax) {
                    outOfRange = true;
                }
            }
        }
        // A point outside the range invalidates the axes, so the background and all series are
        // redrawn and the incremental path is skipped.
        if (outOfRange) {
            //  重新绘制
            hasFixedRange = false;
            renderChart(title, xDataGrp, yDataGrp, xName, yName);
            paintChart(xDataGrp, yDataGrp, group_names);
            return;
        }
        //  有数据组不足两个点时完整重绘，否则只追加最后一段连线
        boolean fullRepaint = false;
        // drawSeriesLines needs two points per group. If any group has one point or none, every
        // series is repainted instead.
        for (int y = 0; y < seriesCount; y++) {
            if (pointCounts[y] <= 1) {
                fullRepaint = true;
            }
        }
        if (fullRepaint) {
            paintChart(xDataGrp, yDataGrp, group_names);
        } else {
            // Adds only the newest segment of each group to the overlay, without recopying the
            // background. This relies on the earlier segments already being there and on the range
            // being unchanged; no markers or labels are redrawn.
            drawSeriesLines(xDataGrp, yDataGrp);
        }
    }

    //  设置剪切范围
    public void setClipRange(
            double minX, double minY,
            double maxX, double maxY
    ) {
        // Takes effect at the next render. The clip box also becomes the fixed range, so the axes
        // are fitted exactly to it.
        hasClipRange = true;
        clipXMin = minX;
        clipYMin = minY;
        clipXMax = maxX;
        clipYMax = maxY;
        hasFixedRange = true;
        fixedXMin = clipXMin;
        fixedXMax = clipXMax;
        fixedYMin = clipYMin;
        fixedYMax = clipYMax;
    }

    //  清除剪切范围
    public void clearClipRange() {
        // This also drops any fixed bounds given through a constructor, not only those set by
        // setClipRange.
        hasFixedRange = false;
        hasClipRange = false;
    }

    //  设置是否渲染标记
    public void setShowMarkers(boolean showMarkers) {
        this.showMarkers = showMarkers;
    }

    /**
     * Frees both images, the icon image and both graphics contexts. The drawing methods use these
     * fields directly, so none of them should be called afterwards.
     */
    public void releaseResources() {
        if (baseImage != null) {
            baseImage.flush();
            baseImage = null;
        }
        if (overlayImage != null) {
            overlayImage.flush();
            overlayImage = null;
        }
        if (icon != null) {
            icon.getImage().flush();
            icon = null;
        }
        if (baseGraphics != null) {
            baseGraphics.dispose();
            baseGraphics = null;
        }
        if (overlayGraphics != null) {
            overlayGraphics.dispose();
            overlayGraphics = null;
        }
    }

    //  获取数字的指数部分
    private int decimalExponent(double v, int maxTick, int decimals) {
        // Finds the power of ten r such that v / 10^r fits the label limits. The digit budget
        // comes from maxTick and is clamped to at least decimals + 3 and at most 6; if the clamp
        // cuts it below decimals + 3, decimals shrinks to match.
        int digits = maxTick;
        if (digits < decimals + 3) {
            digits = decimals + 3;
        }
        if (digits > 6) {
            digits = 6;
        }
        if (digits < decimals + 3) {
            decimals = digits - 3;
        }
        //  计算显示的数字的上下限
        int lowerBound = (int) (-1.0 * Math.pow(10.0, digits - decimals - 2));
        // With 6 digits and 2 decimals, values must lie within −99.99..999.99 and have magnitude
        // at least 0.01. With 5 digits the upper limit becomes 99.99 and the lower −9.99.
        int upperBound = (int) Math.pow(10.0, digits - decimals - 1);
        double negativeUnit = -1.0 * Math.pow(10.0, -1 * decimals);
        double positiveUnit = Math.pow(10.0, -1 * decimals);
        double lowerLimit = lowerBound + positiveUnit;
        double upperLimit = upperBound + negativeUnit;
        //  计算显示的数字的大小的指数值
        int r = 0;
        // Large values are divided by ten until they fit; for example, 25000 with an upper limit
        // of 999.99 goes to 2500 and then 250, so r = 2.
        if (v > upperLimit) {
            do {
                r++;
                v /= 10.0;
            } while (v > upperLimit);
            return r;
        }
        // Small positive values are multiplied up until they reach one display unit, giving a
        // negative exponent; for example, 0.004 becomes 0.04, so r = −1.
        if (v > 0.0 && v < positiveUnit) {
            do {
                r--;
                v *= 10.0;
            } while (v < positiveUnit);
            return r;
        }
        if (v < 0.0 && v > negativeUnit) {
            do {
                r--;
                v *= 10.0;
            } while (v > negativeUnit);
            return r;
        }
        // Large negative values are handled the same way as large positive ones. Zero matches no
        // branch and returns 0.
        if (v < lowerLimit) {
            do {
                r++;
                v /= 10.0;
            } while (v < lowerLimit);
        }
        return r;
    }

    //  绘制网格
    private void drawDashedGrid() {
        // Reads the tick pixel arrays that drawXAxis and drawYAxis have just filled. The first and
        // last ticks are skipped, so no dashed line is drawn over the axes or the frame.
        int xTicks = xTickPixels.length;
        int yTicks = yTickPixels.length;
        baseGraphics.setColor(gridColor);
        //  纵向画虚线
        for (int n = 1; n <= xTicks - 2; n++) {
            int x1 = xTickPixels[n];
            int x2 = x1;
            for (int i = 0; i <= yTicks - 2; i++) {
                int y1 = yTickPixels[i];
                int y2 = yTickPixels[i + 1];
                // Pixel rows shrink as ticks go up, so y1 − y2 is the cell height. A 40 px cell
                // gives (40 + 1) / 40 = 1.025 px dashes. Each segment gets its own stroke, so the
                // dash pattern restarts at every tick.
                double dashLength = (y1 - y2 + 1) / (dashDivisor * 2.0);
                float dashes[] = {(float) dashLength};
                BasicStroke dashedStroke = new BasicStroke(
                        gridStrokeWidth,
                        BasicStroke.CAP_BUTT,
                        BasicStroke.JOIN_MITER,
                        5.0f,
                        dashes,
                        0.0f
                );
                baseGraphics.setStroke(dashedStroke);
                Line2D.Float curLine = new Line2D.Float(x1, y1, x2, y2);
                baseGraphics.draw(curLine);
            }
        }
        //  横向画虚线
        for (int h = 1; h <= yTicks - 2; h++) {
            int y1 = yTickPixels[h];
            int y2 = y1;
            for (int j = 0; j <= xTicks - 2; j++) {
                int x1 = xTickPixels[j];
                int x2 = xTickPixels[j + 1];
                // Horizontal segments size their dashes from the cell width; an 80 px cell gives
                // 81 / 40 = 2.025 px.
                double dashLength = (x2 - x1 + 1) / (dashDivisor * 2.0);
                float dashes[] = {(float) dashLength};
                BasicStroke dashedStroke = new BasicStroke(gridStrokeWidth, BasicStroke.CAP_BUTT,
                        BasicStroke.JOIN_MITER, 5.0f, dashes, 0.0f);
                baseGraphics.setStroke(dashedStroke);
                Line2D.Float curLine = new Line2D.Float(x1, y1, x2, y2);
                baseGraphics.draw(curLine);
            }
        }
    }

    //  绘制线
    private void drawSeries(
            double x[][], double y[][],
            String group_names[]
    ) {
        // Does nothing when either array is null, leaving the overlay as the plain background
        // copy.
        if (x == null || y == null) {
            return;
        }
        //  笔触
        BasicStroke thickStroke = new BasicStroke(
                seriesStrokeWidth,
                BasicStroke.CAP_BUTT,
                BasicStroke.JOIN_ROUND
        );
        overlayGraphics.setStroke(thickStroke);
        // Logical units per data unit; for example, xMin 0 and xMax 10 give 775 / 10 = 77.5.
        double xObservationRange = (plotRight - plotLeft) / (xMax - xMin);
        double yObservationRange = (plotTop - plotBottom) / (yMax - yMin);
        // In per-series mode only the first seriesCount groups are drawn; group_names needs at
        // least this many entries.
        int groupCount = hasPerSeriesCount ? seriesCount : x.length;
        for (int n = 0; n < groupCount; n++) {
            // Colours repeat after four series, and drawSeriesLines picks them by the same rule so
            // appended segments match.
            int mm1 = n % redPaletteDark.length;
            Color curColor;
            //  背景为黑色时使用深色背景的调色板，否则按比例调暗
            if (backgroundColor == Color.black) {
                curColor = new Color(
                        redPaletteDark[mm1],
                        greenPaletteDark[mm1],
                        bluePaletteDark[mm1]
                );
            } else {
                curColor = new Color(
                        (int) (redPalette[mm1] * colorScale),
                        (int) (greenPalette[mm1] * colorScale),
                        (int) (bluePalette[mm1] * colorScale)
                );
            }
            overlayGraphics.setColor(curColor);
            int pointCount = hasPerSeriesCount ? pointCounts[n] : x[n].length;
            //  判断哪些点在有效范围以内
            int visibleCount;
            // The first pass only counts visible points, to size the points array; the second pass
            // repeats the same test while filling it.
            if (hasClipRange) {
                visibleCount = 0;
                for (int o = 0; o < pointCount; o++) {
                    if (x[n][o] < clipXMin || x[n][o] > clipXMax
                            || y[n][o] < clipYMin || y[n][o] > clipYMax) {
                        continue;
                    }
                    visibleCount++;
                }
            } else {
                visibleCount = pointCount;
            }
            // A group with no visible point is skipped completely, label included.
            if (visibleCount <= 0) {
                continue;
            }
            Rectangle points[] = new Rectangle[visibleCount];
            int last = -1;
            for (int o = 0; o < pointCount; o++) {
                if (hasClipRange && (x[n][o] < clipXMin || x[n][o] > clipXMax
                        || y[n][o] < clipYMin || y[n][o] > clipYMax)) {
                    continue;
                }
                // Data values are first mapped into the logical plot box and then scaled to pixels
                // by dataToPixel.
                double px = plotLeft + (x[n][o] - xMin) * xObservationRange;
                double py = plotBottom + (y[n][o] - yMin) * yObservationRange;
                last++;
                Point p = dataToPixel(px, py);
                //  宽度字段保存点在原数组中的序号
                points[last] = new Rectangle(p.x, p.y, o, 0);
            }
            if (visibleCount == 1) {
                if (showMarkers) {
                    overlayGraphics.drawRect(points[0].x - 2, points[0].y - 2, 4, 4);
                }
            } else {
                // After sorting with RectangleXComparator, two neighbours are joined only if their
                // stored indices differ by exactly 1. For example, if point 4 was clipped, points
                // 3 and 5 are not joined, which leaves a gap.
                Arrays.sort(points, new RectangleXComparator());
                for (int h = 0; h < visibleCount - 1; h++) {
                    // Each inner point's marker is drawn twice, once as the right end of a pair
                    // and once as the left end, which gives the same square.
                    if (showMarkers) {
                        overlayGraphics.drawRect(points[h].x - 2, points[h].y - 2, 4, 4);
                        overlayGraphics.drawRect(points[h + 1].x - 2, points[h + 1].y - 2, 4, 4);
                    }
                    //  只连接原数组中相邻的点
                    if (points[h + 1].width - points[h].width == 1) {
                        Line2D.Float line = new Line2D.Float(points[h].x, points[h].y,
                                points[h + 1].x, points[h + 1].y);
                        overlayGraphics.draw(line);
                    }
                }
            }
            //  在最后一个点旁绘制组名
            int halfCharWidth = fontMetrics.charWidth('X') / 2;
            int ascent = fontMetrics.getAscent();
            float labelX = points[visibleCount - 1].x + halfCharWidth;
            float labelY = points[visibleCount - 1].y + ascent / 2;
            if (group_names[n].length() > maxLabelChars) {
                overlayGraphics.drawString(group_names[n].substring(0, maxLabelChars), labelX, labelY);
            } else {
                overlayGraphics.drawString(group_names[n], labelX, labelY);
            }
        }
    }

    //  只绘制每组数据最后两个点之间的连线
    private void drawSeriesLines(
            double x[][], double y[][]
    ) {
        // Reads seriesCount and pointCounts whatever the per-series flag says, and applies no clip
        // box; updateDataWithCounts is its only caller.
        if (x == null || y == null) {
            return;
        }
        //  用于计算x,y坐标对应于实际尺寸的比例
        double xObservationRange = (plotRight - plotLeft) / (xMax - xMin);
        double yObservationRange = (plotTop - plotBottom) / (yMax - yMin);
        for (int n = 0; n < seriesCount; n++) {
            int mm1 = n % redPaletteDark.length;
            Color curColor;
            if (backgroundColor == Color.black) {
                curColor = new Color(
                        redPaletteDark[mm1],
                        greenPaletteDark[mm1],
                        bluePaletteDark[mm1]
                );
            } else {
                curColor = new Color(
                        (int) (redPalette[mm1] * colorScale),
                        (int) (greenPalette[mm1] * colorScale),
                        (int) (bluePalette[mm1] * colorScale)
                );
            }
            overlayGraphics.setColor(curColor);
            //  倒数第二个点
            int mm = pointCounts[n] - 2;
            // A group with fewer than two points stops the whole loop, so later groups get no
            // segment. updateDataWithCounts avoids calling this method in that case.
            if (mm < 0) {
                return;
            }
            double x1 = plotLeft + (x[n][mm] - xMin) * xObservationRange;
            double y1 = plotBottom + (y[n][mm] - yMin) * yObservationRange;
            Point firstPT = dataToPixel(x1, y1);
            //  最后一个点
            mm = pointCounts[n] - 1;
            if (mm < 0) {
                return;
            }
            x1 = plotLeft + (x[n][mm] - xMin) * xObservationRange;
            y1 = plotBottom + (y[n][mm] - yMin) * yObservationRange;
            Point nextPT = dataToPixel(x1, y1);
            //  笔触
            BasicStroke thickStroke = new BasicStroke(
                    seriesStrokeWidth,
                    BasicStroke.CAP_BUTT,
                    BasicStroke.JOIN_ROUND
            );
            overlayGraphics.setStroke(thickStroke);
            Line2D.Float l = new Line2D.Float(
                    firstPT.x,
                    firstPT.y,
                    nextPT.x,
                    nextPT.y
            );
            overlayGraphics.draw(l);
        }
    }

    //  将屏幕坐标转换为数据坐标
    public double[] pixelToData(Point p) {
        // Inverts dataToPixel and the plot-box mapping using the ranges of the last render. For
        // example, with width 800, x from 0 to 10 and pixel x 400: 400 → 500 logical units → (500
        // − 100) / 77.5 ≈ 5.16.
        double xObservationRange, yObservationRange;
        //  确定比例尺
        xObservationRange = (plotRight - plotLeft) / (xMax - xMin);
        yObservationRange = (plotTop - plotBottom) / (yMax - yMin);
        //  转换
        double x = p.x * (coordSpaceWidth / width);
        // Pixel rows count downward, so the row is flipped before scaling, the same way
        // dataToPixel flips it.
        double y = (height - 1 - p.y) * (coordSpaceHeight / height);
        x = ((x - plotLeft) / xObservationRange + xMin);
        y = (y - plotBottom) / yObservationRange + yMin;
        return new double[]{
                x,
                y
        };
    }

    //  将数据坐标转换为屏幕坐标
    private Point dataToPixel(double wx, double wy) {
        // Rounds logical coordinates to pixels and flips y so that logical 0 lands on the bottom
        // row. For example, with height 600 and wy 100: py = 60 and the pixel row is 539.
        int px, py;
        px = (int) (Math.round((wx / coordSpaceWidth) * width));
        py = (int) (Math.round((wy / coordSpaceHeight) * height));
        return new Point(
                px,
                height - 1 - py
        );
    }

    //  格式化刻度的数字
    private String formatTick(double value, int decimals) {
        // Rounds to the given number of decimals by scaling, rounding and dividing. For example,
        // 3.14159 → 314.159 → 314 → "3.14". String.valueOf prints the shortest double form, so 2
        // shows as "2.0" and not "2.00".
        int parsedValue;
        double d = 10.0;
        double dd;
        dd = (Math.pow(d, decimals));
        value *= dd;
        parsedValue = (int) (Math.round(value));
        value = ((double) parsedValue / dd);
        return String.valueOf(value);
    }

    //  绘制图形
    private void renderChart(String title, double xData[][], double yData[][], String xName, String yName) {
        // The order of steps matters: ranges first, then axes (which fill the tick pixel arrays),
        // then the grid, which reads them. Only the right and top frame edges are drawn here,
        // because the axes form the left and bottom edges.
        Point p1, p2;
        //  计算x，y轴范围、刻度
        computeRanges(
                xData,
                yData
        );
        //  填充背景
        baseGraphics.setColor(backgroundColor);
        baseGraphics.fillRect(0, 0, width, height);
        //  绘制坐标轴和网格
        drawXAxis(xName);
        drawYAxis(yName);
        drawDashedGrid();
        //  绘制外框
        p1 = dataToPixel(plotLeft, plotBottom);
        p2 = dataToPixel(plotRight, plotTop);

        baseGraphics.setColor(axisColor);
        // The square cap extends each frame line past its end point so the corner where the two
        // edges meet is filled.
        BasicStroke thickStroke = new BasicStroke(
                seriesStrokeWidth,
                BasicStroke.CAP_SQUARE,
                BasicStroke.JOIN_MITER
        );
        baseGraphics.setStroke(thickStroke);
        Line2D.Float l = new Line2D.Float(
                p2.x,
                p2.y,
                p2.x,
                p1.y
        );

        baseGraphics.draw(l);
        l = new Line2D.Float(
                p2.x,
                p2.y,
                p1.x,
                p2.y
        );

        baseGraphics.draw(l);
        //  绘制标题
        drawTitle(title);
        //  更新到ImageIcon中
        if (icon != null) {
            icon.getImage().flush();
        }
        icon = new ImageIcon(baseImage);
    }

    //  绘制图片
    private void paintChart(double x[][], double y[][], String group_names[]) {
        //  将背景图片绘制到叠加图片上
        icon.paintIcon(
                this,
                overlayGraphics,
                0, 0
        );
        //  将图形绘制到图片上
        drawSeries(x, y, group_names);
    }

    //  计算范围
    private void computeNiceRange(
            double values[][],
            int candidates[],
            double givenMin,
            double givenMax) {
        // For every candidate interval count, finds a tick of 0.2, 0.25, 0.5 or 1 times a power of
        // ten whose span covers the data. The count with the least total overshoot wins, and the
        // result goes into the scratch fields.
        int bestCount = 0;
        double bestStep = 0.0;
        double bestMin = 0.0;
        double bestMax = 0.0;
        // After the loop this holds the count of the last group scanned, which is what the
        // empty-group test below looks at.
        int pointCount = 0;
        double min;
        double max;
        if (values != null) {
            min = Double.POSITIVE_INFINITY;
            max = Double.NEGATIVE_INFINITY;
            int groupCount = hasPerSeriesCount ? seriesCount : values.length;
            for (int i = 0; i < groupCount; i++) {
                pointCount = hasPerSeriesCount ? pointCounts[i] : values[i].length;
                for (int k = 0; k < pointCount; k++) {
                    double temp = values[i][k];
                    if (temp < min) {
                        min = temp;
                    }
                    if (temp > max) {
                        max = temp;
                    }
                }
            }
            // Without a clip box, the given bounds widen the data range; for example, data 2..8
            // with given 0..5 gives 0..8.
            if (hasFixedRange) {
                //  有剪切范围或最后一组没有数据时直接使用给定范围，否则将给定范围并入数据范围
                if (hasClipRange || pointCount <= 0) {
                    min = givenMin;
                    max = givenMax;
                } else {
                    if (min > givenMin) {
                        min = givenMin;
                    }
                    if (max < givenMax) {
                        max = givenMax;
                    }
                }
            }
        } else {
            min = 0.0;
            max = 0.0;
            if (hasFixedRange) {
                min = givenMin;
                max = givenMax;
            }
        }
        //  没有数据也没有给定范围时：使用简单的 0..1 范围
        if (min > max) {
            min = 0.0;
            max = 1.0;
        }
        double bestError = Double.POSITIVE_INFINITY;
        for (int tC = 0; tC < candidates.length; tC++) {
            if (candidates[tC] == 0) { //...如果划分成0个区间，忽略
                continue;
            }
            // tickCount is reused as a scratch value for each candidate and is reset to the winner
            // after the loop.
            tickCount = candidates[tC];
            double lower = min;
            double upper = max;
            double step = (upper - lower) / tickCount;
            int exponent = 0;
            //  范围过小时向两侧扩展
            if (Math.abs(step) < 1.0E-8) {
                lower = min - 1.0;
                upper = max + 1.0;
                step = (upper - lower) / tickCount;
            }
            //  将步长归一化到[0.1, 1]之间
            while (!(step - 1.0 <= 0.0)) {
                step /= 10.0;
                exponent++;
            }
            while (!(step - 0.1 >= 0.0)) {
                step *= 10.0;
                exponent--;
            }
            double tick;
            if (step - 0.2 <= 0.0) {
                tick = 0.2;
            } else if (step - 0.25 <= 0.0) {
                tick = 0.25;
            } else if (step - 0.5 <= 0.0) {
                tick = 0.5;
            } else {
                tick = 1.0;
            }
            double niceLower;
            double niceUpper;
            //  逐步增大刻度，直到刻度范围覆盖数据范围
            while (true) {
                tick *= Math.pow(10.0, exponent);
                niceLower = tick * (int) Math.floor(lower / tick);
                if (niceLower - lower > 0.0) {
                    niceLower = niceLower - tick;
                }
                niceUpper = niceLower + tickCount * tick;
                if (niceUpper - upper >= 0.0) {
                    break;
                }
                if (tick - 0.22 * Math.pow(10.0, exponent) < 0.0) {
                    tick = 0.25;
                    continue;
                }
                if (tick - 0.3 * Math.pow(10.0, exponent) < 0.0) {
                    tick = 0.5;
                    continue;
                }
                if (Math.abs(tick - Math.pow(10.0, exponent)) - 0.01 < 0.0) {
                    tick = 0.2;
                    exponent++;
                    continue;
                }
                tick = 1.0;
            }
            //  选择与数据范围偏差最小的划分
            double err = Math.abs(max - niceUpper) + Math.abs(min - niceLower);
            if (err < bestError) {
                bestError = err;
                bestCount = tickCount;
                bestStep = tick;
                bestMin = niceLower;
                bestMax = niceUpper;
            }
        }
        tickCount = bestCount;
        tickStep = bestStep;
        niceMin = bestMin;
        niceMax = bestMax;
    }

    //  计算显示的数据的范围
    private void computeRanges(double x[][], double y[][]) {
        //  x轴的范围和刻度
        computeNiceRange(
                x,
                xTickCandidates,
                fixedXMin,
                fixedXMax
        );
        // The x results must be copied out before the y call overwrites the shared scratch fields.
        xTickCount = tickCount;
        xMin = niceMin;
        xMax = niceMax;
        xStep = tickStep;
        //  y轴的范围和刻度
        computeNiceRange(
                y,
                yTickCandidates,
                fixedYMin,
                fixedYMax
        );
        yTickCount = tickCount;
        yMin = niceMin;
        yMax = niceMax;
        yStep = tickStep;
    }

    //  设置深色背景
    private void setDarkColors() {
        // The selection rectangle's XOR colour follows the axis colour in both schemes.
        backgroundColor = Color.black;
        axisColor = Color.yellow;
        tickColor = Color.green;
        titleColor = Color.red;
        gridColor = Color.cyan;
        textColor = Color.white;
        xorColor = axisColor;
    }

    //  设置亮色背景
    private void setLightColors() {
        backgroundColor = Color.white;
        axisColor = Color.black;
        // 255 × colorScale truncates to 191, so ticks are a darker blue and titles a darker red.
        tickColor = new Color(0, 0, (int) (255 * colorScale));
        titleColor = new Color((int) (255 * colorScale), 0, 0);
        gridColor = Color.black;
        textColor = Color.black;
        xorColor = axisColor;
    }

    //  绘制标题
    private void drawTitle(String title) {
        int swidth;
        baseGraphics.setColor(textColor);
        //  水平居中
        swidth = fontMetrics.stringWidth(title);
        // Centres the title horizontally; for example, a width of 800 and a 200 px title start at
        // x = 300. The baseline sits one font height below the top edge.
        swidth = ((width - swidth) / 2);
        baseGraphics.drawString(
                title,
                swidth,
                fontMetrics.getHeight()
        );
    }

    //  绘制x轴
    private void drawXAxis(String xName) {
        // The label budget is shared among the ticks: 60 / 4 − 1 = 14 digits, which
        // decimalExponent then clamps to 6.
        int labelSpace = 60;
        double perPixelX = 1000.0 / width;
        double perPixelY = 1000.0 / height;
        //  计算刻度的数量，留出少量余量以避免舍入误差
        double tolerance = Math.abs(xStep / 10000.0);
        // The tolerance of a ten-thousandth of a step keeps rounding from losing the last tick.
        // For example, 0..40 with a step of 10 gives (40 + 0.001) / 10 + 1 → 5 ticks.
        double range = xMax - xMin;
        double paddedRange;
        if (range >= 0.0) {
            paddedRange = range + tolerance;
        } else {
            paddedRange = range - tolerance;
        }
        int count = (int) (paddedRange / xStep + 1.0);
        double curPos = plotLeft;
        double curValue = xMin;
        //  确定刻度文字统一使用的指数
        int maxDigits = labelSpace / xTickCount - 1;
        // Both ends use the exponent with the larger magnitude, and every label is divided by
        // 10^dexpo. For example, 0..40000 gives 2, so the labels read 0.0 to 400.0.
        int dexpomin = decimalExponent(xMin, maxDigits, tickDecimals);
        int dexpomax = decimalExponent(xMax, maxDigits, tickDecimals);
        int dexpo = dexpomin;
        if (Math.abs(dexpomax) > Math.abs(dexpomin)) {
            dexpo = dexpomax;
        }
        double scale = Math.pow(10.0, dexpo);
        double tickLength = labelOffset * 1000.0;
        // The labels sit one ascent below the plot box, with the ascent converted to logical
        // units. For example, height 600 and ascent 18 give 30 units, so labelY = 70.
        double labelY = plotBottom - perPixelY * fontMetrics.getAscent();
        if (labelY < 0.0) {
            labelY = 0.0;
        }
        // Logical units between ticks; for example, 0..40 with a step of 10 gives 775 / 40 × 10 =
        // 193.75.
        double stepSize = (plotRight - plotLeft) / (xMax - xMin) * xStep;
        //  绘制坐标轴
        baseGraphics.setColor(axisColor);
        Point p = dataToPixel(plotLeft, plotBottom);
        Point pp = dataToPixel(plotRight, plotTop);
        int axisY = p.y;
        BasicStroke stroke = new BasicStroke(
                axisStrokeWidth,
                BasicStroke.CAP_BUTT,
                BasicStroke.JOIN_MITER
        );
        baseGraphics.setStroke(stroke);
        Line2D.Double axisLine = new Line2D.Double(p.x, p.y, pp.x, p.y);
        baseGraphics.draw(axisLine);
        // dataToPixel flips y, so it is flipped back here to get the tick length in pixels. For
        // example, at height 600 the 10 logical units become 6 px.
        Point q = dataToPixel(stepSize, tickLength);
        q.y = height - 1 - q.y;
        // Each tick runs from 6 px inside the plot down to the lower edge of the axis stroke.
        int tickTop = axisY - q.y;
        int tickBottom = axisY + (axisStrokeWidth - 1);
        xTickPixels = new int[count];
        stroke = new BasicStroke(
                tickStrokeWidth,
                BasicStroke.CAP_BUTT,
                BasicStroke.JOIN_MITER
        );
        baseGraphics.setStroke(stroke);
        //  绘制刻度线和刻度文字
        for (int i = 0; i < count; i++) {
            baseGraphics.setColor(axisColor);
            Point tick = dataToPixel(curPos, tickLength);
            Line2D.Double tickLine = new Line2D.Double(tick.x, tickTop, tick.x, tickBottom);
            baseGraphics.draw(tickLine);
            // Each tick's pixel column is recorded so that drawDashedGrid can draw vertical lines
            // through the same columns.
            xTickPixels[i] = tick.x;
            baseGraphics.setColor(tickColor);
            String label = formatTick(curValue / scale, tickDecimals);
            // The label is moved left by half the width of its first character only, not by half
            // the whole label.
            Point labelPos = dataToPixel(curPos - perPixelX * fontMetrics.charWidth(label.charAt(0)) / 2.0, labelY);
            baseGraphics.drawString(label, labelPos.x, labelPos.y);
            curPos += stepSize;
            curValue += xStep;
        }
        //  绘制坐标轴名称
        baseGraphics.setColor(titleColor);
        double textWidth = perPixelX * fontMetrics.stringWidth(xName);
        // The axis name is centred under the plot box, 2.5 ascents below its bottom edge.
        double nameX = plotLeft + (plotRight - plotLeft - textWidth) / 2.0;
        labelY = plotBottom - 2.5 * perPixelY * fontMetrics.getAscent();
        if (labelY < 0.0) {
            labelY = 0.0;
        }
        Point namePos = dataToPixel(nameX, labelY);
        baseGraphics.drawString(xName, namePos.x, namePos.y);
        //  刻度值经过缩放时，在名称后绘制缩放的指数
        if (dexpo != 0) {
            String scaleText = xorTransform("");
            String exponentText = String.valueOf(dexpo);
            double scaleX = nameX + textWidth + perPixelX * fontMetrics.stringWidth(scaleText.substring(0, Math.min(1, scaleText.length())));
            Point scalePos = dataToPixel(scaleX, labelY);
            baseGraphics.drawString(scaleText, scalePos.x, scalePos.y);
            Point exponentPos = dataToPixel(scaleX + perPixelX * fontMetrics.stringWidth(scaleText),
                    labelY + perPixelY * fontMetrics.getAscent() / 2.0);
            baseGraphics.drawString(exponentText, exponentPos.x, exponentPos.y);
        }
    }

    //  绘制y轴
    private void drawYAxis(String yName) {
        // The y axis has a smaller label budget than the x axis: 40 / yTickCount − 1.
        int labelSpace = 40;
        double perPixelX = 1000.0 / width;
        double perPixelY = 1000.0 / height;
        //  计算刻度的数量，留出少量余量以避免舍入误差
        double tolerance = Math.abs(yStep / 10000.0);
        double range = yMax - yMin;
        double paddedRange;
        if (range >= 0.0) {
            paddedRange = range + tolerance;
        } else {
            paddedRange = range - tolerance;
        }
        int count = (int) (paddedRange / yStep + 1.0);
        double curPos = plotBottom;
        double curValue = yMin;
        //  确定刻度文字统一使用的指数
        int maxDigits = labelSpace / yTickCount - 1;
        int dexpomin = decimalExponent(yMin, maxDigits, tickDecimals);
        int dexpomax = decimalExponent(yMax, maxDigits, tickDecimals);
        int dexpo = dexpomin;
        if (Math.abs(dexpomax) > Math.abs(dexpomin)) {
            dexpo = dexpomax;
        }
        double scale = Math.pow(10.0, dexpo);
        double tickLength = labelOffset * 1000.0;
        double labelX = plotLeft - perPixelX * fontMetrics.getDescent();
        if (labelX < 0.0) {
            labelX = 0.0;
        }
        double stepSize = (plotTop - plotBottom) / (yMax - yMin) * yStep;
        //  绘制坐标轴
        baseGraphics.setColor(axisColor);
        Point p = dataToPixel(plotLeft, plotBottom);
        Point pp = dataToPixel(plotRight, plotTop);
        int axisX = p.x;
        BasicStroke stroke = new BasicStroke(
                axisStrokeWidth,
                BasicStroke.CAP_BUTT,
                BasicStroke.JOIN_MITER
        );
        baseGraphics.setStroke(stroke);
        Line2D.Double axisLine = new Line2D.Double(p.x, pp.y, p.x, p.y);
        baseGraphics.draw(axisLine);
        // Ticks reach from the axis stroke into the plot by the pixel width of 10 logical units;
        // for example, width 800 gives 8 px.
        int tickRight = axisX + dataToPixel(tickLength, stepSize).x;
        int tickLeft = axisX + (axisStrokeWidth - 1);
        yTickPixels = new int[count];
        stroke = new BasicStroke(
                tickStrokeWidth,
                BasicStroke.CAP_BUTT,
                BasicStroke.JOIN_MITER
        );
        baseGraphics.setStroke(stroke);
        baseGraphics.setColor(axisColor);
        //  绘制刻度线
        for (int i = 0; i < count; i++) {
            Point tick = dataToPixel(tickLength, curPos);
            Line2D.Double tickLine = new Line2D.Double(tickLeft, tick.y, tickRight, tick.y);
            baseGraphics.draw(tickLine);
            // Each tick's pixel row is recorded for the horizontal grid lines; the rows decrease
            // as the ticks go up.
            yTickPixels[i] = tick.y;
            curPos += stepSize;
        }
        //  旋转坐标系，使刻度文字和名称竖直绘制
        AffineTransform transform = new AffineTransform();
        transform.setToRotation(-Math.PI / 2);
        baseGraphics.transform(transform);
        curPos = plotBottom;
        baseGraphics.setColor(tickColor);
        for (int i = 0; i < count; i++) {
            String label = formatTick(curValue / scale, tickDecimals);
            // Same half-first-character shift as on the x axis, applied along the vertical
            // direction.
            Point labelPos = dataToPixel(labelX, curPos - perPixelY * fontMetrics.charWidth(label.charAt(0)) / 2.0);
            baseGraphics.drawString(label, -1 * labelPos.y, labelPos.x);
            curPos += stepSize;
            curValue += yStep;
        }
        //  绘制坐标轴名称
        baseGraphics.setColor(titleColor);
        double textWidth = perPixelY * fontMetrics.stringWidth(yName);
        // The name is centred along the vertical extent of the plot box, two ascents to the left
        // of it.
        double nameY = plotBottom + (plotTop - plotBottom - textWidth) / 2.0;
        labelX = plotLeft - 2.0 * perPixelX * fontMetrics.getAscent();
        if (labelX < 0.0) {
            labelX = 0.0;
        }
        Point namePos = dataToPixel(labelX, nameY);
        baseGraphics.drawString(yName, -1 * namePos.y, namePos.x);
        //  刻度值经过缩放时，在名称后绘制缩放的指数
        if (dexpo != 0) {
            String scaleText = xorTransform("");
            String exponentText = String.valueOf(dexpo);
            double scaleY = nameY + textWidth + perPixelY * fontMetrics.stringWidth(scaleText.substring(0, Math.min(1, scaleText.length())));
            Point scalePos = dataToPixel(labelX, scaleY);
            baseGraphics.drawString(scaleText, -1 * scalePos.y, scalePos.x);
            double exponentY = scaleY + perPixelY * fontMetrics.stringWidth(scaleText);
            // The exponent is shifted by half an ascent (integer division) toward the plot, which
            // raises it relative to the rotated text.
            Point exponentPos = dataToPixel(labelX - perPixelX * (fontMetrics.getAscent() / 2), exponentY);
            baseGraphics.drawString(exponentText, -1 * exponentPos.y, exponentPos.x);
        }
        //  恢复坐标系
        transform.setToRotation(Math.PI / 2);
        baseGraphics.transform(transform);
    }

    //  以异或模式绘制选择框，重复绘制同一位置即可擦除
    public void drawSelectionRect(int x1, int y1, int x2, int y2) {
        // Draws on the overlay only. setPaintMode at the end keeps later series drawing out of XOR
        // mode.
        overlayGraphics.setColor(backgroundColor);
        overlayGraphics.setXORMode(xorColor);
        BasicStroke stroke = new BasicStroke(1.0F);
        overlayGraphics.setStroke(stroke);
        // The corners are put in order so that any drag direction gives the same rectangle.
        float left = Math.min(x1, x2);
        float top = Math.min(y1, y2);
        float rectWidth = Math.abs(x2 - x1);
        float rectHeight = Math.abs(y2 - y1);
        Rectangle2D rect = new Rectangle2D.Float();
        rect.setRect(left, top, rectWidth, rectHeight);
        overlayGraphics.draw(rect);
        overlayGraphics.setPaintMode();
    }

    //  按位置循环异或的字符串变换
    private static String xorTransform(String s) {
        // Each character is XORed with one of five fixed keys, chosen by its position modulo 5.
        // Because XOR undoes itself, applying the method twice returns the input.
        char[] chars = s.toCharArray();
        int length = chars.length;
        int i = 0;
        while (i < length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 21;
                    break;
                case 1:
                    key = 90;
                    break;
                case 2:
                    key = 118;
                    break;
                case 3:
                    key = 30;
                    break;
                default:
                    key = 96;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars);
    }
}
