/*
 * Stores arbitrary objects in SharedPreferences as Gson JSON, encrypting both the preference name
 * and the value, and keeps the plain JSON in an in-memory cache keyed by the plain key. Writes use
 * the keystore algorithms and fall back to the derivation algorithms when key encryption returns
 * null. Reads go through readEntry, which tries the keystore scheme first, then the derivation
 * scheme, and re-encrypts derivation entries under the keystore scheme. Subclasses supply the
 * preferences and editor, and a write or removal returns false when the one it uses is null. The
 * hashed variants append a SHA-256 digest of a second string to the key before delegating.
 */
package app.ui

import android.content.SharedPreferences
import android.text.TextUtils
import android.util.Base64
import com.google.gson.reflect.TypeToken
import org.acra.ACRA
import java.security.MessageDigest
import java.util.ArrayList
import java.util.HashMap

abstract class EncryptedPreferences(private val verbose: Boolean = false) {

    companion object {
        /**
         * Shared by every instance, so readEntry calls across all stores run one at a time and a
         * migration cannot interleave with another read of the same entry.
         */
        private val lock = Object()
        private val keyHasher = KeyHasher()
    }

    /**
     * Maps the plain key to the JSON last written or read; a key mapped to null means the entry
     * was found absent, so get answers it without touching storage.
     */
    private var cache = HashMap<String, String?>()
    protected abstract val preferences: SharedPreferences?
    protected abstract val editor: SharedPreferences.Editor?

    private class KeyHasher {
        fun hash(string: String): String = sha256(string)
        // Base64 of a 32-byte digest with NO_WRAP is 44 characters ending in one '=', so a hashed
        // key is the plain key plus 44 characters.
        private fun sha256(string: String): String {
            val digest = MessageDigest.getInstance("SHA-256").digest(string.toByteArray(Charsets.UTF_8))
            val result = Base64.encodeToString(digest, Base64.NO_WRAP)
            AnimUtils.logInfo("Result hash id $result")
            return result
        }
    }

    /**
     * Serializes value with Gson and stores it encrypted; returns true on a write or when the
     * cache already holds identical JSON, and false when the editor is null or any step throws. A
     * null value is serialized as the JSON text "null", which get later parses back to null.
     */
    fun put2(key: String, value: Any?): Boolean {
        AnimUtils.logDebug("Verbose :: $verbose")
        var success = false
        editor?.let {
            try {
                val start = System.currentTimeMillis()

                val jsonObject = GsonProvider.gson.toJson(value)
                // The comparison is on serialized text, so a different object that produces the
                // same JSON counts as unchanged and nothing is written.
                if (cache.containsKey(key) && cache[key] == jsonObject) {
                    AnimUtils.logInfo("Cache already up-to-date for: $key")
                    return true
                }

                // The preference name must encrypt to the same text every time, because readEntry
                // and remove2 find the entry by encrypting the plain key again.
                var encryptedKey = CryptoHelper.encrypt(key, CipherAlgorithm.KEYSTORE_256_ECB)
                var encryptedObject = CryptoHelper.encrypt(jsonObject, CipherAlgorithm.KEYSTORE_256_CBC)
                // A null keystore key switches both name and value to the derivation algorithms,
                // so the stored pair always comes from one scheme.
                if (encryptedKey == null) {
                    encryptedKey = CryptoHelper.encrypt(key, CipherAlgorithm.DERIVATION_256_ECB)
                    encryptedObject = CryptoHelper.encrypt(jsonObject, CipherAlgorithm.DERIVATION_256_CBC)
                }
                if (verbose) {
                    AnimUtils.logDebug("Storing key : $key object : $value jsonObject : $jsonObject")
                    AnimUtils.logDebug("Storing encryptedKey : $encryptedKey encryptedObject : $encryptedObject")
                }
                it.putString(encryptedKey, encryptedObject)
                // apply persists asynchronously and reports no result, so success here means only
                // that no exception was thrown.
                it.apply()
                if (verbose) {
                    AnimUtils.logDebug("original length ${jsonObject.length} encrypted length ${encryptedObject?.length}")
                    AnimUtils.logDebug("Storing $key took ${AccountRepository.formatElapsed(start)}")
                }

                // Updating the cache after the write lets the next get for this key return the
                // JSON without decrypting.
                cache[key] = jsonObject
                success = true
            } catch (e: Exception) {
                AnimUtils.logError(e)
            }
        }
        return success
    }

