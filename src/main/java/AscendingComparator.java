import java.util.Comparator;

/**
 * Orders DoublePoint instances by ascending x.
 */
class AscendingComparator implements Comparator {

    /**
     * Perform a comparison for sorting function.
     *
     * @param p1 The first object to compare, castable to DoublePoint.
     * @param p2 The second object to compare, castable to DoublePoint.
     *
     * @return The order that these two points should occur in the list.
     */

    public int compare( Object p1, Object p2 ) {
        //  Sort by X-axis location.
        return Double.compare( ((DoublePoint)p1).x, ((DoublePoint)p2).x );
    }
}
