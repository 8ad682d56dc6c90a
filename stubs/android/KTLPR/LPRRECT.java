// Stand-in for the native licence plate recogniser (not served): where a plate was found.
package android.KTLPR;

public class LPRRECT {
    public int left;
    public int top;
    public int right;
    public int bottom;
}