    /**
     * Example: key "pin" with hashingValue "a" is stored under "pin" plus the 44-character Base64
     * SHA-256 of "a", so getHashed and removeHashed need the same hashingValue to reach it.
     */
    fun putHashed(key: String, hashingValue: String, value: Any?): Boolean {
        val hashedKey = key + keyHasher.hash(hashingValue)
        return put2(hashedKey, value)
    }

    /**
     * Returns the cached or decrypted object, or null when the entry is missing, its value fails
     * to decrypt or an exception occurs. A cache hit, including a cached null, is parsed straight
     * from the cache, and Gson returns null for null JSON.
     */
    fun <T> get(key: String, typeToken: TypeToken<T>): T? {
        if (cache.containsKey(key)) {
            AnimUtils.logInfo("Cache hit for: $key")
            return GsonProvider.gson.fromJson(cache[key], typeToken.type)
        }

        var result: T? = null
        try {
            val start = System.currentTimeMillis()

            val entry = readEntry(key)
            val encryptedKey = entry.encryptedKey
            val encryptedObject = entry.storedValue
            val jsonObject = entry.decodedValue

            // A stored value that does not decrypt returns null without caching, so every later
            // call reads and tries to decrypt it again.
            if (encryptedObject != null && jsonObject == null) {
                AnimUtils.logWarning("Error decoding : $encryptedObject returned null for key $key")
                return null
            }

            if (encryptedKey != null && encryptedObject == null) {
                // A missing entry is cached as null as well
                cache[key] = null
            }

            // When no entry exists under either scheme, jsonObject is null, Gson yields null and
            // that null is cached below.
            result = GsonProvider.gson.fromJson(jsonObject, typeToken.type)
            if (verbose) {
                AnimUtils.logDebug("Retrieving $key took ${AccountRepository.formatElapsed(start)}")
                AnimUtils.logDebug("Retrieving key : $key encryptedKey : $encryptedKey")
                AnimUtils.logDebug("Retrieving encryptedObject : $encryptedObject")
                AnimUtils.logDebug("Retrieving jsonObject : $entry object $result")
            }

            cache[key] = jsonObject
        } catch (e: Exception) {
            AnimUtils.logError(e)
        }
        return result
    }

    fun <T> getHashed(key: String, hashingValue: String, typeToken: TypeToken<T>): T? {
        val hashedKey = key + keyHasher.hash(hashingValue)
        return get(hashedKey, typeToken)
    }

    // Falls back to the derivation scheme and migrates such entries to the keystore scheme
    private fun readEntry(key: String): EncryptedEntry {
        // The keystore entry wins whenever it has a stored value, even one that fails to decrypt;
        // only otherwise is the derivation entry read.
        synchronized(lock) {
            val keystoreEntry = readKeystoreEntry(key)
            if (keystoreEntry.storedValue != null) {
                return keystoreEntry
            }
            val derivedEntry = readDerivedEntry(key)
            // The returned entry keeps the derivation scheme but already holds the plain value, so
            // callers work the same whether or not migration succeeded.
            migrateIfNeeded(derivedEntry)
            return derivedEntry
        }
    }

