/*
 * Draws a 9-row by 7-column mask into a BufferedImage at one point of a track path, rotated by the
 * angle stored for a nearby segment. The constructor stores the image, path, mode and offset, then
 * draws once at the path's start index, so those fields must be set before render runs. mode 1
 * draws every column from leftMask; any other mode uses rightMask, and offset picks the left three
 * or right three columns.
 */
import java.awt.Color;
import java.awt.image.BufferedImage;

public final class ImagePatternRenderer
{
    int rows;
    int cols;
    int offset;
    int mode;
    private BufferedImage image;
    private TrackPath data;
    int leftMask[][];
    int rightMask[][];

    public ImagePatternRenderer(BufferedImage bufferedimage, TrackPath displaysize, int i, int j)
    {
        // placeholder data: the car marker drawn as a plain solid block
        leftMask = new int[9][7];
        rightMask = new int[9][7];
        // These must match the mask dimensions, because render indexes both masks with them.
        rows = 9;
        cols = 7;
        image = bufferedimage;
        data = displaysize;
        mode = i;
        offset = j;
        render(displaysize.startIndex);
    }

    public void render(int i)
    {
        int color = 0;
        // 1-based range of mask columns that are drawn
        int first;
        int last;
        // For any mode other than 1 the middle column, the fourth, is never drawn.
        if(mode == 1)
        {
            first = 1;
            last = cols;
        } else
        if(offset == 0)
        {
            first = 1;
            last = 3;
        } else
        {
            first = 5;
            last = cols;
        }
        // The angle comes from the segment 4 or 3 before i; a negative index wraps once by
        // segmentCount, so i = 2 in mode 1 with 100 segments reads segment 98.
        int l = mode == 1 ? i - 4 : i - 3;
        if(l < 0)
            l += data.segmentCount;
        int i1 = data.angles[l];
        // The stored angle is divided by 10 and then by UnitMath.DEGREES_PER_RADIAN before cos and
        // sin are taken.
        double d = ((double)i1 / 10D) / UnitMath.DEGREES_PER_RADIAN;
        double d1;
        double d2;
        d1 = Math.cos(d);
        d2 = Math.sin(d);
        int x = data.xs[i];
        int y = data.ys[i];
        int shift = 0;
        for(int row = 0; row < rows; row++)
        {
            double d3 = (double)shift * d1 + (double)x;
            double d4 = (double)shift * d2 - (double)y;
            // col runs from -3 to 3 across the seven columns, skipped ones included, so the mask
            // is centred on the path point.
            int col = -3;
            for(int k1 = 0; k1 < cols; k1++)
            {
                if(k1 + 1 < first)
                {
                    col++;
                    continue;
                }
                if(k1 + 1 > last)
                    break;
                int i2;
                if(mode == 1)
                    i2 = leftMask[row][k1];
                else
                    i2 = rightMask[row][k1];
                if(i2 >= 0)
                {
                    // Pixel x is x + shift*cos + col*sin and pixel y is y + col*cos - shift*sin;
                    // at angle 0 with shift -2, col -3 lands at (x - 2, y - 3).
                    int l1 = (int)Math.round(d3 + ((double)col * d2));
                    int i3 = (int)Math.round(((double)col * d1) - d4);
                    // other mask values keep the previously used color
                    if(i2 == 0)
                        color = Color.black.getRGB();
                    else
                    if(i2 == 1)
                        color = Color.blue.getRGB();
                    else
                    if(i2 == 8)
                        color = Color.black.getRGB();
                    else
                    if(i2 == 9)
                        color = Color.blue.getRGB();
                    else
                    if(i2 == 12)
                        color = Color.red.getRGB();
                    // Coordinates outside the image make setRGB throw.
                    image.setRGB(l1, i3, color);
                }
                col++;
            }

            shift--;
        }
    }
}
