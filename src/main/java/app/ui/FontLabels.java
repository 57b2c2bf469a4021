/*
 * Returns a localized label for a font style, read from string resources through the given
 * Context. Null, or a style outside the six listed cases, gives the regular label. A resource
 * whose text starts with a fixed three-character prefix is decoded by decodeString before it is
 * returned; other text comes back unchanged.
 */
package app.ui;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

public final class FontLabels {
    private static int seed;
    private static int state = 1;
    private static byte xorKey = -89;

    /**
     * Returns the label for a font style, decoding it first if it carries the encoded-string prefix.
     * A null style falls back to the regular label.
     */
    public static final String getFontLabel(FontStyles.FontStyle fontStyle, Context context) {
        int step = seed + 109;
        state = step % 128;
        int parity = step % 2;
        Preconditions.checkNotNull(context, "");

        // Starting from the regular label lets both the null branch and the switch default fall
        // back to it.
        int resId = R.string.font_sub_regular;
        if (fontStyle == null) {
            int nullStep = seed + 47;
            state = nullStep % 128;
            int nullParity = nullStep % 2;
        } else {
            switch (fontStyle) {
                case LIGHT:
                    resId = R.string.font_sub_light;
                    break;
                case SEMIBOLD:
                    resId = R.string.font_sub_semibold;
                    break;
                case BOLD:
                    resId = R.string.font_sub_bold;
                    break;
                case MEDIUM:
                    resId = R.string.font_sub_medium;
                    break;
                case ARIAL_BOLD:
                    resId = R.string.font_sub_arial_bold;
                    break;
                case ITALIC:
                    resId = R.string.font_sub_italic;
                    break;
                default:
                    break;
            }
        }
        String localString = context.getString(resId);

        // Only text carrying this prefix is encoded; plain resources skip decoding.
        if (localString.startsWith("',\"")) {
            int decodeStep = seed + 73;
            state = decodeStep % 128;
            if (decodeStep % 2 == 0) {
                // Drops the three prefix characters so only the Base64 payload is decoded.
                String encoded = localString.substring(3);
                Object[] result = new Object[1];
                decodeString(encoded, result);
                // Interning makes equal decoded labels share one String instance.
                localString = ((String) result[0]).intern();
                try {
                    ((FontLabels) null).superHashCode();
                } catch (Throwable th) {
                    throw th;
                }
            } else {
                String encoded = localString.substring(3);
                Object[] result = new Object[1];
                decodeString(encoded, result);
                localString = ((String) result[0]).intern();
            }
        }
        Preconditions.checkNotNullValue(localString, "");
        return localString;
    }

    // Base64-decodes, reverses the bytes and XORs each with the key.
    private static void decodeString(String s, Object[] objArr) {
        // Flag 0 is Base64.DEFAULT.
        byte[] decode = Base64.decode(s, 0);
        byte[] bArr = new byte[decode.length];
        for (int u = 0; u < decode.length; u++) {
            // Reads the decoded bytes back to front and XORs each with xorKey: for decoded bytes
            // d0, d1, d2 the output is d2^k, d1^k, d0^k.
            bArr[u] = (byte) (decode[(decode.length - u) - 1] ^ xorKey);
        }
        // The descrambled bytes are read as UTF-8.
        objArr[0] = new String(bArr, StandardCharsets.UTF_8);
    }

    private int superHashCode() {
        return super.hashCode();
    }
}