    /**
     * Re-encrypts the plain key to find the stored name, then decrypts the stored value. A null
     * encryptedKey gives an entry whose values are all null, and a value that fails to decrypt
     * gives a null decodedValue beside a non-null storedValue, which callers treat as a decryption
     * error.
     */
    private fun buildEntry(
        key: String,
        keyAlgorithm: CipherAlgorithm,
        valueAlgorithm: CipherAlgorithm,
        scheme: EncryptedEntry.Scheme
    ): EncryptedEntry {
        val encryptedKey = CryptoHelper.encrypt(key, keyAlgorithm)
        val storedValue = if (encryptedKey != null) preferences?.getString(encryptedKey, null) else null
        val decodedValue = storedValue?.let { CryptoHelper.decrypt(it, valueAlgorithm) }
        return EncryptedEntry(
            scheme = scheme,
            key = key,
            decodedValue = decodedValue,
            encryptedKey = encryptedKey,
            storedValue = storedValue
        )
    }

    private fun readKeystoreEntry(key: String): EncryptedEntry {
        return buildEntry(
            key = key,
            keyAlgorithm = CipherAlgorithm.KEYSTORE_256_ECB,
            valueAlgorithm = CipherAlgorithm.KEYSTORE_256_CBC,
            scheme = EncryptedEntry.Scheme.KEYSTORE_256
        )
    }

    private fun readDerivedEntry(key: String): EncryptedEntry {
        return buildEntry(
            key = key,
            keyAlgorithm = CipherAlgorithm.DERIVATION_256_ECB,
            valueAlgorithm = CipherAlgorithm.DERIVATION_256_CBC,
            scheme = EncryptedEntry.Scheme.DERIVATION_256
        )
    }

    private fun migrateIfNeeded(derivedEntry: EncryptedEntry) {
        // Migration happens only when CryptoHelper reports the keystore key algorithm available;
        // otherwise the entry stays under the derivation scheme.
        if (derivedEntry.scheme == EncryptedEntry.Scheme.KEYSTORE_256 ||
            !CryptoHelper.isAvailable(CipherAlgorithm.KEYSTORE_256_ECB)
        ) {
            return
        }
        migrate(
            entry = derivedEntry,
            keyAlgorithm = CipherAlgorithm.KEYSTORE_256_ECB,
            valueAlgorithm = CipherAlgorithm.KEYSTORE_256_CBC
        )
    }

    /**
     * Copies one entry to the given algorithms and deletes the old name only after the new pair is
     * committed, so a failed check or commit leaves the original entry in place. Returns false
     * when nothing is stored, when either round trip fails, or when the commit fails.
     */
    private fun migrate(
        entry: EncryptedEntry,
        keyAlgorithm: CipherAlgorithm,
        valueAlgorithm: CipherAlgorithm
    ): Boolean {
        if (entry.storedValue == null) {
            return false
        }

        val encryptedKey = CryptoHelper.encrypt(entry.key, keyAlgorithm)
        val decodedValue = entry.decodedValue
        val encryptedValue = decodedValue?.let { CryptoHelper.encrypt(it, valueAlgorithm) }

        // The new name must decrypt back to the plain key, otherwise later lookups could never
        // find the migrated value.
        if (entry.key != encryptedKey?.let { CryptoHelper.decrypt(it, keyAlgorithm) }) {
            val reason = Exception(
                "Error while migrating preference, unable to encrypt/decrypt key: ${entry.key} " +
                        "from original algo: ${entry.scheme.name} with algo: ${keyAlgorithm.name}"
            )
            AnimUtils.logError(reason)
            reportError(reason, MigrationError.ENCRYPT_KEY)
            return false
        }

        // The same round trip for the value; each failure is reported with its own MigrationError
        // code.
        if (entry.decodedValue != encryptedValue?.let { CryptoHelper.decrypt(it, valueAlgorithm) }) {
            val reason = Exception(
                "Error while migrating preference, unable to encrypt/decrypt value associated with key: " +
                        "${entry.key} from original algo: ${entry.scheme.name} with algo: ${valueAlgorithm.name}"
            )
            AnimUtils.logError(reason)
            reportError(reason, MigrationError.ENCRYPT_VALUE)
            return false
        }

        var success = false
        editor?.let {
            // commit rather than apply, so the result is known and the old entry is removed only
            // after the new one is written.
            success = it.putString(encryptedKey, encryptedValue).commit()
            if (success) {
                AnimUtils.logInfo("Value successfully migrated to the ${keyAlgorithm.name} method, deleting the old key")
                removeEntry(entry.encryptedKey)
            } else {
                val reason = Exception(
                    "Error while migrating preference, unable to commit modification for key: ${entry.key}"
                )
                reportError(reason, MigrationError.MIGRATING)
            }
        }
        return success
    }

