/*
 * Mathematical functions for unit computations.
 */

abstract class UnitMath
{
    // Reusable numeric constants for unit conversion calculations.
    static double METERS_PER_CENTIMETER = 0.01;
    /**
     * Every constant here is static but not final, so code in the package can reassign it; derived
     * fields below are computed once when the class initializes and do not follow later changes.
     */
    static double THOUSAND = 1000.;
    static double TENTH = 0.1;

    static double KG_TO_LB = 2.204622622;
    static double KELVIN_OFFSET = 273.15;
    static double AIR_MOLAR_MASS = 28.97;
    static double WATER_MOLAR_MASS = 18.01534;

    // Linear and force conversions.
    static double GRAVITY_FT_PER_S2 = 32.174;
    static double FEET_PER_MILE = 5280.;
    static double CM_PER_INCH = 2.54;
    static double FOOT_POUNDS_PER_SECOND_PER_HP = 550.;

    static double CONSTANT_487 = 487.;
    static double CUBIC_CM_PER_CUBIC_FOOT = 28316.84659;
    static double MINUTES_PER_HOUR = 60.;
    static double SECONDS_PER_MINUTE = 60.;
    static double INCHES_PER_FOOT = 12.;
    static double INCHES_PER_YARD = 36.;

    static double DAYS_PER_MONTH = 31.;
    static double CONSTANT_073 = 0.73;
    static double FOOT_POUNDS_PER_BTU = 778.16;
    static double CUBIC_CM_PER_GALLON = 3785.411784;
    static double KM_PER_MILE = 1.609344;
    static double FOOT_POUNDS_PER_JOULE = 1.355818;
    static double CONSTANT_0138 = 0.138254954;
    static double KILOWATTS_PER_HORSEPOWER = 0.74569987158227;
    static double ATM_PRESSURE_FACTOR = 1.01386932;
    static double BAR_PRESSURE_FACTOR = 1.01386932;
    static double KPA_PER_INCH_MERCURY = 33.86388157;
    static double BAR_PER_PSI = 0.0689475729316836;
    /**
     * Evaluated when the class loads from the three fields above: 12 * 2.54 * 0.01 = 0.3048, up to
     * floating-point rounding.
     */
    static double METERS_PER_FOOT = INCHES_PER_FOOT * CM_PER_INCH * METERS_PER_CENTIMETER;
    static double DEGREES_PER_RADIAN = 57.29577951;
    /**
     * 2.54 cubed, about 16.387064.
     */
    static double CUBIC_CM_PER_CUBIC_INCH = CM_PER_INCH * CM_PER_INCH * CM_PER_INCH;

    static double KILO_FACTOR = 1000.;
    static double ZERO_VALUE = 0;
    static boolean UNUSED_FLAG = false;

    /**
     * Never assigned in this class, so it starts as false.
     */
    public static boolean DEBUG_FLAG;

