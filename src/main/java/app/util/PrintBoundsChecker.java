/*
 * Tells whether a rectangle at (x, y) with the given width and height leaves the canvas, swapping
 * the canvas width and height for 90 and 270 degree rotations.
 */
package app.util;

public class PrintBoundsChecker {

    public static boolean isOutOfBounds(int angle, int x, int y,
                                        int width, int height, int heightPx, int widthPx) {
        if ((x < 0) || (y < 0) || (width < 0) || (height < 0)) {
            return true;
        }
        if ((angle == 90) || (angle == 270)){
            // Touching the edge counts as out: at angle 0 with widthPx 400, x 100 and width 300
            // give 400 >= 400, so true. Angles other than 0, 90, 180 and 270 only get the
            // negative-value check.
            if ((width + x >= heightPx) || (y + height >= widthPx)) {
                return true;
            }
        }else if ((angle == 0) || (angle == 180)){
            if ((width + x >= widthPx) || (y + height >= heightPx)) {
                return true;
            }
        }else {
            return false;
        }
        return false;
    }
}
