// Stand-in for the native licence plate recogniser (android.KTLPR, a JNI library that can't be had
// here, and no served package reads plates): it runs and reads no plate, so results stay empty.
package android.KTLPR;

public class JniLPR {
    private boolean initialised;

    /** 0: ready for frames of this size. */
    public int LPRInit(int width, int height, String province) {
        initialised = width > 0 && height > 0;
        return initialised ? 0 : -1;
    }

    /** The number of plates read: none. */
    public int LPRMain(int[] pixels, LPRRECT rect, LPRRESULT result) {
        return initialised ? 0 : -1;
    }

    public int LPRRelease() {
        initialised = false;
        return 0;
    }
}
