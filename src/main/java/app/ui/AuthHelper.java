/*
 * Handles device enrolment and transaction signing through static helpers, plus an instance form
 * that forwards a loaded animation result to a dispatcher. Enrolment runs in order:
 * generateRsaKeyPair creates a key pair held in a static field, and its Base64 public key and
 * digest are sent out. storeSecretKey then decrypts the server's reply with the private half and
 * stores the resulting key under the uppercased unique ID. Signing reads that stored key, may
 * append a master salt, derives a key through PBKDF2 or an alternate routine, and computes
 * HMAC-SHA256 over a "CODE=value$$..." serialization of transaction entries. A per-ID random alea,
 * an enrolled-account counter and per-ID validation counters are kept in preferences, and
 * resetEnrolment clears them together.
 */
package app.ui;

import com.airbnb.lottie.LottieComposition;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.reflect.TypeToken;

import java.math.BigInteger;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Each instance carries the session ID and token type it was built with and tags the result with
 * them; instances do not touch the static key pair.
 */
public final class AuthHelper implements EventDispatcher2.Callback {

    /**
     * Held only in memory. generateRsaKeyPair sets it, computePublicKeyDigest and
     * decryptWithPrivateKey read it, and clearKeyPair sets it to null, so those two readers need a
     * fresh generateRsaKeyPair after a reset or a process restart.
     */
    private static KeyPair keyPair;
    private EventDispatcher2 callback;
    private int sessionId;
    private int tokenType;

    public AuthHelper() {
    }

    /**
     * Strips everything but digits and dots from the literal, so "V12.3.2" yields "12.3.2".
     */
    public static String getVersionName() {
        if (!TextUtils.isEmpty("V12.3.2")) {
            return "V12.3.2".replaceAll("[^0-9.]", "");
        }
        return "0";
    }

