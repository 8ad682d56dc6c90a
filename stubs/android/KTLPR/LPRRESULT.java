// Stand-in for the native licence plate recogniser (not served): a plate reading; empty until a
// recogniser fills it.
package android.KTLPR;

public class LPRRESULT {
    private String plateCharacters = "";
    private int plateReliability;

    public String getPlateCharacters() {
        return plateCharacters;
    }

    public int getPlateReliability() {
        return plateReliability;
    }
}
