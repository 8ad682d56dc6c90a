// Stand-in for the native licence plate recogniser (not served): a plate reading; empty until
// JniLPR.LPRMain fills it.
package android.KTLPR;

public class LPRRESULT {
    String plateCharacters = "";
    int plateReliability;

    public String getPlateCharacters() {
        return plateCharacters;
    }

    public int getPlateReliability() {
        return plateReliability;
    }
}