    /**
     * Below Android Q the computed ID is saved on the first call and reused afterwards. On Q and
     * later a stored value is still preferred, but without one the ID is rebuilt on every call and
     * is not saved here.
     */
    public static String getDeviceId() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && getStoredDeviceId() == null) {
            PreferenceStore.putObject("DEVICE_ID_EXTRA_KEY", buildDeviceId());
        }

        return getStoredDeviceId() != null ? getStoredDeviceId() : buildDeviceId();
    }

    private static String getStoredDeviceId() {
        return PreferenceStore.getObject("DEVICE_ID_EXTRA_KEY", TypeToken.get(String.class), null);
    }

    /**
     * Concatenates an optional "Pilot" prefix, the OS ID and the phone ID. The phone ID is only
     * read below Android Q, and Java string concatenation writes the null it otherwise holds as
     * the text "null".
     */
    private static String buildDeviceId() {
        Context context = BaseApplication.getContext();
        String phoneId = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            phoneId = AccountRepository.getPhoneId(context);
        }

        AnimUtils.logInfo("OsId : " + AccountRepository.getOsId(context));
        AnimUtils.logInfo("phoneId : " + phoneId);
        String deviceId = (FeatureChecks.isPilotMode() ? "Pilot" : "") + AccountRepository.getOsId(context) + phoneId;
        AnimUtils.logInfo("DeviceId : " + deviceId);
        return deviceId;
    }

    /**
     * "-1" is the sentinel for no alea: it is the default on read and the value resetEnrolment
     * writes.
     */
    public static boolean hasAleaKey(String uniqueId) {
        return getAleaKey(uniqueId) != null && !getAleaKey(uniqueId).equals("-1");
    }

    /**
     * Reads the alea stored for this ID, defaulting to "-1". A warning is reported only when that
     * default comes back and the ID is null or empty, and MainApplication.ensureInitialized runs
     * before the report is made.
     */
    public static String getAleaKey(String uniqueId) {
        String alea = AppPrefs.getValue("ALEA_KEY", TypeToken.get(String.class), "-1", uniqueId);
        if ("-1".equals(alea) && TextUtils.isEmpty(uniqueId)) {
            MainApplication.ensureInitialized();
            CrashReporter.log("Security - Exists enrolment - Missing alea - Auth unique ID " + (uniqueId == null ? "null" : "empty"), LogLevel.WARNING, null);
        }
        return alea;
    }

    /**
     * An 80-bit value has at most 25 decimal digits, so new random numbers are prepended until the
     * text reaches 40 digits, and then the first 40 are kept. For example, 24 digits plus a
     * 25-digit prefix gives 49 digits, cut to 40. The result is stored under the current unique
     * ID.
     */
    public static String generateAleaKey() {
        BigInteger bigInteger = new BigInteger(80, new SecureRandom());
        String result = bigInteger.toString(10);

        while (result.length() < 40) {
            bigInteger = new BigInteger(80, new SecureRandom());
            result = bigInteger.toString(10) + result;
        }

        result = result.substring(0, 40);

        AnimUtils.logInfo("Installation random");

        AppPrefs.saveValue("ALEA_KEY", result, getCurrentUniqueId());
        return result;
    }

    /**
     * With an active session that has a config, the session's ID is used. Otherwise the first
     * non-NEW account is used, but only when isEnrollmentValid holds, which requires exactly one
     * such account. Any exception is logged and the method returns null.
     */
    public static String resolveUniqueId() {
        String mainId = null;

        if (AppSession.isSessionActive() && AppSession.getConfig() != null) {
            mainId = getCurrentUniqueId();
        } else {
            try {
                ArrayList<String> usersList = getEnrolledIds();
                if (usersList != null && isEnrollmentValid()) {
                    mainId = usersList.get(0);
                }
            } catch (Exception e) {
                CrashReporter.logResource(R.string.CRASH_ENROL_RUN, LogLevel.WARNING, null);
            }
        }
        return mainId;
    }

    /**
     * Uses the CIN or the plain ID depending on the feature flag. Uppercasing with Locale.ENGLISH
     * keeps keys the same whatever the device locale, for example avoiding Turkish dotted-i forms.
     * Returns null when there is no session config.
     */
    public static String getCurrentUniqueId() {
        String uniqueId = null;

        if (AppSession.getConfig() != null) {
            if (FeatureChecks.isCinEnabled()) {
                uniqueId = AppSession.getConfig().getCin();
            } else {
                uniqueId = AppSession.getConfig().getId();
            }
        }
        if (uniqueId != null) uniqueId = uniqueId.toUpperCase(Locale.ENGLISH);
        return uniqueId;
    }

    /**
     * Returns null, not an empty list, when no accounts exist at all. Accounts of type NEW are
     * skipped, so a set of only NEW accounts gives an empty list.
     */
    private static ArrayList<String> getEnrolledIds() {
        ArrayList<String> usersList = new ArrayList<>();
        ArrayList<Account> securityStates = LoginRepository.Companion.getAllUsers();

        if (securityStates.isEmpty()) {
            return null;
        }
        for (Account securityState : securityStates) {
            if (securityState.getType() != Account.Type.NEW) {
                usersList.add(securityState.getUniqueId());
            }
        }
        return usersList;
    }

    /**
     * True only when exactly one non-NEW account exists, that account has both an alea and a
     * stored key, and the stored enrolled counter is exactly 1. With no accounts, getEnrolledIds
     * returns null and filterValidIds then throws, so callers must be ready for that exception.
     */
    public static boolean isEnrollmentValid() throws Exception {
        Integer enrolledCount = PreferenceStore.getObject("ENROLLED_COUNTER", TypeToken.get(Integer.class), 0);
        ArrayList<String> usersList = getEnrolledIds();
        ArrayList<String> validUsers = filterValidIds(usersList);
        return (usersList.size() == 1 && validUsers.size() == 1 && enrolledCount != null && enrolledCount == 1 && hasStoredKey(validUsers.get(0)));
    }

    /**
     * The server sends a Base64 RSA-OAEP ciphertext whose plaintext is itself Base64, and both
     * layers are decoded to get the raw key bytes. generateRsaKeyPair must have run since the last
     * clearKeyPair. Decryption happens first, and a current unique ID is then required before
     * anything is stored.
     */
    public static void storeSecretKey(String key) throws Exception {
        String rawKey = decryptWithPrivateKey(key);

        byte[] arrayKey = Base64.decode(rawKey.getBytes(), Base64.NO_WRAP);
        String uniqueId = getCurrentUniqueId();
        if (uniqueId == null) {
            throw new NullPointerException("UniqueId is null");
        }

        // On Android M and later during the reinforced login process, the key is wrapped as an
        // HmacSHA256 key only if no value already exists for the ID. If a value exists or wrapping
        // returns null, the key falls back to hex storage in preferences, and a different resource
        // string is logged for each path.
        if (ConnectivityConfig.sdkVersion.isAtLeast(Build.VERSION_CODES.M) && FeatureChecks.isInReinforcedLoginProcess2()) {
            SecretKey secretKey = null;
            if (!Analytics.Companion.hasValue(uniqueId)) {
                SecretKeySpec keySpec = new SecretKeySpec(arrayKey, "HmacSHA256");
                secretKey = Analytics.wrapSecretKey(keySpec, uniqueId);
            }
            if (secretKey != null) {
                CrashReporter.logResource(R.string.CRASH_KEK, LogLevel.INFO, null);
            } else {
                storeSecretValue(arrayKey, uniqueId, R.string.CRASH_NO_KEK);
            }
        } else {
            storeSecretValue(arrayKey, uniqueId, R.string.CRASH_CONF_NO_MIG2);
        }
    }

    /**
     * Writes the key as lowercase hex under the ID, then reads it back through readSecret and
     * throws if nothing is returned, so a failed write reaches the caller as an exception.
     */
    private static void storeSecretValue(byte[] arrayKey, String uniqueId, int stringId) throws Exception {
        AppPrefs.saveValue("SECRET_KEY_KEY", toHex(arrayKey), uniqueId);
        // check that the key was stored
        if (Analytics.Companion.readSecret(uniqueId) != null) {
            CrashReporter.logResource(R.string.CRASH_MIG2_OK, LogLevel.INFO, null);
        } else {
            throw new Exception("Unable to store secretKey");
        }
    }


    /**
     * Starts from the stored raw key in hex. With a master salt, the salt's UTF-8 bytes are
     * appended to the key bytes and the result is re-encoded, so key "0a0b" with salt "x" becomes
     * "0a0b78". Without a salt, or when no key is stored, the raw value (possibly null) is
     * returned unchanged.
     */
    private static String deriveMasterKey(String uniqueId, String masterSalt) throws Exception {
        String masterKey = Analytics.Companion.getRawKey(uniqueId);
        AnimUtils.logInfo("Raw master key");
        if (masterSalt != null && masterKey != null) {
            byte[] bits = hexToBytes(masterKey);
            byte[] salt = masterSalt.getBytes("UTF-8");
            byte[] newBits = concatBytes(bits, salt);
            masterKey = AuthHelper.toHex(newBits);
        }
        AnimUtils.logInfo("Final master key");
        return masterKey;
    }


    /**
     * Keeps, in input order, the IDs that have both a non-sentinel alea and a raw or backup key;
     * the list must not be null.
     */
    public static ArrayList<String> filterValidIds(ArrayList<String> ids) throws Exception {
        ArrayList<String> validIds = new ArrayList<>();

        for (String uniqueId : ids) {
            if (hasAleaKey(uniqueId) && hasStoredKey(uniqueId)) {
                validIds.add(uniqueId);
            }
        }
        return validIds;
    }

    /**
     * A backup key counts as much as a raw one; a null ID is never treated as having a key.
     */
    public static boolean hasStoredKey(String uniqueId) {
        return uniqueId != null && (Analytics.Companion.getRawKey(uniqueId) != null || Analytics.Companion.getBackupKey(uniqueId) != null);
    }

    /**
     * The counter defaults to 0, so the first call stores and returns 1. The ID must be non-null,
     * and it is uppercased so lookups match whatever its case.
     */
    public static int incrementValidationCounter(String uniqueId) {
        Integer validationCounter = getValidationCounter(uniqueId);
        int newCounter = validationCounter + 1;
        PreferenceStore.putObjectHashed("VALIDATION_COUNTER", newCounter, uniqueId.toUpperCase(Locale.ENGLISH));
        return newCounter;
    }

    private static Integer getValidationCounter(String uniqueId) {
        return PreferenceStore.getObjectHashed("VALIDATION_COUNTER", TypeToken.get(Integer.class), 0, uniqueId.toUpperCase(Locale.ENGLISH));
    }

    /**
     * A decrement stops at zero, and if the stored value reads back as null nothing is written.
     */
    public static void updateEnrolledCounter(boolean increase) {
        Integer enrolledCount = PreferenceStore.getObject("ENROLLED_COUNTER", TypeToken.get(Integer.class), 0);
        if (enrolledCount != null) {
            if (increase) {
                enrolledCount++;
            } else {
                if (enrolledCount > 0) {
                    enrolledCount--;
                }
            }
            PreferenceStore.putObject("ENROLLED_COUNTER", enrolledCount);
        }
    }

    /**
     * The counter is decremented before removeKey because hasStoredKey would be false afterwards;
     * this keeps the enrolled counter in step with the IDs that hold a key. The alea is reset to
     * the "-1" sentinel and the in-memory RSA pair is dropped as well. A null ID does nothing.
     */
    public static void resetEnrolment(String uniqueId) {
        if (uniqueId != null) {
            uniqueId = uniqueId.toUpperCase(Locale.ENGLISH);

            if (hasStoredKey(uniqueId)) {
                updateEnrolledCounter(false);
            }

            Analytics.Companion.removeKey(uniqueId);
            AppPrefs.saveValue("SECRET_KEY_KEY", null, uniqueId);
            AppPrefs.saveValue("VALIDATION_COUNTER", 0, uniqueId);
            AppPrefs.saveValue("ALEA_KEY", "-1", uniqueId);
            clearKeyPair();
        }
    }

    public static void clearKeyPair() {
        keyPair = null;
    }

    /**
     * Exact, case-sensitive membership test against the string-array resource.
     */
    public static boolean isInConfiguredList(String uniqueId) {
        return Arrays.asList(BaseApplication.getContext().getResources().getStringArray(R.array.security_tablettes)).contains(uniqueId);
    }

    /**
     * Replaces any previous pair. The returned text is the Base64 of the public key's standard
     * X.509 encoding, without line breaks, which is the same form parsePublicKey accepts.
     */
    public static String generateRsaKeyPair() throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(2048);

        keyPair = gen.generateKeyPair();
        Key publicKey = keyPair.getPublic();
        byte[] key = publicKey.getEncoded();
        byte[] base64Key = Base64.encode(key, Base64.NO_WRAP);
        return new String(base64Key, "UTF-8");
    }

    /**
     * SHA-256 gives 32 bytes, which Base64 renders as 44 characters with padding. This requires
     * the pair from generateRsaKeyPair.
     */
    public static String computePublicKeyDigest() throws Exception {
        MessageDigest mD = MessageDigest.getInstance("SHA-256");
        byte[] exportedPublicKey = keyPair.getPublic().getEncoded();

        byte[] hashedPublicKey = mD.digest(exportedPublicKey);
        byte[] base64Key = Base64.encode(hashedPublicKey, Base64.NO_WRAP);
        return new String(base64Key, "UTF-8");
    }

    /**
     * Uses the same OAEP-with-SHA-1 scheme as rsaEncrypt. A ciphertext made for another public
     * key, or a null key pair, makes this throw.
     */
    private static String decryptWithPrivateKey(String encrypted64) throws Exception {
        final byte[] encryptedBytes = Base64.decode(encrypted64.getBytes(), Base64.NO_WRAP);
        Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
        cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
        byte[] decryptedBytes = cipher.doFinal(encryptedBytes);

        return new String(decryptedBytes, "UTF-8");
    }

    /**
     * The plaintext is the pin, then "::", then the extra parameters. With a 2048-bit server key
     * and OAEP SHA-1, at most 214 bytes fit, so longer input throws.
     */
    public static String encryptForServer(String pin, String publicKey, String extraLockoutParams) throws Exception {
        PublicKey key = parsePublicKey(publicKey);

        String params = pin + "::" + extraLockoutParams;
        String encryptedParams = rsaEncrypt(params, key);

        return encryptedParams;
    }

    /**
     * Expects unwrapped Base64 of an X.509-encoded RSA public key, the form generateRsaKeyPair
     * produces.
     */
    private static PublicKey parsePublicKey(String publicKey) throws Exception {
        byte[] data = Base64.decode(publicKey.getBytes(), Base64.NO_WRAP);
        X509EncodedKeySpec spec = new X509EncodedKeySpec(data);
        KeyFactory fact = KeyFactory.getInstance("RSA");
        return fact.generatePublic(spec);
    }

    /**
     * The plaintext bytes come from the platform default charset, which is UTF-8 on Android.
     */
    private static String rsaEncrypt(String clear, PublicKey key) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] encryptedBytes = cipher.doFinal(clear.getBytes());

        return new String(Base64.encode(encryptedBytes, Base64.NO_WRAP), "UTF-8");
    }

    /**
     * 32 random bits give a value from 0 to 4294967295, returned in decimal without padding, so
     * the length varies from 1 to 10 digits.
     */
    public static String generateRandomToken() {
        BigInteger bigInteger = new BigInteger(32, new SecureRandom());
        String result = bigInteger.toString(10);
        AnimUtils.logInfo("Result random");
        return result;
    }


    /**
     * Joins the second argument, then the first, then the fixed suffix, in that order.
     */
    private static String buildSalt(String uniqueId, String alea) {
        String salt = alea + uniqueId + "Client/Serv";
        AnimUtils.logInfo("Result salt");
        return salt;
    }


    /**
     * SHA-1 of the salt gives 20 bytes, or 40 hex characters. signTokenRequest passes the alea as
     * the first argument and the transaction type as the second, so the hashed text is the type,
     * then the alea, then "Client/Serv".
     */
    private static String computeHashSalt(String uniqueId, String alea) throws Exception {
        MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
        String salt = buildSalt(uniqueId, alea);
        byte[] result = messageDigest.digest(salt.getBytes("UTF-8"));

        String hashSalt = toHex(result);
        AnimUtils.logInfo("Result hash salt");
        return hashSalt;
    }

    /**
     * A per-ID setting decides which routine derives the key; both routines receive the same
     * master salt and hashed salt.
     */
    private static String deriveKey(String uniqueId, String masterSalt, String salt) throws Exception {
        String derivedKey;

        if (MobileConfirmationManager.Companion.useLegacyKdf(uniqueId)) {
            derivedKey = Analytics.deriveKeyViaAnalytics(uniqueId, masterSalt, salt);
        } else {
            derivedKey = pbkdf2DeriveKey(uniqueId, masterSalt, salt);
        }

        return derivedKey;
    }


    /**
     * Each hex pair of the master key becomes a char from 0 to 255, and these chars form the
     * password. The hashed salt text is the PBKDF2 salt. One iteration with a 336-bit length gives
     * 42 bytes, returned as 84 hex characters. The first algorithm name is tried first, and the
     * plain one is used when the provider lacks it.
     */
    private static String pbkdf2DeriveKey(String uniqueId, String masterSalt, String alea) throws Exception {
        String masterKey = deriveMasterKey(uniqueId, masterSalt);

        SecretKeyFactory factory;
        try {
            factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1And8bit");
        } catch (NoSuchAlgorithmException e) {
            factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        }

        char[] zePass = hexToChars(masterKey);
        byte[] aleaBytes = alea.getBytes();
        PBEKeySpec pbeSpec = new PBEKeySpec(zePass, aleaBytes, 1, 336);
        SecretKey secretKey = factory.generateSecret(pbeSpec);

        byte[] result = secretKey.getEncoded();
        String out = toHex(result);
        AnimUtils.logInfo("Derived key");
        return out;
    }

    /**
     * Always allows the ALEASHORT entry.
     */
    public static String buildTokenString(Transaction transaction) {
        return buildTokenPayload(transaction, true);
    }

    /**
     * Changes the given transaction's data list in place. When a validation transaction ID is set
     * and no ALEA entry exists, ALEA, then ALEASHORT when allowed, then CDFNX are appended; a
     * second call finds ALEA and adds nothing. A null transaction becomes an empty one and
     * serializes to "".
     */
    private static String buildTokenPayload(Transaction transaction, boolean allowValidationTransactionId) {
        if (transaction == null) {
            transaction = new Transaction();
            transaction.setData(new ArrayList<>());
        }

        if (transaction.getValidationTransactionId() != null) {
            boolean isALEAPresent = false;
            for (TransactionData data : transaction.getData()) {
                if (data.getCode().equals("ALEA")) {
                    isALEAPresent = true;
                }
            }
            if (!isALEAPresent) {
                TransactionData data = new TransactionData();
                data.setCode("ALEA");
                data.setValue(transaction.getTransactionId());
                transaction.getData().add(data);
                if (allowValidationTransactionId) {
                    data = new TransactionData();
                    data.setCode("ALEASHORT");
                    data.setValue(transaction.getValidationTransactionId());
                    transaction.getData().add(data);
                }
                data = new TransactionData();
                data.setCode("CDFNX");
                data.setValue(transaction.getTransactionType());
                transaction.getData().add(data);
            }
        }

        // ACS transactions keep their entry order. All others are sorted by uppercased code, so
        // for example "idnu" sorts after "CDFNX".
        boolean isACS = "ACS".equals(transaction.getTransactionType());

        if (!isACS) {
            Collections.sort(transaction.getData(), new Comparator<TransactionData>() {
                @Override
                public int compare(TransactionData x, TransactionData y) {
                    return x.getCode().toUpperCase(Locale.ENGLISH).compareTo(y.getCode().toUpperCase(Locale.ENGLISH));
                }
            });
        }

        String result = serializeTokenData(transaction);

        AnimUtils.logInfo("Result token string " + result);
        return result;
    }

    /**
     * Joins entries as code=value with "$$" between them and none at either end, so ALEA=42 and
     * CDFNX=EVF give "ALEA=42$$CDFNX=EVF". A null code or value is written as "null".
     */
    public static String serializeTokenData(Transaction transaction) {
        StringBuilder strBuilder = new StringBuilder();
        for (TransactionData data : transaction.getData()) {
            if (strBuilder.length() > 0) {
                strBuilder.append("$$");
            }
            strBuilder.append(data.getCode());
            strBuilder.append('=');
            strBuilder.append(data.getValue());
        }
        return strBuilder.toString();
    }

    /**
     * Returns the 32-byte MAC as 64 lowercase hex characters.
     */
    public static String hmacSha256(byte[] key, byte[] str) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        SecretKeySpec secretKey = new SecretKeySpec(key, "HmacSHA256");
        mac.init(secretKey);

        byte[] result = mac.doFinal(str);
        return toHex(result);
    }

    public static String issueToken(String uniqueId, String masterSalt, String alea, Transaction tr) throws Exception {
        return issueToken(uniqueId, masterSalt, alea, tr, true);
    }

    public static String issueToken(String uniqueId, String masterSalt, String alea, Transaction tr, boolean allowValidationTransactionId) throws Exception {
        return issueTokenInternal(uniqueId, masterSalt, alea, tr, allowValidationTransactionId);
    }

    /**
     * Passes no master salt, so the stored raw key is used unchanged.
     */
    public static String issueTokenForType(String uniqueId, String alea, Transaction tr) throws Exception {
        return issueTokenChecked(uniqueId, null, alea, tr);
    }

    private static String issueTokenChecked(String uniqueId, String masterSalt, String alea, Transaction tr) throws Exception {
        return issueTokenInternal(uniqueId, masterSalt, alea, tr, true);
    }

    private static String issueTokenInternal(String uniqueId, String masterSalt, String alea, Transaction tr, boolean allowValidationTransactionId) throws Exception {
        String message = buildTokenPayload(tr, allowValidationTransactionId);
        return signTokenRequest(uniqueId, masterSalt, alea, tr, message);
    }

    /**
     * Signs the entries in their current order, without adding ALEA entries or sorting.
     */
    public static String buildRequestToken(String uniqueId, String masterSalt, String alea, Transaction tr) throws Exception {
        String message = serializeTokenData(tr);
        return signTokenRequest(uniqueId, masterSalt, alea, tr, message);
    }

    /**
     * The HMAC key is the bytes of the derived key's hex text, not the decoded bytes, so the
     * PBKDF2 route yields an 84-byte key.
     */
    private static String signTokenRequest(String uniqueId, String masterSalt, String alea, Transaction tr, String message) throws Exception {
        String hashSalt = computeHashSalt(alea, tr.getTransactionType());
        String derivedKey = deriveKey(uniqueId, masterSalt, hashSalt);

        String result = hmacSha256(derivedKey.getBytes(), message.getBytes());

        AnimUtils.logInfo("Result token");
        return result;
    }

    /**
     * Enrol, validate, unlock and cancel transactions each carry the platform, the uppercased ID
     * when given, and the uppercased code as TRANSACTIONVALIDATIONID, but no ALEA entry or device
     * ID.
     */
    public static Transaction createEnrollTransaction(String uniqueId, String transactionCode) {
        return createTransaction("EUF", null, uniqueId, transactionCode, false);
    }

    public static Transaction createValidateTransaction(String uniqueId, String transactionCode) {
        return createTransaction("EVF", null, uniqueId, transactionCode, false);
    }

    public static Transaction createUnlockTransaction(String uniqueId, String transactionCode) {
        return createTransaction("USC", null, uniqueId, transactionCode, false);
    }

    public static Transaction createCancelTransaction(String uniqueId, String transactionCode) {
        return createTransaction("CSC", null, uniqueId, transactionCode, false);
    }

    /**
     * Challenge transactions carry the code as ALEA plus the device ID, instead of a validation
     * ID. The labelled variant below builds exactly the same transaction.
     */
    public static Transaction createChallengeTransaction(String transactionCode, String uniqueId) {
        return createTransaction("RCH", transactionCode, uniqueId, null, true);
    }

    public static Transaction createChallengeTransactionWithLabel(String transactionCode, String uniqueId) {
        return createTransaction("RCH", transactionCode, uniqueId, null, true);
    }

    /**
     * DATE is the current time in milliseconds since the epoch, so two builds differ. uniqueId
     * must be non-null because it is uppercased.
     */
    public static Transaction createIdentityTransaction(String transactionCode, String uniqueId) {
        Transaction tr = new Transaction();
        tr.setTransactionType("IDN");
        ArrayList<TransactionData> data = new ArrayList<>();

        data.add(createDataEntry("ALEA", transactionCode));
        data.add(createDataEntry("CDFNX", "IDN"));
        data.add(createDataEntry("IDNDEVICE", getDeviceId()));
        data.add(createDataEntry("IDNU", uniqueId.toUpperCase(Locale.ENGLISH)));
        data.add(createDataEntry("DATE", "" + System.currentTimeMillis()));
        data.add(createDataEntry("PLATEFORME", FirebaseTokenSource.INSTANCE.getPlatform().toString()));

        tr.setData(data);
        return tr;
    }

    /**
     * The single entry has a description and a value but no code, and the label comes from a
     * string resource.
     */
    public static Transaction createInfoTransaction(String code, String value) {
        Transaction tr = new Transaction();
        tr.setTransactionLabel(BaseApplication.getInstance().getString(R.string.c_infos));
        ArrayList<TransactionData> data = new ArrayList<>();
        TransactionData entry = new TransactionData();
        entry.setDescription(code);
        entry.setValue(value);
        data.add(entry);
        tr.setData(data);
        return tr;
    }

    /**
     * Each optional entry is skipped when its argument is null. buildTokenPayload later sorts the
     * resulting list, except for ACS.
     */
    private static Transaction createTransaction(String type, String alea, String uniqueId, String transactionPin, boolean withDeviceId) {
        Transaction tr = new Transaction();
        tr.setTransactionType(type);
        ArrayList<TransactionData> data = new ArrayList<>();

        if (alea != null) {
            data.add(createDataEntry("ALEA", alea));
        }
        if (withDeviceId) {
            data.add(createDataEntry("IDNDEVICE", getDeviceId()));
        }
        data.add(createDataEntry("PLATEFORME", FirebaseTokenSource.INSTANCE.getPlatform().toString()));
        if (uniqueId != null) {
            data.add(createDataEntry("IDNU", uniqueId.toUpperCase(Locale.ENGLISH)));
        }
        if (transactionPin != null) {
            data.add(createDataEntry("TRANSACTIONVALIDATIONID", transactionPin.toUpperCase(Locale.ENGLISH)));
        }
        tr.setData(data);
        return tr;
    }

    private static TransactionData createDataEntry(String code, String value) {
        TransactionData data = new TransactionData();
        data.setCode(code);
        data.setValue(value);
        return data;
    }

    /**
     * Each byte becomes two lowercase hex digits, so -1 gives "ff" and 10 gives "0a"; null gives
     * "".
     */
    public static String toHex(byte[] bytes) {
        if (bytes == null) return "";
        int length = bytes.length;
        StringBuffer strbuf = new StringBuffer(length << 1);
        for (int i = 0; i != length; ++i) {
            appendHexByte(strbuf, bytes[i]);
        }
        return strbuf.toString();
    }

    /**
     * Masking after the shift removes sign extension, so a negative byte still picks a digit from
     * 0 to 15.
     */
    private static void appendHexByte(StringBuffer strbuf, byte value) {
        String hexDigit = "0123456789abcdef";
        strbuf.append(hexDigit.charAt((value >> 4) & 0x0f));
        strbuf.append(hexDigit.charAt(value & 0x0f));
    }


    /**
     * Expects an even length, and each pair becomes one char, so "1a" gives 26. A non-hex
     * character makes Character.digit return -1, and the decoded value is then not a valid result.
     */
    public static char[] hexToChars(String s) {
        int len = s.length();
        char[] data = new char[len / 2];

        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (char) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i + 1), 16));
        }

        return data;
    }

    /**
     * Decodes like hexToChars but into bytes, so "ff" gives -1 after the narrowing cast.
     */
    public static byte[] hexToBytes(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];

        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i + 1), 16));
        }

        return data;
    }

    /**
     * When one side is null, the other array itself is returned, not a copy.
     */
    private static byte[] concatBytes(byte[] arr1, byte[] arr2) {
        if (arr1 == null) {
            return arr2;
        } else if (arr2 == null) {
            return arr1;
        }
        byte[] result = new byte[arr1.length + arr2.length];
        System.arraycopy(arr1, 0, result, 0, arr1.length);
        System.arraycopy(arr2, 0, result, arr1.length, arr2.length);
        return result;
    }

    /**
     * Binds the dispatcher and the two values that onResult passes along.
     */
    public AuthHelper(EventDispatcher2 callback, int sessionId, int tokenType) {
        this.callback = callback;
        this.sessionId = sessionId;
        this.tokenType = tokenType;
    }

    @Override
    public void onResult(LottieComposition result) {
        // Forwards the loaded composition tagged with this instance's session ID and token type.
        callback.dispatch(sessionId, tokenType, result);
    }
}
