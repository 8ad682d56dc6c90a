/*
 * Divides in floating point, so 7 / 2 gives 3.5 and 1 / 0 gives Infinity.
 */
package app.util;

public class MathUtils {

    public static double divide(int dividend,int divisor) {
        double result = (double) dividend / divisor;
        return result;
    }
}