    // Create natural splines; column 0 holds the curvature terms, column 1 their slopes
    static double[][] splineCoefficients(double[] xs, double[] ys)
    {
        // Factor applied to each Gauss-Seidel correction; being above 1, it overshoots each update
        // to speed convergence.
        double relaxation = 1.071796768;
        double[][] coefficients = new double[xs.length][2];
        // Right side of the tridiagonal system for the node second derivatives, with each interior
        // equation divided by twice the combined width of its two intervals.
        double[] rhs = new double[xs.length];

        for (int i = 1; i < xs.length - 1; i++)
        {
            double x = xs[i];
            double previousX = xs[i - 1];
            double nextX = xs[i + 1];
            double y = ys[i];
            double previousY = ys[i - 1];
            double nextY = ys[i + 1];
            double leftWidth = x - previousX;
            double totalWidth = nextX - previousX;
            // Weight of the left neighbour in the scaled equation; the right neighbour gets 0.5
            // minus it, so the off-diagonal weights of a row sum to 0.5 against a diagonal of 1
            // and the system stays diagonally dominant. Widths 1 and 3 give 0.5 * 1 / 4 = 0.125.
            coefficients[i][1] = .5 * leftWidth / totalWidth;
            double curvature = ((nextY - y) / (nextX - x) - (y - previousY) / leftWidth) / totalWidth;
            // Starting guess; rhs is three times the same divided difference because the scaled
            // row reads c*M[i-1] + M[i] + (0.5 - c)*M[i+1] = 3 * curvature.
            coefficients[i][0] = 2. * curvature;
            rhs[i] = 3. * curvature;
        }
        // Zero second derivatives at both ends make the spline natural, and the loop below never
        // touches these rows; an empty array throws here.
        coefficients[0][0] = 0;
        coefficients[xs.length - 1][0] = 0;

        // Over-relaxation until the largest correction drops below the tolerance
        while (true)
        {
            double maxCorrection = 0.;
            for (int i = 1; i < xs.length - 1; i++)
            {
                // Scaled residual of row i; coefficients[i - 1][0] was already updated in this
                // sweep, so this is successive over-relaxation.
                double correction = relaxation * (-coefficients[i][0] - coefficients[i][1] * coefficients[i - 1][0]
                        - (.5 - coefficients[i][1]) * coefficients[i + 1][0] + rhs[i]);
                double size = Math.abs(correction);
                if (size > maxCorrection)
                {
                    maxCorrection = size;
                }
                coefficients[i][0] = coefficients[i][0] + correction;
            }
            // Written as a negated comparison so that a NaN correction also ends the loop rather
            // than iterating forever.
            if (!(maxCorrection >= 0.0001))
            {
                // Overwrites column 1 with the slope of the second derivative across each
                // interval, e.g. values 0 and 6 over width 2 give 3; the last row keeps the 0 it
                // was allocated with.
                for (int i = 0; i < xs.length - 1; i++)
                {
                    coefficients[i][1] = (coefficients[i + 1][0] - coefficients[i][0]) / (xs[i + 1] - xs[i]);
                }
                return coefficients;
            }
        }
    }

    // Cubic Splines
    static double evaluateSpline(double[] xs, double[] ys, double x, double[][] coefficients)
    {
        double sixth = .166666666666667;
        int index = 0;

        // Past the last point the last interval is used
        for (int i = 1; i <= xs.length - 1; i++)
        {
            index = i;
            if (x <= xs[i]) break;
        }
        index--;

        double fromLeft = x - xs[index];
        double product = fromLeft * (x - xs[index + 1]);
        // Second derivative at x, interpolated linearly from the left node with the slope held in
        // column 1.
        double right = coefficients[index][0] + fromLeft * coefficients[index][1];
        // One sixth of the sum of both node second derivatives and the one at x; product is zero
        // at both nodes, so this adds a cubic term to the chord without moving its ends.
        double curvature = sixth * (coefficients[index][0] + coefficients[index + 1][0] + right);
        // At x = xs[index] both fromLeft and product are 0 and the result is exactly ys[index]; at
        // xs[index + 1] the chord gives ys[index + 1].
        return (ys[index + 1] - ys[index]) / (xs[index + 1] - xs[index]) * fromLeft + ys[index] + product * curvature;
    }

    static double copySign(double magnitude, double sign)
    {
        // Testing with >= makes both 0.0 and -0.0 count as positive, so copySign(3, -0.0) is 3; a
        // NaN sign fails the test and yields -|magnitude|.
        if (sign >= 0.0)
        {
            return Math.abs(magnitude);
        }
        return -Math.abs(magnitude);
    }

    // Interpolate between two points
    static double interpolateLinear(double[] ys, double[] xs, double x)
    {
        // ys comes before xs in the parameter list; xs must be ascending with distinct neighbours,
        // and an empty array fails at index -1 below.
        if (xs.length == 1)
        {
            return ys[0];
        }
        int index = 0;
        // Stops at the first xs[i] >= x or runs to the last index, so x outside the table is
        // extrapolated from the first or last segment. For xs {0, 10, 20}, ys {0, 5, 30} and x =
        // 15 it stops at i = 2 and returns 5 + 25 * 5 / 10 = 17.5.
        for (int i = 1; i < xs.length; i++)
        {
            index = i;
            if (xs[i] >= x) break;
        }
        int previous = index - 1;
        return ys[previous] + (ys[index] - ys[previous]) * (x - xs[previous]) / (xs[index] - xs[previous]);
    }

