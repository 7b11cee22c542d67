import java.awt.Color;
import java.util.Arrays;

import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;

/**
 * 图表控制模块
 *
 * 管理绘图窗口，记录采样数据，并根据记录的数据求出结果交给主窗口显示。
 */
public final class ChartController
{
    MainWindow window;
    JDesktopPane pane;
    ImageIcon icon;
    ModelParameters params;
    ChartFrame chart;
    String title;
    String subtitle;
    public int mode;      // 0 = 完整构造, 1 = 仅传入主窗口
    double[][] samples;
    double[][] records;
    int[] recordCount = { 0 };
    int sampleRows = 1;
    int columns;
    int capacity = 500;

    /**
     * 完整构造函数（给定父窗口和图标）。
     */
    public ChartController(MainWindow window, JDesktopPane pane, ImageIcon icon,
                                     ModelParameters params, String title, String subtitle)
    {
        super();
        this.window = window;
        this.pane = pane;
        this.icon = icon;
        this.params = params;
        this.title = title;
        this.subtitle = subtitle;
        this.columns = 1;
        this.mode = 0;
        samples = new double[sampleRows][capacity];
        records = new double[columns][capacity];
    }

    /**
     * 仅传入主窗口的构造函数。
     */
    public ChartController(MainWindow window)
    {
        super();
        this.window = window;
        this.columns = 4;
        this.mode = 1;
        samples = new double[sampleRows][capacity];
        records = new double[columns][capacity];
    }

    /**
     * 创建图表窗口。
     * @param start 第一组范围的起点
     * @param center 第二组范围的中心
     */
    public void createChart(double start, double center)
    {
        double yMin = 50.0;
        double yMax = 50.0;
        double xcent = 50.0;
        double ycent = 90.0;
        Color lineColor = Color.white;
        String subtitle = window.document.describe();
        String footer = scramble("");
        String[] extraInfo = { "" };
        chart = new ChartFrame(pane, icon, subtitle, footer,
                yMin, yMax, xcent, ycent,
                samples, records, sampleRows, columns, recordCount,
                title, this.subtitle, extraInfo, lineColor,
                start, start + Math.abs(0.01 * start),
                center - 0.1, center + 0.1);
    }

    /**
     * 刷新图表显示范围。
     */
    public void refreshChart(double mgY, double tolerance)
    {
        if (chart != null)
            chart.updateRange(mgY, tolerance, 0);
    }

    /**
     * 向图表存储区添加一个记录点。
     */
    public void recordSample(double i_delHi, double i_delLo, double zeroHi, double zeroLo, double id0)
    {
        MainWindow win = window;
        if (win == null) return;
        // 启用上下限且两者均为正、格式为 D 或 M 时显示 zeroHi，否则显示 i_delHi
        if (win.settings.limitsEnabled && win.settings.lowerLimit > 0.0 && win.settings.upperLimit > 0.0
                && (win.settings.format == 'D' || win.settings.format == 'M'))
            window.showValue(zeroHi);
        else
            window.showValue(i_delHi);
        if (this.recordCount[0] >= capacity) return;
        samples[0][this.recordCount[0]] = id0;
        records[0][this.recordCount[0]] = i_delHi;
        records[1][this.recordCount[0]] = i_delLo;
        records[2][this.recordCount[0]] = zeroHi;
        records[3][this.recordCount[0]] = zeroLo;
        this.recordCount[0]++;
    }

    /**
     * 在每组记录数据中对输入值插值：低于范围取 -1，高于范围取 -10。
     */
    public void computeSolution()
    {
        MainWindow win = window;
        if (win == null) return;
        double targetB = Double.valueOf(win.valueField.getText().trim());
        window.resetResults();
        DoublePoint[] dataHi = new DoublePoint[this.recordCount[0]];
        for (int r = 0; r < this.recordCount[0]; r++)
            dataHi[r] = new DoublePoint(samples[0][r], records[2][r]);
        Arrays.sort(dataHi, new AscendingComparator());
        double a;
        if (targetB >= dataHi[0].x && targetB <= dataHi[dataHi.length - 1].x)
            a = UnitMath.interpolateLinearPoints(dataHi, targetB);
        else if (targetB < dataHi[0].x)
            a = -1.0;
        else
            a = -1.0e1;

        DoublePoint[] dataLo = new DoublePoint[this.recordCount[0]];
        for (int r = 0; r < this.recordCount[0]; r++)
            dataLo[r] = new DoublePoint(samples[0][r], records[3][r]);
        Arrays.sort(dataLo, new AscendingComparator());
        double b;
        if (targetB >= dataLo[0].x && targetB <= dataLo[dataLo.length - 1].x)
            b = UnitMath.interpolateLinearPoints(dataLo, targetB);
        else if (targetB < dataLo[0].x)
            b = -1.0;
        else
            b = -1.0e1;

        DoublePoint[] dataIHi = new DoublePoint[this.recordCount[0]];
        for (int r = 0; r < this.recordCount[0]; r++)
            dataIHi[r] = new DoublePoint(samples[0][r], records[0][r]);
        Arrays.sort(dataIHi, new AscendingComparator());
        double c;
        if (targetB >= dataIHi[0].x && targetB <= dataIHi[dataIHi.length - 1].x)
            c = UnitMath.interpolateLinearPoints(dataIHi, targetB);
        else if (targetB < dataIHi[0].x)
            c = -1.0;
        else
            c = -1.0e1;

        DoublePoint[] dataILo = new DoublePoint[this.recordCount[0]];
        for (int r = 0; r < this.recordCount[0]; r++)
            dataILo[r] = new DoublePoint(samples[0][r], records[1][r]);
        Arrays.sort(dataILo, new AscendingComparator());
        double d;
        if (targetB >= dataILo[0].x && targetB <= dataILo[dataILo.length - 1].x)
            d = UnitMath.interpolateLinearPoints(dataILo, targetB);
        else if (targetB < dataILo[0].x)
            d = -1.0;
        else
            d = -1.0e1;

        // 将结果交给主窗口显示
        window.showResults(c, d, a, b);
    }

    /**
     * 关闭图表窗口。
     */
    public void clearChart()
    {
        if (chart != null) chart.closeChart();
    }

    /**
     * 对字符串逐字符按五个循环密钥做 XOR 变换。
     */
    private static String scramble(String s)
    {
        char[] cks = s.toCharArray();
        int n = cks.length, i;
        for (i = 0; i < n; i++)
        {
            switch (i % 5)
            {
            case 0:
                cks[i] = (char)(cks[i] ^ '=');
                break;
            case 1:
                cks[i] = (char)(cks[i] ^ 'q');
                break;
            case 2:
                cks[i] = (char)(cks[i] ^ 'f');
                break;
            case 3:
                cks[i] = (char)(cks[i] ^ '(');
                break;
            default:
                cks[i] = (char)(cks[i] ^ '^');
                break;
            }
        }
        return new String(cks);
    }
}
