/*
 * Checks a CertificatePinsResult against one of five embedded PEM public keys and reports each
 * failed step through CrashReporter. verifyLicense drives the flow. resolvePayload picks either
 * the result's bank-host SPKI string or a digest of the input and the result's dates.
 * verifySignature then checks the result's signed hash over that payload with the key chosen by
 * keyIndex. When the flag is not clear, isWithinRange also compares the current Europe/Paris time
 * with the result's date window. The rest are stand-alone helpers for short random ids, secure
 * random ints, URI host extraction and relaunching into UpdateRequiredActivity.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;

import com.e_i.bad.controls.activities.StartActivity;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.security.PublicKey;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.UUID;

import kotlin.ranges.IntRange;

public final class CertificatePinning2 {

    /**
     * Returns the PEM key table that keyIndex selects from in verifyLicense.
     */
    public static final String[] getPublicKeys() {
        return publicKeys;
    }

    /**
     * Five keys, so valid keyIndex values are 0 to 4; any other index makes loadPublicKey return
     * null and the signature check fail.
     */
    private static final String[] publicKeys = new String[] {
        "-----BEGIN PUBLIC KEY-----\nMIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAuoRdT2GXdPV2ZoMVCcvn\nnMyUTNG+6WRiS78qL9WgYKlumATnJ36ieIfNAbO6BWTvvMMrP6dDIYZvlW0FcnpO\nQOhdeXTo8EHqqA0Z0K+mUhsQnxGAX0tbVI5L0jftkxYYXu6hymQFU7I/1xxhgq8P\nAcPTXDkqKTXdPCXTrgteMYS4VJDdNVQoIc0eyymezsgV4hcxHu/2cmy8YhhTz1n9\naxS4I9k4rr0/417QvMrSsnF1/mZu4Nk8RguJw4oCSjxYyKMbHTtPNZXL1bfHgAa4\nQxwp0mVJivvAFpXscjHM8hI72WbxHqEdrRlGAiJwQs62526TaqEYsegLC9rK1g+B\nbwIDAQAB\n-----END PUBLIC KEY-----\n",
        "-----BEGIN PUBLIC KEY-----\nMIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAuXES3tj0/7oW9jONeqIE\n9qhR/DH6PdIAICe0d+/0s6GLDyhx99jvzufkaEKxlhjtyLfQzb+2hkeQLPKSSU9L\ntMMbAsvDQsU6Ne6AxytDuiXoUKo1Tg2A9QZYhVEYm4mndFcp77jbOcygcHaCZGyZ\n8V9+vFwdrrXaqpqbXJNLRqwROP6K/03bl9jAkcfwnrF7oRXE5VH9OF3vwRzg8Lik\n+TSuW5ep5raBeIrBHfx1Dvchj1P7SeWItk/Oa+SRVdrVOcwZWJ75ybKoledyfLTE\nUAhBTtSIrqHNVsbn2Xa1jVYntD2YfNrCXvf+Q4gqodEMdMzXonm/cervvkt2olc1\n+QIDAQAB\n-----END PUBLIC KEY-----\n",
        "-----BEGIN PUBLIC KEY-----\nMIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA2dDe5DFhYPvPX/7mz+re\nE84c6+Eux3GNwg6oA463XV6npBJdHm6CGqJW8+Ggbgbg/J7tGiTpq4f65vLlZ2aV\nckpYCs4HcoYHZ0SmKLLE8Xrt/az5S94SQUyapeQpkwruztmX9k+ff32CmVzsmmlg\nbWAvFWEKKfD6mIM5QWPWTM77TbSHVyRSNOlR34bxYqIByzPKxOSdZQfUkWxJ2ff5\nJXLI+H1aYiOtQxOQ2ERewJsS4uEzMBKwqV5j7wry7591Ul2vlfwrzXV19YjqZnrT\noeGSor9FMKa6N0RvwLP9ZbVArgovY+/UJGxK38Vq3zZG3xeIONnSHqW3+4qM9JxS\nbwIDAQAB\n-----END PUBLIC KEY-----\n",
        "-----BEGIN PUBLIC KEY-----\nMIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAqtbJ0p38qfEkChAi5RmC\nNJChhVrIqWBEragbW3ykOtDn0mCCeA9AAdnNmVl/BGC3MOOFYxceq1rSs44qXYDp\n3SfFZJk/iBljjB6++Fo8JepUH2Tvs2ZOIpJJzJtt+M6i9TU/tx/v2uZVhB+Ht+ZC\n0XLAFDPHn4UwE2KzGxeMWAGbKiAoGImpjqvSmk9FCFIeb9D4Lm4RnQ2fagHBYsJH\nV9BtlBTWtQ1uF4ZAalc1jgD8fU8Mp/Sglw94XTpQp8Bs8VibNnTwiqCAHYYH+prW\nGImkmibf6oa8pHDIHt+k8X1Wwi4mXlrZsl6U1OyYS6HMWw4Mtg09wY2tHXp7IKcc\nJwIDAQAB\n-----END PUBLIC KEY-----\n",
        "-----BEGIN PUBLIC KEY-----\nMIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAxcmphg8xmKUBKtXqpopI\nn6DVjmYK2T0yJn0sWUSM8R1fHIH5iYpKKD7pcxo9ZEqw2ILgaFbhLl+3sDuPTpLj\naZp2oRhEhKlGYEUkTR/FMARyLWLeCq4CeXpJQD9DVCbnIiNG7pYcL4ZFyaohJo1p\nAva2Sxd/zMLkhUD7oEtzoPvnEYiQ1hSUrxPAlcHms4SwMgMROPQ4nbfzwoOlcvlK\nuC7cm3s50n+eWhYhtMZu+ZzxBxH8P2Yxb1Fgw5U0qasoJ8EmtaA3VBC5ecwdu9AU\nHQn7ZZxyB4OCiz3Xiz1phTIs8ZT/R1rjSuw4IvhNu+7u23nrTTAQ1kSNlZQf0oKd\nqQIDAQAB\n-----END PUBLIC KEY-----\n",
    };

    public static final Class<?>[] getLaunchTargets() {
        return launchTargets;
    }

    private static final Class<?>[] launchTargets = new Class<?>[] {
        StartActivity.class,
        UpdateRequiredActivity.class
    };

    // TRUE when the signature checks out and the flag is set, FALSE when it checks out inside
    // the result's date range, null otherwise.
    public static final Boolean verifyLicense(CertificatePinsResult result, int keyIndex, String input) {
        // input must be non-null. A null result makes resolvePayload return null, so the method
        // returns null without reporting anything.
        Preconditions.checkNotNullParameter(input, "");
        String bankHost = resolvePayload(result, input);
        Boolean verified = null;
        if (bankHost != null) {
            String signedHash;
            Boolean signatureValid;
            // A null signed hash leaves signatureValid null, which is not TRUE and so is reported
            // below like a failed signature.
            if (result != null && (signedHash = result.getSignedHash()) != null) {
                signatureValid = verifySignature(signedHash, keyIndex, bankHost);
            } else {
                signatureValid = null;
            }
            if (Boolean.TRUE.equals(signatureValid)) {
                // With the flag clear, the payload was the bank-host SPKI string, so a valid
                // signature alone gives TRUE and the dates are not consulted.
                if (result != null && result.isActFlagClear()) {
                    verified = Boolean.TRUE;
                } else if (isWithinRange(result != null ? result.getDateStart() : null, result != null ? result.getDateEnd() : null)) {
                    verified = Boolean.FALSE;
                } else {
                    CrashReporter.instance.report(2131888018, LogLevel.WARNING);
                }
            } else {
                CrashReporter.instance.report(2131888031, LogLevel.WARNING);
            }
        }
        return verified;
    }

    /**
     * The bankHost parameter receives verifyLicense's input. It is used only on the digest branch,
     * because the SPKI branch takes its string from the result.
     */
    private static final String resolvePayload(CertificatePinsResult result, String bankHost) {
        return result != null
            ? result.isActFlagClear() ? result.getBankHostnameSpki() : computeDigest(bankHost, result.getDateStart(), result.getDateEnd())
            : null;
    }

    private static final String computeDigest(String input, DateParser dateParser, DateParser dateParser2) {
        try {
            // Input, start date and end date are joined with no separator. A missing date adds the
            // text null: input "abc" with start text "X" and no end gives "abcXnull".
            String buildString = input + (dateParser != null ? dateParser.format(DateParser.CLASSIC_WS_DATE_FORMATTER) : null) + (dateParser2 != null ? dateParser2.format(DateParser.CLASSIC_WS_DATE_FORMATTER) : null);
            try {
                Charset charset = CharsetHolder.CHARSET;
                byte[] bytes = buildString.getBytes(charset);
                Preconditions.checkNotNullExpressionValue(bytes, "");
                // The hash is encoded to a string, and verifySignature decodes that string back
                // into the bytes it verifies.
                return AccountRepository.encode(AccountRepository.hash(bytes));
            } catch (Exception e) {
                // Missing-algorithm and encoding failures get their own report codes, and every
                // Exception is logged. The null payload then makes verifyLicense return null
                // without checking any signature.
                if (Class.forName("java.security.NoSuchAlgorithmException").isInstance(e)) {
                    CrashReporter.instance.reportError(2131888020, LogLevel.WARNING, (Throwable) e);
                } else if (e instanceof UnsupportedEncodingException) {
                    CrashReporter.instance.reportError(2131888019, LogLevel.WARNING, (Throwable) e);
                }
                AnimUtils.logError((Throwable) e);
                return null;
            }
        } catch (Throwable thrown) {
            // Throwables outside the inner handler, including a ClassNotFoundException from
            // Class.forName, are rethrown unchanged.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns false when the key cannot be loaded, when signedHash is null, or when decoding or
     * verification throws any Exception. Only a verification that actually succeeds returns true.
     */
    private static final boolean verifySignature(String signedHash, int keyIndex, String payload) {
        try {
            try {
                byte[] decoded = signedHash != null ? AccountRepository.decode(signedHash) : null;
                byte[] payloadBytes = AccountRepository.decode(payload);
                PublicKey loadPublicKey = loadPublicKey(keyIndex);
                boolean verified = false;
                if (loadPublicKey != null) {
                    Boolean signatureResult = decoded != null ? AccountRepository.verify(decoded, payloadBytes, loadPublicKey) : null;
                    return signatureResult != null ? signatureResult.booleanValue() : verified;
                }
                return false;
            }
            catch (Exception e) {
                // IllegalArgumentException shares its report code with the encoding failure in
                // computeDigest. The three java.security exceptions share one code of their own.
                // Every caught Exception still ends in false.
                if (e instanceof IllegalArgumentException) {
                    CrashReporter.instance.reportError(2131888019, LogLevel.WARNING, (Throwable) e);
                } else if (Class.forName("java.security.NoSuchAlgorithmException").isInstance(e)) {
                    CrashReporter.instance.reportError(2131888030, LogLevel.WARNING, (Throwable) e);
                } else if (Class.forName("java.security.SignatureException").isInstance(e)) {
                    CrashReporter.instance.reportError(2131888030, LogLevel.WARNING, (Throwable) e);
                } else if (Class.forName("java.security.InvalidKeyException").isInstance(e)) {
                    CrashReporter.instance.reportError(2131888030, LogLevel.WARNING, (Throwable) e);
                }
                AnimUtils.logError((Throwable) e);
                return false;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * An out-of-range index or an unparsable PEM is logged and reported. Either way the method
     * yields null, which verifySignature turns into false.
     */
    private static final PublicKey loadPublicKey(int index) {
        try {
            return AccountRepository.parsePublicKey(publicKeys[index]);
        } catch (Exception e) {
            AnimUtils.logError((Throwable) e);
            CrashReporter.instance.reportError(2131888016, LogLevel.WARNING, (Throwable) e);
            return null;
        }
    }

    /**
     * Takes the first 12 characters of a random UUID's text: 8 hex digits, a hyphen and 3 more hex
     * digits.
     */
    public static final String generateShortId() {
        String uuid = UUID.randomUUID().toString();
        Preconditions.checkNotNullExpressionValue(uuid, "");
        String string = uuid.substring(0, 12);
        Preconditions.checkNotNullExpressionValue(string, "");
        return string;
    }

    /**
     * Returns an int from first to last, both inclusive, drawn from a SecureRandom that is created
     * and called through reflection.
     */
    public static final int randomInRange(IntRange intRange) {
        try {
            Preconditions.checkNotNullParameter(intRange, "");
            Object secureRandom;
            try {
                secureRandom = Class.forName("java.security.SecureRandom").getDeclaredConstructor(new Class[0]).newInstance(new Object[0]);
            } catch (Throwable th) {
                // Reflection wraps failures, so the cause is unwrapped and callers see the
                // original exception.
                Throwable cause = th.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw th;
            }
            // Example: the range 5..9 gives bound 5, nextInt yields 0 to 4, and adding first gives
            // 5 to 9. If last is below first, bound is zero or negative and nextInt's
            // IllegalArgumentException is rethrown.
            int bound = (intRange.getLast() - intRange.getFirst()) + 1;
            Object invoke;
            try {
                Method method = Class.forName("java.security.SecureRandom").getMethod("nextInt", Integer.TYPE);
                Object[] args = new Object[]{Integer.valueOf(bound)};
                invoke = method.invoke(secureRandom, args);
            } catch (Throwable th) {
                Throwable cause = th.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw th;
            }
            return ((Integer) invoke).intValue() + intRange.getFirst();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Both ends are inclusive. A missing start, end or current date counts as 0 millis, so a null
     * end makes the check false for any present-day time.
     */
    private static final boolean isWithinRange(DateParser dateParser, DateParser dateParser2) {
        DateParser serverDate = getServerDate();
        long timeInMillis = serverDate != null ? serverDate.getTimeInMillis() : 0;
        long timeInMillis2 = dateParser != null ? dateParser.getTimeInMillis() : 0;
        return timeInMillis >= timeInMillis2 && timeInMillis <= ((long) (dateParser2 != null ? dateParser2.getTimeInMillis() : 0));
    }

    /**
     * Formats the current instant as Europe/Paris wall-clock digits with seconds precision, parses
     * them back into a DateParser, and logs the resulting date and time.
     */
    private static final DateParser getServerDate() {
        Calendar instance = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Europe/Paris"));
        String format = simpleDateFormat.format(Long.valueOf((instance.getTimeInMillis())));
        DateParser parse = DateParser.parse(format);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(("Certificate Pinning - Date of today in server timezone : "));
        stringBuilder.append(((parse != null ? parse.format(DateParser.NUMERICAL_SEPARATED_DAY_MONTH_YEAR_DATE_FORMATTER) : null)));
        stringBuilder.append((' '));
        stringBuilder.append((parse != null ? parse.format(DateParser.NUMERICAL_HOUR_MINUTE_TIME_FORMATTER) : null));
        String sb = stringBuilder.toString();
        Preconditions.checkNotNullExpressionValue(sb, "");
        AnimUtils.logInfo(sb);
        return parse;
    }

    /**
     * str must be non-null. The method returns null when the URI has no host, for example a
     * relative path, or when it fails to parse; a parse failure is also logged.
     */
    public static final String extractHost(String str) {
        try {
            URI create = new URI(str);
            return create != null ? create.getHost() : null;
        } catch (URISyntaxException e) {
            AnimUtils.logError((Throwable) e);
            return null;
        }
    }

    /**
     * Calling getClass throws NullPointerException at once for a null activity, before any intent
     * is built. The new activity is started before the current one finishes.
     */
    public static final void restartToStart(Activity activity) {
        activity.getClass();
        Intent createIntent = UpdateRequiredActivity.Companion.createIntent(activity, null);
        createIntent.addFlags(335577088);
        activity.startActivity(createIntent);
        activity.finish();
    }

    // Rethrows a checked throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at run time, so the throwable leaves unchanged. The RuntimeException
        // return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