    static double interpolateLinearPoints(DoublePoint[] points, double x)
    {
        // If only one point, return it
        if (points.length == 1)
        {
            return points[0].y;
        }
        int index = 0;
        // Same search and formula as interpolateLinear, reading x and y from each point; points
        // must be in ascending x.
        for (int i = 1; i < points.length; i++)
        {
            index = i;
            if (points[i].x >= x) break;
        }
        int previous = index - 1;
        return points[previous].y + (points[index].y - points[previous].y) * (x - points[previous].x)
                / (points[index].x - points[previous].x);
    }

    static int roundToInt(double value)
    {
        return (int) Math.round(value);
    }

    static double roundToTenth(double value)
    {
        // Math.round rounds halves toward positive infinity, so 0.25 gives 0.3 but -0.25 gives
        // -0.2; the two methods below behave the same at their scales.
        return Math.round(value * 10.) / 10.;
    }

    static double roundToHundredth(double value)
    {
        return Math.round(value * 100.) / 100.;
    }

    static double roundToThousandth(double value)
    {
        return Math.round(value * 1000.) / 1000.;
    }

    // Fits a circle through three points; result receives center x, center y and radius
    static void computeFit(double[] xs, double[] ys, double[] result)
    {
        double[][] rhs = new double[3][1];
        double[][] solution = new double[3][1];
        double[][] scratch = new double[3][5];
        double[][] design = new double[3][3];
        double[][] transposed = new double[3][3];
        double[][] normal = new double[3][3];
        double[][] pseudoInverse = new double[3][3];
        double[][] inverse = new double[3][3];
        double[][] residual = new double[3][3];
        double[][] work = new double[3][3];
        double[][] best = new double[3][3];
        int[] rowPivots = new int[3];
        int[] columnPivots = new int[3];

        // Each point gives x² + y² = D*x + E*y + F, linear in D, E and F; column 2 of design
        // becomes the constant 1 inside iterativeSolve.
        for (int i = 0; i < 3; i++)
        {
            design[i][0] = xs[i];
            design[i][1] = ys[i];
            rhs[i][0] = ys[i] * ys[i] + xs[i] * xs[i];
        }
        // degree 2 means three unknowns; three points determine them exactly unless the points are
        // collinear, when the normal matrix is singular.
        iterativeSolve(design, rhs, solution, 3, 2, transposed, normal, inverse, pseudoInverse, residual, work, best,
                rowPivots, columnPivots);
        // Center is half of D and E, radius the square root of center x² + center y² + F. For (1,
        // 0), (0, 1) and (-1, 0) the solution is D = 0, E = 0, F = 1, giving center (0, 0) and
        // radius 1.
        result[0] = solution[0][0] / 2.;
        result[1] = solution[1][0] / 2.;
        result[2] = Math.sqrt(result[0] * result[0] + result[1] * result[1] + solution[2][0]);
    }

    // Least squares solution of design * solution = rhs through the normal equations
    static void iterativeSolve(double[][] design, double[][] rhs, double[][] solution, int rows, int degree,
            double[][] transposed, double[][] normal, double[][] inverse, double[][] pseudoInverse,
            double[][] residual, double[][] work, double[][] best, int[] rowPivots, int[] columnPivots)
    {
        // The last column is overwritten with 1 for the constant term, so callers fill only the
        // first degree columns; every matrix argument is a caller-owned work array sized for the
        // shapes used below.
        int columns = degree + 1;
        for (int i = 0; i < rows; i++)
        {
            design[i][columns - 1] = 1.;
        }
        // transposed times design gives the square normal matrix, so least squares reduces to
        // inverting it.
        transposeMatrix(design, transposed, rows, columns);
        multiplyMatrices(transposed, design, normal, columns, rows, columns);
        double determinant = invertMatrix(normal, inverse, residual, work, best, rowPivots, columnPivots, columns);

        // On a zero determinant it prints two lines built by cyclicXor and then residual one row
        // per line with entries run together, and still solves with whatever inverse invertMatrix
        // left.
        if (determinant == 0.0)
        {
            System.out.println(cyclicXor(""));
            System.out.println(cyclicXor(""));
            for (int row = 0; row < columns; row++)
            {
                for (int column = 0; column < columns; column++)
                {
                    System.out.print(residual[row][column]);
                }
                System.out.println(" ");
            }
        }
        // pseudoInverse is inverse times transposed; multiplying it by rhs gives a columns-by-1
        // solution.
        multiplyMatrices(inverse, transposed, pseudoInverse, columns, columns, rows);
        multiplyMatrices(pseudoInverse, rhs, solution, columns, rows, 1);
    }

