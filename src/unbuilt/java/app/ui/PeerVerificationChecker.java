/*
 * Decides whether a throwable is an SSLPeerUnverifiedException whose message contains a particular
 * text, which is rebuilt from a fixed int array each time the check runs. The unscramble method
 * rebuilds text from pairs of ints with a 16-round scheme. It uses the keyTable filled in the
 * static block and the shared fields of CipherState. The indexA and indexB counters change on each
 * call, but the result does not depend on them.
 */
package app.ui;

import android.text.TextUtils;
import android.view.ViewConfiguration;

import javax.net.ssl.SSLPeerUnverifiedException;

public final class PeerVerificationChecker {
    private static int[] keyTable;
    private static int indexA;
    private static final String decodedName;
    private static int indexB;

    public static final boolean isPeerUnverifiedError(Throwable t) {
        // A null throwable fails this check, while other exception types return false.
        RuntimeChecks.requireNonNull(t, "");
        if (t instanceof SSLPeerUnverifiedException) {
            int i = indexB + 11;
            indexA = i % 128;
            int i2 = indexA + 95;
            indexB = i2 % 128;
            String message = t.getMessage();
            // opaque check: the counter stays odd, so this branch is never taken
            if (i2 % 2 == 0) {
                int i5 = 76 / 0;
            }
            // An SSL peer error without a message is never a match.
            if (message == null) {
                return false;
            }
            int[] key = new int[]{-1752722535, -1259602710, 736489706, 1773228965, -1273307096, -1946067461, -2027895433, -156334564, 1557967407, -661180268, 863455965, -2028701536, 1553569989, -590783209};
            long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
            // The length is 28 minus the sign of the zoom controls timeout: 27 when positive, 28
            // when zero and 29 when negative.
            int length = 28 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1);
            Object[] out = new Object[1];
            unscramble(key, length, out);
            // The third argument, true, is passed unchanged to StringChecks.contains, and the
            // rebuilt text is interned before the comparison.
            return StringChecks.contains(message, ((String) out[0]).intern(), true);
        }
        return false;
    }

    /**
     * Must run before any unscramble call, since unscramble clones keyTable. The static block
     * keeps that order.
     */
    static void initKeyTable() {
        keyTable = new int[]{-333374281, 768577394, -540459055, 2022012702, 1214728529, -561155113, -2016888095, 1029183402, -165280502, -474916484, 1056900396, 958009509, 295832736, 473899189, -1069027391, -1020070847, -1080599284, -911889902};
    }

    /**
     * Writes the rebuilt string into out[0], using the first length chars of a buffer two chars
     * per input int long. Fourteen ints give 28 slots.
     */
    private static void unscramble(int[] input, int length, Object[] out) {
        // The lock is needed because counter, left and right are static fields of CipherState that
        // every caller shares.
        synchronized (CipherState.lock) {
            char[] chars = new char[4];
            char[] result = new char[input.length << 1];
            // Works on a clone so that the round steps never alter the shared key table.
            int[] workKeys = keyTable.clone();

            CipherState.counter = 0;
            while (CipherState.counter < input.length) {
                // Each pass takes two ints, splits them into four 16-bit chars and rejoins them as
                // the left and right words.
                chars[0] = (char) (input[CipherState.counter] >> 16);
                chars[1] = (char) input[CipherState.counter];
                chars[2] = (char) (input[CipherState.counter + 1] >> 16);
                chars[3] = (char) input[CipherState.counter + 1];
                CipherState.left = (chars[0] << 16) + chars[1];
                CipherState.right = (chars[2] << 16) + chars[3];
                CipherState.round(workKeys);

                int idx = 0;
                // Sixteen rounds run with keys 0 to 15. Each round xors left with a key, xors
                // right with the mix of left, and then swaps the two.
                while (idx < 16) {
                    CipherState.left ^= workKeys[idx];
                    CipherState.right ^= CipherState.mix(CipherState.left);
                    int t = CipherState.left;
                    CipherState.left = CipherState.right;
                    CipherState.right = t;
                    idx++;
                }

                // This undoes the last swap, after which the final two key entries, 16 and 17, are
                // xored in.
                int t = CipherState.left;
                CipherState.left = CipherState.right;
                CipherState.right = t;

                CipherState.right ^= workKeys[16];
                CipherState.left ^= workKeys[17];

                chars[0] = (char) (CipherState.left >>> 16);
                chars[1] = (char) CipherState.left;
                chars[2] = (char) (CipherState.right >>> 16);
                chars[3] = (char) CipherState.right;

                CipherState.round(workKeys);

                result[CipherState.counter << 1] = chars[0];
                result[(CipherState.counter << 1) + 1] = chars[1];
                result[(CipherState.counter << 1) + 2] = chars[2];
                result[(CipherState.counter << 1) + 3] = chars[3];

                // The counter advances by two ints per pass, so an odd-length input would read
                // past its end.
                CipherState.counter += 2;
            }

            out[0] = new String(result, 0, length);
        }
    }

    static {
        indexA = 0;
        indexB = 1;
        initKeyTable();

        int[] key = new int[]{-1752722535, -1259602710, 736489706, 1773228965, -1273307096, -1946067461, -2027895433, -156334564, 1557967407, -661180268, 863455965, -2028701536, 1553569989, -590783209};

        // The result length is derived from a TextUtils.indexOf call plus 27.
        int df = TextUtils.indexOf("", "", 0);
        int e = df + 27;

        Object[] two = new Object[1];

        unscramble(key, e, two);
        decodedName = ((String) two[0]).intern();

        int next = indexA + 57;
        indexB = next % 128;
        // opaque check: 57 is odd, so this branch is never taken
        if (next % 2 == 0) {
            int i2 = 97 / 0;
        }
    }
}
