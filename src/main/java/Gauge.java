import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

/**
 * Round gauge component that renders its face and needle into buffered images.
 */
public final class Gauge extends Component {

  public BufferedImage baseImage;

  public BufferedImage drawBuffer;

  private Graphics2D baseGraphics;

  private Graphics2D bufferGraphics;

  private ImageIcon icon;

  private int width;

  private int height;

  private int radius;

  private int hubRadius;

  private int centerX;

  private int centerY;

  private int minValue;

  private int maxValue;

  private int value;

  private int arcX = 0;

  private int arcY = 0;

  private String label;

  private Color foregroundColor;

  private Color needleColor;

  private Color backgroundColor;

  private Color rangeColor;

  private int fontScale = 28;

  private int referenceSize = 480;

  private Font font;

  private FontMetrics fontMetrics;

  private static BasicStroke thinStroke =
      new BasicStroke(2.0f, BasicStroke.CAP_ROUND,
          BasicStroke.JOIN_ROUND);

  private static BasicStroke mediumStroke =
      new BasicStroke(3.0f, BasicStroke.CAP_ROUND,
          BasicStroke.JOIN_ROUND);

  private static BasicStroke thickStroke =
      new BasicStroke(5.0f, BasicStroke.CAP_ROUND,
          BasicStroke.JOIN_ROUND);

  private Line2D.Float tickLine;

  private static double hubRatio = 0.15;

  private boolean showValue;

  public Gauge(
      int width,
      int height,
      String label,
      int minValue,
      int maxValue,
      double startValue,
      Color foreground,
      Color needleColor,
      Color backgroundColor,
      Color rangeColor,
      int value
  ) {
    this.width = width;
    this.height = height;
    this.label = label;
    this.minValue = minValue;
    this.maxValue = maxValue;
    this.value = value;
    this.foregroundColor = foreground;
    this.needleColor = needleColor;
    this.backgroundColor = backgroundColor;
    this.rangeColor = rangeColor;
    showValue = true;
    initialize(startValue);
  }

  public Gauge(
      int width,
      int height,
      String label,
      int minValue,
      int maxValue,
      double startValue,
      Color foreground,
      Color needleColor,
      Color backgroundColor,
      Color rangeColor
  ) {
    this.width = width;
    this.height = height;
    this.label = label;
    this.minValue = minValue;
    this.maxValue = maxValue;
    this.foregroundColor = foreground;
    this.needleColor = needleColor;
    this.backgroundColor = backgroundColor;
    this.rangeColor = rangeColor;
    showValue = false;
    initialize(startValue);
  }

  /**
   * Initializes the gauge state, drawing the face on the background image
   * and rendering the initial needle position onto the gauge buffer.
   */
  private void initialize(double startValue) {
    baseImage =
        new BufferedImage(
            width,
            height,
            BufferedImage.TYPE_INT_RGB
        );
    drawBuffer =
        new BufferedImage(
            width,
            height,
            BufferedImage.TYPE_INT_RGB
        );
    baseGraphics = baseImage.createGraphics();
    bufferGraphics = drawBuffer.createGraphics();
    int fontSize =
        (int) Math.ceil(((double) height) /
            referenceSize *
            fontScale
        );
    font =
        new Font(
            transformChars(""),
            Font.BOLD,
            fontSize
        );
    fontMetrics = getFontMetrics(font);
    baseGraphics.setFont(font);
    drawFace();
    render(startValue);
  }

  /**
   * Redraws the gauge face and then renders the needle at the given value.
   */
  public void refresh(double value) {
    drawFace();
    render(value);
  }

  /**
   * Copies the face onto the draw buffer and draws the needle at the given
   * value on top of it.
   */
  public void render(double value) {
    icon.paintIcon(this, bufferGraphics, 0, 0);
    drawNeedle(value);
  }

  /**
   * Releases the images and graphics contexts held by the gauge.
   */
  public void dispose() {
    if (baseImage != null) {
      baseImage.flush();
      baseImage = null;
    }
    if (drawBuffer != null) {
      drawBuffer.flush();
      drawBuffer = null;
    }
    if (baseGraphics != null) {
      baseGraphics.dispose();
      baseGraphics = null;
    }
    if (bufferGraphics != null) {
      bufferGraphics.dispose();
      bufferGraphics = null;
    }
  }

  /**
   * Sets the range and foreground colors used the next time the face is drawn.
   */
  public void setColors(Color rangeColor, Color foregroundColor) {
    this.rangeColor = rangeColor;
    this.foregroundColor = foregroundColor;
  }

