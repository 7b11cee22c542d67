/**
 * 档位计算模块
 *
 * 通过线性搜索为模型的每一档求出一个值：最高档与采样曲线匹配，
 * 其余各档依次由上一档的结果推出，且相邻两档之比不超过 maxRatio。
 */
public final class LevelCalculator
{
    ModelParameters parameters;
    private double[] levels;
    private double maxRatio = 1.35;

    public LevelCalculator(ModelParameters params)
    {
        parameters = params;
        levels = new double[parameters.count];
        double startVal = 10.0;
        double endVal = 300.0;
        DoublePoint[] reference = sampleGrid(startVal, endVal, 1);
        int i = parameters.count - 1;
        double slope = computeSlope(i);
        double farGuess = 100.0;
        double step = 0.01;
        levels[i] = searchBest(1.0, farGuess, step, slope, startVal, endVal, reference);
        do
        {
            double[] derived = computeDerived(i, levels[i]);
            double dStart = derived[0];
            double dEnd = derived[1];
            double dStep = derived[2];
            double dUnit = derived[3];
            double cUMax = computeSlope(i);
            double previousSolution = levels[i];
            i--;
            levels[i] = searchBestWeighted(previousSolution, farGuess, step, cUMax,
                    dStep, dUnit, dStart, dEnd);
            // 低档约束：不允许低档结果超过高档 maxRatio 倍
            if (levels[i] / levels[i + 1] > maxRatio)
            {
                levels[i] = levels[i + 1] * maxRatio;
            }
        } while (i > 0);
    }

    /**
     * 在 [from, to] 内以 stride 为步长采样
     * primaryTerms(x)[0] + secondaryTerms(x)[0] + offset。
     */
    private DoublePoint[] sampleGrid(double from, double to, int stride)
    {
        int a = (int) Math.round(from);
        int b = (int) Math.round(to);
        int count = (b - a) / stride + 1;
        DoublePoint[] grid = new DoublePoint[count];

        int idx = 0;
        for (int i = a; i <= b; i += stride)
        {
            double[] AB = parameters.primaryTerms(i);
            double[] CD = parameters.secondaryTerms(i);
            double y = AB[0] + CD[0] + parameters.offset;
            grid[idx++] = new DoublePoint(i, y);
        }
        return grid;
    }

    /**
     * 第 i 档的斜率：
     *
     *   combine(value(h) − correction(h, i), h) / derivatives(100, 1)[1]
     *
     * @param i 档位索引（0-based）
     * @return 斜率
     */
    private double computeSlope(int i)
    {
        double testNum = 100.0;
        int order = 1;
        double[] derivs = parameters.derivatives(testNum, order);
        double cU = derivs[1];

        double t1 = parameters.value(parameters.baseValue) - parameters.correction(parameters.baseValue, i);
        double t2 = parameters.combine(t1, parameters.baseValue);
        double cUMax = t2 / cU;

        return cUMax;
    }

    /**
     * 在 [minScan, maxScan] 内按 step 扫描候选值 m，只考虑 q 落在
     * [start, end] 内的候选，返回使采样曲线在 q 处的值与 m·uMax
     * 之差最小的 m。
     */
    private double searchBest(double minScan, double maxScan, double step, double uMax,
                                             double start, double end, DoublePoint[] reference)
    {
        int scanCount = (int) Math.ceil((maxScan - minScan) / step + 1.0);
        double mstart = minScan;
        double minError = 1e9;
        double bestLoad = 0.0;
        for (int j = 0; j < scanCount; j++)
        {
            double testLoad = mstart * uMax;

            double deltaF = mstart * (MathUtil.scaleNumerator / MathUtil.scaleDenominator);
            double deltaGr = parameters.baseValue * Math.abs(parameters.coefficient) / deltaF;
            double deltaG = parameters.derivatives(deltaGr, 1)[0];
            double q = parameters.baseValue * deltaG / deltaF;

            if (q >= start && q <= end)
            {
                double delta = Math.abs(UnitMath.interpolateLinearPoints(reference, q) - testLoad);
                if (delta < minError)
                {
                    bestLoad = mstart;
                    minError = delta;
                }
            }
            mstart += step;
        }
        return bestLoad;
    }

    /**
     * 与 searchBest 相同的扫描方式，误差取 (junctionF − q) 与
     * (endF − uMax) 两项构成的欧氏距离。
     */
    private double searchBestWeighted(double minScan, double maxScan, double step, double uMax,
                                                     double start, double end,
                                                     double junctionF, double endF)
    {
        int scanCount = (int) Math.ceil((maxScan - minScan) / step + 1.0);
        double mstart = minScan;
        double minError = 1e9;
        double bestLoad = 0.0;
        double termWeight = Math.pow(endF - uMax, 2.0);
        for (int j = 0; j < scanCount; j++)
        {
            double deltaF = mstart * (MathUtil.scaleNumerator / MathUtil.scaleDenominator);
            double deltaGr = parameters.baseValue * Math.abs(parameters.coefficient) / deltaF;
            double deltaG = parameters.derivatives(deltaGr, 1)[0];
            double q = parameters.baseValue * deltaG / deltaF;

            if (q >= start && q <= end)
            {
                double delta = Math.sqrt(Math.pow(junctionF - q, 2.0) + termWeight);
                if (delta < minError)
                {
                    bestLoad = mstart;
                    minError = delta;
                }
            }
            mstart += step;
        }
        return bestLoad;
    }

    /**
     * 由第 i 档的结果推出下一档搜索所需的四个量。
     */
    private double[] computeDerived(int i, double levelValue)
    {
        double f = levelValue * (MathUtil.scaleNumerator / MathUtil.scaleDenominator);

        double extreme = 0.0;
        if (parameters.mode == 'M')
        {
            extreme = parameters.gain * parameters.factorM;
        }
        else if (parameters.mode == 'A')
        {
            extreme = parameters.gain * parameters.factorA;
        }

        double[] xVals = { 0.0, parameters.count - 1 };
        double[] yVals = { 0.0, extreme };
        double frqInterpolated = UnitMath.interpolateLinear(yVals, xVals, i - 1);
        double term = parameters.origin + frqInterpolated - 400.0;
        double deltaGr = term * Math.abs(parameters.coefficient) / f;
        double deltaG = term * parameters.derivatives(deltaGr, 1)[0] / f;
        double k = deltaG;

        double testLoad = deltaG;
        double[] derivs = parameters.derivatives(testLoad, 1);
        double cU = derivs[1];
        double cV = parameters.value(term);
        double cUMax = cV - parameters.correction(term, i);
        double t1 = parameters.combine(cUMax, term);
        double t2 = t1 * levelValue;
        double binFreq = t2 / cU;

        // 取 1000 时的对应值
        double startLo = 1000.0;
        double deltaGrLo = startLo * Math.abs(parameters.coefficient) / f;
        double deltaGLo = startLo * parameters.derivatives(deltaGrLo, 1)[0] / f;

        // 取 limit 四舍五入后的整数时的对应值
        int n = (int) Math.round(parameters.limit);
        double deltaFGrKg = n * Math.abs(parameters.coefficient) / f;
        double deltaGKg = n * parameters.derivatives(deltaFGrKg, 1)[0] / f;

        return new double[] { k, binFreq, deltaGLo, deltaGKg };
    }

    /** 返回各档的计算结果。 */
    public double[] getLevels()
    {
        return levels;
    }
}
