/*
 * Modular helpers for stepped integer sequences, in identical int and long forms. floorMod keeps
 * results in [0, modulus) for a positive modulus, and progressionLast uses modDistance to find the
 * last value reached from start without passing end.
 */
package app.math;

public abstract class RangeMathKt {

    /**
     * Moves a negative remainder up by one modulus: floorMod(-7, 3) gets -7 % 3 = -1 and returns
     * 2.
     */
    public static final int floorMod(int value, int modulus) {
        int modulo = value % modulus;
        return modulo < 0 ? modulo + modulus : modulo;
    }

    public static final int modDistance(int from, int to, int modulus) {
        return floorMod(floorMod(from, modulus) - floorMod(to, modulus), modulus);
    }

    public static final long floorMod(long value, long modulus) {
        long modulo = value % modulus;
        return modulo < 0 ? modulo + modulus : modulo;
    }

    public static final long modDistance(long from, long to, long modulus) {
        return floorMod(floorMod(from, modulus) - floorMod(to, modulus), modulus);
    }

    /**
     * Example for a positive step: start 1, end 9, step 3 gives modDistance(9, 1, 3) = floorMod(0
     * - 1, 3) = 2, so the last value is 7 (1, 4, 7). For a negative step: start 10, end 1, step -4
     * gives 1 + modDistance(10, 1, 4) = 1 + 1 = 2 (10, 6, 2). When start is already at or past
     * end, end is returned.
     */
    public static final int progressionLast(int start, int end, int step) {
        if (step > 0) {
            return start >= end ? end : end - modDistance(end, start, step);
        } else if (step < 0) {
            return start <= end ? end : end + modDistance(start, end, -step);
        } else {
            throw new IllegalArgumentException("Step is zero.");
        }
    }

    public static final long progressionLast(long start, long end, long step) {
        if (step > 0) {
            return start >= end ? end : end - modDistance(end, start, step);
        } else if (step < 0) {
            return start <= end ? end : end + modDistance(start, end, -step);
        } else {
            throw new IllegalArgumentException("Step is zero.");
        }
    }

}