  /**
   * Draws the face of the gauge including hub,
   * range arcs, ticks and label (except for the needle).
   */
  private void drawFace() {
    baseGraphics.setColor(backgroundColor);
    baseGraphics.fillRect(0, 0, width, height);
    centerX = (int) Math.round(width / 2.0);
    centerY = (int) Math.round(height / 2.0);
    int length = Math.min(width, height);
    radius = length / 2;
    if (height > width) {
      // If height is greater than width, there is extra space
      // on the top and bottom, so we center the face vertically.
      arcX = 0;
      arcY = (int) Math.round((height - width) / 2.0);
    } else {
      // And the same logic for horizontal centering if the width is
      // greater than the height.
      arcX = (int) Math.round((width - height) / 2.0);
      arcY = 0;
    }
    // Draw the range inside of the gauge.
    baseGraphics.setColor(rangeColor);
    baseGraphics.fillArc(arcX, arcY, length, length, 0, 360);
    int calculatedTickSize;
    if (showValue) {
      // Red zone starting at -45 degrees, covering the part of the
      // 270 degree scale from value up to maxValue.
      baseGraphics.setColor(new Color(192, 0, 0));
      int startAngle = -45;
      int degree270 = 270;
      double resourceFraction = degree270 / (double) (maxValue - minValue);
      int arcAngle =
          (int) Math.round(
              (maxValue - value) * resourceFraction
          );
      baseGraphics.fillArc(
          arcX,
          arcY,
          length,
          length,
          startAngle,
          arcAngle
      );
      calculatedTickSize = 1;
    } else {
      calculatedTickSize = 0;
    }
    // Draw the hub, i.e. the center portion of the gauge where the needle
    // is visually attached to the face.
    baseGraphics.setColor(foregroundColor);
    hubRadius = (int) (radius * hubRatio);
    int baseHubCenterOffset = (int) Math.round(
        (length / 2.0) - hubRadius
    );
    int diameter = (2 * hubRadius);
    baseGraphics.fillArc(
        arcX + baseHubCenterOffset,
        arcY + baseHubCenterOffset,
        diameter,
        diameter,
        0,
        360
    );
    drawTicks(calculatedTickSize);
    drawLabel();
    // Keep the finished face so it can be copied under the needle.
    icon = new ImageIcon(baseImage);
  }

  /**
   * Draws the gauge label centered below the hub.
   */
  private void drawLabel() {
    baseGraphics.setColor(foregroundColor);
    int x =
        centerX -
          (fontMetrics.stringWidth(label) / 2);
    int y =
        (height - (radius / 2)) +
          fontMetrics.getHeight();
    baseGraphics.drawString(label, x, y);
  }