    /**
     * Drops the cached value, then deletes the stored entry under each scheme's name and returns
     * true if at least one existed. When preferences is null the cache is still cleared and false
     * is returned.
     */
    fun remove2(key: String): Boolean {
        return try {
            cache.remove(key)
            val pref = preferences ?: return false
            if (verbose) {
                AnimUtils.logDebug("Removing key : $key")
            }
            // The keystore key is tried first. Every match is removed.
            val algorithms = arrayOf(CipherAlgorithm.KEYSTORE_256_ECB, CipherAlgorithm.DERIVATION_256_ECB)
            var removed = false
            // Example: a key stored under the derivation scheme and later written again through
            // put2 under the keystore scheme exists under two names, and both are removed here.
            for (algorithm in algorithms) {
                val encryptedKey = CryptoHelper.encrypt(key, algorithm)
                if (pref.contains(encryptedKey)) {
                    pref.edit().remove(encryptedKey).apply()
                    removed = true
                }
            }
            removed
        } catch (e: Exception) {
            AnimUtils.logError(e)
            false
        }
    }

    /**
     * success means that the editor was present and no exception was thrown; the commit result is
     * not checked.
     */
    private fun removeEntry(encryptedKey: String?): Boolean {
        var success = false
        try {
            if (verbose) {
                AnimUtils.logDebug("Removing encryptedKey : $encryptedKey")
            }
            editor?.let {
                it.remove(encryptedKey)?.commit()
                success = true
            }
        } catch (e: Exception) {
            AnimUtils.logError(e)
        }
        return success
    }

    /**
     * Builds the same hashed name as putHashed, so only the hashingValue used when writing removes
     * the entry.
     */
    fun removeHashed(key: String, hashingValue: String): Boolean {
        return try {
            val hashedKey = key + keyHasher.hash(hashingValue)
            remove2(hashedKey)
        } catch (e: Exception) {
            AnimUtils.logError(e)
            false
        }
    }

    /**
     * Empties only the in-memory cache; stored entries stay, and the next get reads and decrypts
     * them again.
     */
    fun clear() {
        cache.clear()
    }

    /**
     * Fills the cache for keys not yet cached through the same readEntry path as get, so
     * derivation entries are migrated here too.
     */
    fun preload(keys: Array<String>) {
        val missingKeys = ArrayList<String>()
        for (key in keys) {
            if (!cache.containsKey(key)) {
                missingKeys.add(key)
            }
        }
        for (key in missingKeys) {
            val entry = readEntry(key)
            val encryptedKey = entry.encryptedKey
            val encryptedObject = entry.storedValue
            val jsonObject = entry.decodedValue
            // Caches a decrypted value, or null for an entry known to be absent; an entry that
            // failed to decrypt, or whose key could not be encrypted, is left uncached and logged.
            if (encryptedKey != null && (encryptedObject == null || jsonObject != null)) {
                cache[key] = jsonObject
            } else {
                AnimUtils.logWarning("loadincache: error entry null or decryption error for $key")
            }
        }
    }

    private fun reportError(exception: Exception, migrationError: MigrationError) {
        val silentExceptionReporter = ACRA.getErrorReporter()
        // TextUtils.isEmpty covers both null and empty messages, and the fallback of class names
        // gives the report text in either case.
        val message = if (!TextUtils.isEmpty(exception.message)) {
            exception.message
        } else {
            "${this::class.simpleName} ${exception::class.simpleName}"
        }
        SilentExceptionReporter.reportWithReturnCode(silentExceptionReporter, exception, message, migrationError)
    }
}