    static void transposeMatrix(double[][] source, double[][] target, int rows, int columns)
    {
        // target must be at least columns by rows.
        for (int row = 0; row < rows; row++)
        {
            for (int column = 0; column < columns; column++)
            {
                target[column][row] = source[row][column];
            }
        }
    }

    static void multiplyMatrices(double[][] left, double[][] right, double[][] product, int rows, int inner,
            int columns)
    {
        // Multiplies a rows-by-inner matrix by an inner-by-columns one; product must be a separate
        // array from both inputs because entries are written while inputs are still read, which is
        // why invertMatrix multiplies into work and copies back.
        for (int row = 0; row < rows; row++)
        {
            for (int column = 0; column < columns; column++)
            {
                double sum = 0.;
                for (int k = 0; k < inner; k++)
                {
                    sum += left[row][k] * right[k][column];
                }
                product[row][column] = sum;
            }
        }
    }

    static void copyMatrix(double[][] source, double[][] target, int rows, int columns)
    {
        for (int row = 0; row < rows; row++)
        {
            for (int column = 0; column < columns; column++)
            {
                target[row][column] = source[row][column];
            }
        }
    }

    // Inverts the matrix and refines the inverse iteratively. Returns the determinant,
    // or 0.0 when the inverse stays inaccurate after 100 refinements.
    static double invertMatrix(double[][] matrix, double[][] inverse, double[][] residual, double[][] work,
            double[][] best, int[] rowPivots, int[] columnPivots, int size)
    {
        // Absolute residual sum of the best inverse seen; starting at 1e30 lets the first
        // iteration always record.
        double bestError = 1e30;
        copyMatrix(matrix, inverse, size, size);
        // Replaces inverse with the Gauss-Jordan inverse of matrix; the determinant it returns is
        // what this method returns unless refinement fails.
        double determinant = luDeterminant(inverse, size, rowPivots, columnPivots);

        if (Math.abs(determinant) <= 0.0001)
        {
            // Nearly singular: start from the transpose scaled by the largest row and column sums
            for (int row = 0; row < size; row++)
            {
                // Row 0 of work and residual holds each row's and each column's absolute sum; the
                // loop below overwrites both arrays afterward.
                double rowSum = 0.;
                double columnSum = 0.;
                for (int k = 0; k < size; k++)
                {
                    rowSum += Math.abs(matrix[row][k]);
                    columnSum += Math.abs(matrix[k][row]);
                }
                work[0][row] = rowSum;
                residual[0][row] = columnSum;
            }
            double maxRowSum = 0.;
            double maxColumnSum = 0.;
            for (int k = 0; k < size; k++)
            {
                if (work[0][k] > maxRowSum)
                {
                    maxRowSum = work[0][k];
                }
                if (residual[0][k] > maxColumnSum)
                {
                    maxColumnSum = residual[0][k];
                }
            }
            // The transpose divided by the largest absolute row sum times the largest absolute
            // column sum is the usual starting guess for this kind of refinement.
            double scale = 1. / (maxRowSum * maxColumnSum);
            for (int row = 0; row < size; row++)
            {
                for (int column = 0; column < size; column++)
                {
                    inverse[row][column] = scale * matrix[column][row];
                }
            }
        }

        int iterations = 0;
        while (true)
        {
            // residual = I - inverse * matrix
            multiplyMatrices(inverse, matrix, residual, size, size, size);
            for (int row = 0; row < size; row++)
            {
                for (int column = 0; column < size; column++)
                {
                    residual[row][column] = -residual[row][column];
                }
            }
            for (int k = 0; k < size; k++)
            {
                residual[k][k] = 1. + residual[k][k];
            }

            // The absolute sum of the residual entries measures how far inverse times matrix is
            // from the identity.
            double error = 0.;
            for (int row = 0; row < size; row++)
            {
                for (int column = 0; column < size; column++)
                {
                    error += Math.abs(residual[row][column]);
                }
            }
            if (error < bestError)
            {
                copyMatrix(inverse, best, size, size);
                bestError = error;
            }

            if (iterations >= 100)
            {
                // Give up and keep the best inverse found
                copyMatrix(best, inverse, size, size);
                multiplyMatrices(inverse, matrix, residual, size, size, size);
                for (int row = 0; row < size; row++)
                {
                    for (int column = 0; column < size; column++)
                    {
                        residual[row][column] = -residual[row][column];
                    }
                }
                for (int k = 0; k < size; k++)
                {
                    residual[k][k] = 1. + residual[k][k];
                }
                // Any residual entry above 0.05 makes the method return 0, the value
                // iterativeSolve tests; residual keeps I - inverse*matrix for it to print.
                for (int row = 0; row < size; row++)
                {
                    for (int column = 0; column < size; column++)
                    {
                        if (Math.abs(residual[row][column]) > 0.05)
                        {
                            determinant = 0.;
                        }
                    }
                }
                return determinant;
            }

            // Converged only when every residual entry is within 0.0001.
            boolean converged = true;
            for (int row = 0; row < size; row++)
            {
                for (int column = 0; column < size; column++)
                {
                    if (Math.abs(residual[row][column]) > 0.0001)
                    {
                        converged = false;
                    }
                }
            }
            if (converged)
            {
                return determinant;
            }

            // Improve the inverse from the residual and try again
            iterations++;
            // Each factor is 1 + r + r² + r³ + r⁴ for the row's diagonal residual r, a truncated
            // series for 1 / (1 - r).
            for (int k = 0; k < size; k++)
            {
                work[0][k] = 1. + (1. + (1. + (1. + residual[k][k]) * residual[k][k]) * residual[k][k])
                        * residual[k][k];
            }
            // Builds I + D*R with D the diagonal of those factors; with all factors 1 this is the
            // Newton-Schulz step. For matrix 2 and inverse 0.4: r = 0.2, factor 1.2496, new
            // inverse 1.24992 * 0.4 = 0.499968, whose residual 0.000064 passes the test.
            for (int row = 0; row < size; row++)
            {
                for (int column = 0; column < size; column++)
                {
                    residual[row][column] = work[0][row] * residual[row][column];
                }
                residual[row][row] = 1. + residual[row][row];
            }
            multiplyMatrices(residual, inverse, work, size, size, size);
            copyMatrix(work, inverse, size, size);
        }
    }

