/*
 * Finds the first index at which one byte sequence occurs inside another by trying every start
 * position and comparing the sample byte by byte.
 */
package app.util;

public class ByteArraySearch {
    public static int indexOfBytes(byte[] byteArray, byte[] byteSample) {
        if (byteArray == null
                || byteSample == null
                || byteArray.length == 0
                || byteSample.length == 0) {
            // Null or empty inputs report not found.
            return -1;
        }
        int len = byteArray.length;
        for (int i = 0; i < len; i++) {
            if (byteArray[i] == byteSample[0]
                    && (i + byteSample.length <= len)) {
                int matchedNum = 1;
                for (int j = 1; j < byteSample.length; j++) {
                    if (byteArray[i + j] == byteSample[j]) {
                        matchedNum++;
                    } else {
                        break;
                    }
                }
                // Example: searching {1,2,3,2,3} for {2,3} matches at 1 and returns 1.
                if (matchedNum == byteSample.length) {
                    return i;
                }
            }
        }
        return -1;
    }
}
