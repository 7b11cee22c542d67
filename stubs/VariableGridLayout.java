/*
 * Stand-in for sun.awt.VariableGridLayout, which Java 17 no longer has: a grid layout whose rows and columns
 * get the given fractions of the container; rows and columns left unset share what is left equally.
 * It lives in the default package because a class of package sun.awt cannot load on Java 17.
 */
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.HashMap;
import java.util.Map;

public class VariableGridLayout extends GridLayout
{
    private final Map<Integer, Double> rowFractions = new HashMap<>();
    private final Map<Integer, Double> colFractions = new HashMap<>();

    public VariableGridLayout(int rows, int cols)
    {
        this(rows, cols, 0, 0);
    }

    public VariableGridLayout(int rows, int cols, int hgap, int vgap)
    {
        super(rows, cols, hgap, vgap);
    }

    public void setRowFraction(int row, double fraction)
    {
        rowFractions.put(row, fraction);
    }

    public void setColFraction(int col, double fraction)
    {
        colFractions.put(col, fraction);
    }

    // the sizes of n cells that share space, each by its fraction
    private static int[] cellSizes(Map<Integer, Double> fractions, int n, int space)
    {
        double rest = 1;
        int unset = n;
        for (int i = 0; i < n; i++)
            if (fractions.containsKey(i))
            {
                rest -= fractions.get(i);
                unset--;
            }
        int[] sizes = new int[n];
        for (int i = 0; i < n; i++)
            sizes[i] = (int) (space * fractions.getOrDefault(i, unset > 0 ? rest / unset : 0));
        return sizes;
    }

    public void layoutContainer(Container parent)
    {
        synchronized (parent.getTreeLock())
        {
            int count = parent.getComponentCount();
            if (count == 0)
                return;
            int rows = getRows();
            int cols = getColumns();
            if (rows > 0)
                cols = (count + rows - 1) / rows;
            else
                rows = (count + cols - 1) / cols;
            Insets insets = parent.getInsets();
            int[] widths = cellSizes(colFractions, cols,
                    parent.getWidth() - insets.left - insets.right - (cols - 1) * getHgap());
            int[] heights = cellSizes(rowFractions, rows,
                    parent.getHeight() - insets.top - insets.bottom - (rows - 1) * getVgap());
            for (int r = 0, y = insets.top; r < rows; y += heights[r++] + getVgap())
                for (int c = 0, x = insets.left; c < cols; x += widths[c++] + getHgap())
                    if (r * cols + c < count)
                        parent.getComponent(r * cols + c).setBounds(x, y, widths[c], heights[r]);
        }
    }
}