    // Inverts the matrix in place by Gauss-Jordan elimination with full pivoting and returns its determinant
    static double luDeterminant(double[][] matrix, int size, int[] pivotRows, int[] pivotColumns)
    {
        // Product of the pivots; the negated swaps below keep its sign correct without counting
        // swaps.
        double determinant = 1.;

        for (int k = 0; k < size; k++)
        {
            pivotRows[k] = k;
            pivotColumns[k] = k;
            double pivot = matrix[k][k];
            // Full pivoting over the unreduced block: an entry replaces the pivot only when its
            // magnitude is strictly larger, so ties keep the earlier choice, starting from the
            // diagonal.
            for (int column = k; column < size; column++)
            {
                for (int row = k; row < size; row++)
                {
                    if (!(Math.abs(pivot) - Math.abs(matrix[row][column]) >= 0.0))
                    {
                        pivot = matrix[row][column];
                        pivotRows[k] = row;
                        pivotColumns[k] = column;
                    }
                }
            }

            // Swapping two rows while negating one leaves the determinant unchanged, as the swap
            // and the negation each flip its sign; the column swap below works the same way.
            int pivotRow = pivotRows[k];
            if (pivotRow > k)
            {
                for (int j = 0; j < size; j++)
                {
                    double swap = -matrix[k][j];
                    matrix[k][j] = matrix[pivotRow][j];
                    matrix[pivotRow][j] = swap;
                }
            }
            int pivotColumn = pivotColumns[k];
            if (pivotColumn > k)
            {
                for (int j = 0; j < size; j++)
                {
                    double swap = -matrix[j][k];
                    matrix[j][k] = matrix[j][pivotColumn];
                    matrix[j][pivotColumn] = swap;
                }
            }

            // Singular matrix
            if (pivot == 0.0)
            {
                // Reached when the largest remaining magnitude is zero, so the unreduced block is
                // all zero; matrix is returned partly transformed.
                return 0.;
            }

            // Gauss-Jordan step: the pivot column is divided by -pivot, other entries gain factor
            // times the pivot row, the pivot row is divided by pivot and the pivot becomes its
            // reciprocal, building the inverse in place. A 1-by-1 matrix [4] ends as [0.25] with 4
            // returned.
            for (int row = 0; row < size; row++)
            {
                if (row != k)
                {
                    matrix[row][k] = matrix[row][k] / -pivot;
                }
            }
            for (int row = 0; row < size; row++)
            {
                double factor = matrix[row][k];
                for (int column = 0; column < size; column++)
                {
                    if (row != k && column != k)
                    {
                        matrix[row][column] = factor * matrix[k][column] + matrix[row][column];
                    }
                }
            }
            for (int column = 0; column < size; column++)
            {
                if (column != k)
                {
                    matrix[k][column] = matrix[k][column] / pivot;
                }
            }
            determinant *= pivot;
            matrix[k][k] = 1. / pivot;
        }

        // Undo the pivot swaps
        int k = size - 1;
        // Runs k from size - 2 down to 0, since the last step has one candidate and never swaps;
        // in reverse order a forward row swap becomes a column swap of the inverse and vice versa,
        // with the negation moved back.
        while (--k >= 0)
        {
            int pivotRow = pivotRows[k];
            if (pivotRow > k)
            {
                for (int j = 0; j < size; j++)
                {
                    double swap = matrix[j][k];
                    matrix[j][k] = -matrix[j][pivotRow];
                    matrix[j][pivotRow] = swap;
                }
            }
            int pivotColumn = pivotColumns[k];
            if (pivotColumn <= k)
            {
                continue;
            }
            for (int j = 0; j < size; j++)
            {
                double swap = matrix[k][j];
                matrix[k][j] = -matrix[pivotColumn][j];
                matrix[pivotColumn][j] = swap;
            }
        }

        return determinant;
    }

