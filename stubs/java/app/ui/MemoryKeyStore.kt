// Stand-in for Android's "AndroidKeyStore" JCA provider (a device service that Robolectric does not
// have): keys are kept in memory for the life of the process and used with the JDK's own ciphers.
// The tests and the start command (src/test/java/app/ui/AppStart.kt) install it.
package app.ui

import android.security.keystore.KeyGenParameterSpec
import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStore
import java.security.KeyStoreSpi
import java.security.PrivateKey
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

/**
 * Keeps every key and certificate in one process-wide map, which the provider's keystore and AES
 * key generator share, so entries vanish when the process ends.
 */
object MemoryKeyStore {

    const val NAME = "AndroidKeyStore"

    private val entries = ConcurrentHashMap<String, KeyStore.Entry>()

    /** Registers the provider under the keystore's name, once per process. */
    @JvmStatic
    fun install() {
        if (Security.getProvider(NAME) == null) Security.addProvider(KeyStoreProvider())
    }

    class KeyStoreProvider : Provider(NAME, "1.0", "In-memory keys used with the JDK's ciphers") {
        init {
            put("KeyStore.$NAME", Store::class.java.name)
            put("KeyGenerator.AES", AesKeyGenerator::class.java.name)
        }
    }

    /** The keystore: entries (secret keys, key pairs with their chains, certificates) by alias, handed out as they were set. */
    class Store : KeyStoreSpi() {
        override fun engineLoad(stream: InputStream?, password: CharArray?) {}
        /**
         * Storing to a stream does nothing here, unlike Android's keystore, which throws
         * UnsupportedOperationException.
         */
        override fun engineStore(stream: OutputStream?, password: CharArray?) {}
        override fun engineGetKey(alias: String, password: CharArray?): Key? = when (val entry = entries[alias]) {
            is KeyStore.SecretKeyEntry -> entry.secretKey
            is KeyStore.PrivateKeyEntry -> entry.privateKey
            else -> null
        }
        override fun engineContainsAlias(alias: String): Boolean = entries.containsKey(alias)
        override fun engineDeleteEntry(alias: String) {
            entries.remove(alias)
        }
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(entries.keys.toList())
        override fun engineSize(): Int = entries.size
        override fun engineIsKeyEntry(alias: String): Boolean = entries.containsKey(alias) && entries[alias] !is KeyStore.TrustedCertificateEntry
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) {
            entries[alias] = if (key is PrivateKey) KeyStore.PrivateKeyEntry(key, chain) else KeyStore.SecretKeyEntry(key as SecretKey)
        }
        /** The key protection (a device's usage rules) is not enforced here. */
        override fun engineSetEntry(alias: String, entry: KeyStore.Entry, protParam: KeyStore.ProtectionParameter?) {
            entries[alias] = entry
        }
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) =
            throw UnsupportedOperationException("Encoded keys can't be imported into the device key store")
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = (entries[alias] as? KeyStore.PrivateKeyEntry)?.certificateChain
        override fun engineGetCertificate(alias: String): Certificate? = when (val entry = entries[alias]) {
            is KeyStore.TrustedCertificateEntry -> entry.trustedCertificate
            else -> engineGetCertificateChain(alias)?.firstOrNull()
        }
        /**
         * Gives the time of the call, not the entry's creation date as Android's keystore does.
         */
        override fun engineGetCreationDate(alias: String): Date? = if (entries.containsKey(alias)) Date() else null
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) {
            entries[alias] = KeyStore.TrustedCertificateEntry(cert)
        }
        override fun engineIsCertificateEntry(alias: String): Boolean = entries[alias] is KeyStore.TrustedCertificateEntry
        override fun engineGetCertificateAlias(cert: Certificate): String? =
            entries.entries.firstOrNull { (it.value as? KeyStore.TrustedCertificateEntry)?.trustedCertificate == cert }?.key
    }

    /** Makes an AES key of the spec's size (128 bits unless given) and keeps it under the spec's alias. */
    class AesKeyGenerator : KeyGeneratorSpi() {
        private var spec: KeyGenParameterSpec? = null
        private var random: SecureRandom? = null

        override fun engineInit(random: SecureRandom?) =
            throw IllegalStateException("A KeyGenParameterSpec naming the alias is needed")

        override fun engineInit(params: AlgorithmParameterSpec?, random: SecureRandom?) {
            spec = params as? KeyGenParameterSpec ?: throw java.security.InvalidAlgorithmParameterException("KeyGenParameterSpec expected")
            this.random = random
        }

        override fun engineInit(keysize: Int, random: SecureRandom?) = engineInit(random)

        override fun engineGenerateKey(): SecretKey {
            val params = spec ?: throw IllegalStateException("Not initialized")
            val bytes = ByteArray((if (params.keySize > 0) params.keySize else 128) / 8)
            (random ?: SecureRandom()).nextBytes(bytes)
            // The key is a plain SecretKeySpec whose bytes getEncoded returns, unlike Android's
            // keystore, which never exposes its key material.
            val key = SecretKeySpec(bytes, "AES")
            entries[params.keystoreAlias] = KeyStore.SecretKeyEntry(key)
            return key
        }
    }
}
