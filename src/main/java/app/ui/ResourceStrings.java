/*
 * Reads string resources through the BaseApplication singleton, so callers need no Context. Text
 * that starts with a fixed three-character prefix is Base64-decoded, reversed and XORed with one
 * key byte before it is returned. The other methods are aliases of these lookups.
 */
package app.ui;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public final class ResourceStrings {
    private static int state;
    private static int seed = 1;
    private static byte xorKey = -89;

    /**
     * Returns a string resource, decoding it first if it carries the encoded-string prefix.
     */
    public static final String getString2(int resId) {
        String localString = BaseApplication.getInstance().getString(resId);
        // Plain resources skip decoding and come back unchanged.
        if (localString.startsWith("',\"")) {
            int step = seed + 45;
            state = step % 128;
            int parity = step % 2;
            // Drops the prefix so only the Base64 payload is decoded.
            String encoded = localString.substring(3);
            Object[] result = new Object[1];
            decodeString(encoded, result);
            // Interned so equal decoded strings share one instance.
            localString = ((String) result[0]).intern();
            int nextStep = seed + 3;
            state = nextStep % 128;
            int nextParity = nextStep % 2;
        }
        Preconditions.checkNotNullValue(localString, "");
        return localString;
    }

    public static final String getString(int resId) {
        return getString2(resId);
    }

    public static final BaseApplication getContext() {
        return getPrimaryResources();
    }

    public static final BaseApplication appContext() {
        return getPrimaryResources();
    }

    public static final BaseApplication getPrimaryResources() {
        BaseApplication app = BaseApplication.getInstance();
        Preconditions.checkNotNullValue(app, "");
        return app;
    }

    // Base64-decodes, reverses the bytes and XORs each with the key.
    private static void decodeString(String encoded, Object[] result) {
        byte[] decoded = Base64.decode(encoded, Base64.DEFAULT);
        byte[] descrambled = new byte[decoded.length];
        for (int i = 0; i < decoded.length; i++) {
            // Index i takes the byte that sits i places from the end: for decoded bytes d0, d1, d2
            // the output is d2^k, d1^k, d0^k.
            descrambled[i] = (byte) (decoded[decoded.length - i - 1] ^ xorKey);
        }

        result[0] = new String(descrambled, StandardCharsets.UTF_8);
    }
}