    static double angleFromComponents(double x, double y)
    {
        double absX = Math.abs(x);
        double absY = Math.abs(y);
        double angle;
        if (absY != 0.0)
        {
            // Angle between the vector and the y axis, from 0 to π/2; zero y gives π/2, which
            // covers x = y = 0 too.
            angle = Math.atan2(absX, absY);
        }
        else
        {
            angle = Math.PI / 2.;
        }

        // Maps it to 0 to 2π measured from the negative y axis toward positive x: (0, -1) gives 0,
        // (1, -1) π/4, (1, 1) 3π/4, (-1, 1) 5π/4, (-1, -1) 7π/4.
        if (x >= 0.0 && y <= 0.0)
        {
            return angle;
        }
        if (x >= 0.0 && y > 0.0)
        {
            return Math.PI - angle;
        }
        if (x <= 0.0 && y >= 0.0)
        {
            return Math.PI + angle;
        }
        if (x <= 0.0 && y <= 0.0)
        {
            return 2. * Math.PI - angle;
        }
        // Reached only when every comparison above fails, as with a NaN input.
        return angle;
    }

    private static String cyclicXor(String s)
    {
        // XORs each character with a repeating five-character key chosen by position modulo 5 on a
        // copy of the input; applying it twice returns the original text.
        char[] chars = s.toCharArray();
        int length = chars.length;
        int i = 0;
        while (i < length)
        {
            switch (i % 5)
            {
                case 0:
                    chars[i] ^= 'E';
                    break;
                case 1:
                    chars[i] ^= 'S';
                    break;
                case 2:
                    chars[i] ^= 'W';
                    break;
                case 3:
                    chars[i] ^= 'w';
                    break;
                default:
                    chars[i] ^= 'p';
                    break;
            }
            i++;
        }
        return new String(chars);
    }
}