  /**
   * Draws ticks and their labels along the gauge face based on the
   * range attributes, i.e. minValue and maxValue.
   */
  private void drawTicks(int calculatedTickSize) {
    int labelInterval = 10;
    int mainTickCount;
    int minTick;
    if (showValue) {
      // The scale is shown in hundreds.
      mainTickCount = maxValue / 100;
      minTick = minValue / 100;
    } else {
      mainTickCount = maxValue;
      minTick = minValue;
    }
    baseGraphics.setColor(foregroundColor);
    // Fractions of the radius where ticks end and labels are placed.
    double mainTickEndRadius = 0.85;
    double subtickStartRadius = 0.90;
    double subinterval75_10th = 0.95;
    double subinterval3_16th = 0.70;
    // The scale runs from -45 degrees to 225 degrees (in radians).
    double firstAngle = -0.7853981633974483;
    double lastAngle = 3.9269908169872414;
    double radiusX = radius;
    double radiusY = radius;
    double longTickX = radiusX * mainTickEndRadius;
    double longTickY = radiusY * mainTickEndRadius;
    double midTickX = radiusX * subtickStartRadius;
    double midTickY = radiusY * subtickStartRadius;
    double shortTickX = radiusX * subinterval75_10th;
    double shortTickY = radiusY * subinterval75_10th;
    double labelRadiusX = radiusX * subinterval3_16th;
    double labelRadiusY = radiusY * subinterval3_16th;
    // Step in radians between two ticks.
    double angleMeasure =
        (lastAngle - firstAngle) /
            (mainTickCount - minTick);
    double angle = firstAngle;
    int mainTickNumber = 0;
    if (calculatedTickSize == 1) {
      labelInterval = 10;
    } else if (calculatedTickSize == 0) {
      labelInterval = 20;
    } else if (calculatedTickSize == 2) {
      labelInterval = 40;
    }
    while (angle <= lastAngle) {
      double tickEndX;
      double tickEndY;
      BasicStroke stroke;
      if (mainTickNumber % 10 == 0) {
        tickEndX = longTickX;
        tickEndY = longTickY;
        stroke = mediumStroke;
      } else if (mainTickNumber % 5 == 0) {
        tickEndX = midTickX;
        tickEndY = midTickY;
        stroke = thinStroke;
      } else if (calculatedTickSize == 1) {
        tickEndX = shortTickX;
        tickEndY = shortTickY;
        stroke = thinStroke;
      } else {
        // Short ticks are only drawn in value mode.
        angle += angleMeasure;
        mainTickNumber++;
        continue;
      }
      double cosAngle = Math.cos(angle);
      double sinAngle = Math.sin(angle);
      double tickX1 = centerX + radiusX * cosAngle;
      double tickY1 = centerY - radiusY * sinAngle;
      double tickX2 = centerX + tickEndX * cosAngle;
      double tickY2 = centerY - tickEndY * sinAngle;
      baseGraphics.setStroke(stroke);
      tickLine = new Line2D.Float(
          (float) tickX1,
          (float) tickY1,
          (float) tickX2,
          (float) tickY2);
      baseGraphics.draw(tickLine);
      if (mainTickNumber % labelInterval == 0) {
        int tickValue = mainTickCount - mainTickNumber;
        double labelStringX;
        // Three digit labels are shifted further left.
        if (tickValue < 100) {
          labelStringX = centerX + labelRadiusX * cosAngle - 8.0;
        } else {
          labelStringX = centerX + labelRadiusX * cosAngle - 12.0;
        }
        double labelStringY = centerY - labelRadiusY * sinAngle + 7.0;
        String labelStr = String.valueOf(tickValue);
        baseGraphics.drawString(
            labelStr,
            (float) labelStringX,
            (float) labelStringY);
      }
      angle += angleMeasure;
      mainTickNumber++;
    }
    // Closing long tick at the end of the scale, labelled with the minimum.
    double cosAngle = Math.cos(lastAngle);
    double sinAngle = Math.sin(lastAngle);
    double tickX1 = centerX + radiusX * cosAngle;
    double tickY1 = centerY - radiusY * sinAngle;
    double tickX2 = centerX + longTickX * cosAngle;
    double tickY2 = centerY - longTickY * sinAngle;
    baseGraphics.setStroke(mediumStroke);
    tickLine = new Line2D.Float(
        (float) tickX1,
        (float) tickY1,
        (float) tickX2,
        (float) tickY2);
    baseGraphics.draw(tickLine);
    double labelStringX = centerX + labelRadiusX * cosAngle - 8.0;
    double labelStringY = centerY - labelRadiusY * sinAngle + 7.0;
    String labelStr = String.valueOf(minTick);
    baseGraphics.drawString(
        labelStr,
        (float) labelStringX,
        (float) labelStringY);
  }

  /**
   * Draws the needle for the given value onto the draw buffer,
   * from just inside the rim to the edge of the hub.
   */
  private void drawNeedle(double value) {
    bufferGraphics.setColor(needleColor);
    int needleRadius = radius - 1;
    int needleRadius1 = hubRadius;
    // The scale runs from -45 degrees to 225 degrees (in radians).
    double firstAngle = -0.7853981633974483;
    double lastAngle = 3.9269908169872414;
    double deltaAngle = (lastAngle - firstAngle);
    double fullAngle = (maxValue - minValue);
    double radianAdjustment = (maxValue - value) *
        deltaAngle /
        fullAngle;
    double angle = firstAngle + radianAdjustment;
    double cosAngle = Math.cos(angle);
    double sinAngle = Math.sin(angle);
    double needleLineX1 = centerX + needleRadius * cosAngle;
    double needleLineY1 = centerY - needleRadius * sinAngle;
    double needleLineX2 = centerX + needleRadius1 * cosAngle;
    double needleLineY2 = centerY - needleRadius1 * sinAngle;
    bufferGraphics.setStroke(thickStroke);
    tickLine =
        new Line2D.Float(
            (float) needleLineX1,
            (float) needleLineY1,
            (float) needleLineX2,
            (float) needleLineY2);
    bufferGraphics.draw(tickLine);
  }

  private static String transformChars(
      String input) {
    char[] letters = input.toCharArray();
    int length = letters.length;
    int index = 0;
    // Each character is XORed with a key that repeats every five characters.
    while (index < length) {
      int key;
      switch (index % 5) {
        case 0:
          key = 77;
          break;
        case 1:
          key = 62;
          break;
        case 2:
          key = 58;
          break;
        case 3:
          key = 76;
          break;
        default:
          key = 26;
          break;
      }
      letters[index] = (char) (letters[index] ^ key);
      index++;
    }
    return new String(letters);
  }
}
