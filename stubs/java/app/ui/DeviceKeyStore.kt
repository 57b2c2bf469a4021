// Stand-in for the device's "AndroidKeyStore" (the platform's key store, which the JVM under
// Robolectric lacks): an in-memory key store of that name, holding the entries set in it for as
// long as the process lives. A run without the platform registers it with install().
package app.ui

import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStore
import java.security.KeyStoreSpi
import java.security.PrivateKey
import java.security.Provider
import java.security.Security
import java.security.cert.Certificate
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import javax.crypto.SecretKey

class DeviceKeyStore : KeyStoreSpi() {

    override fun engineGetKey(alias: String, password: CharArray?): Key? = when (val entry = entries[alias]) {
        is KeyStore.SecretKeyEntry -> entry.secretKey
        is KeyStore.PrivateKeyEntry -> entry.privateKey
        else -> null
    }

    override fun engineGetCertificateChain(alias: String): Array<Certificate>? = (entries[alias] as? KeyStore.PrivateKeyEntry)?.certificateChain

    override fun engineGetCertificate(alias: String): Certificate? = engineGetCertificateChain(alias)?.firstOrNull()

    override fun engineGetCreationDate(alias: String): Date? = dates[alias]

    /** The key protection (a device's usage rules) is not enforced here. */
    override fun engineSetEntry(alias: String, entry: KeyStore.Entry, protParam: KeyStore.ProtectionParameter?) {
        entries[alias] = entry
        dates[alias] = Date()
    }

    override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) =
        engineSetEntry(alias, if (key is PrivateKey) KeyStore.PrivateKeyEntry(key, chain) else KeyStore.SecretKeyEntry(key as SecretKey), null)

    override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) =
        throw UnsupportedOperationException("Encoded keys can't be imported into the device key store")

    override fun engineSetCertificateEntry(alias: String, cert: Certificate) =
        engineSetEntry(alias, KeyStore.TrustedCertificateEntry(cert), null)

    override fun engineDeleteEntry(alias: String) {
        entries.remove(alias)
        dates.remove(alias)
    }

    override fun engineAliases(): Enumeration<String> = Collections.enumeration(entries.keys.toList())

    override fun engineContainsAlias(alias: String): Boolean = alias in entries

    override fun engineSize(): Int = entries.size

    override fun engineIsKeyEntry(alias: String): Boolean = entries[alias] !is KeyStore.TrustedCertificateEntry && alias in entries

    override fun engineIsCertificateEntry(alias: String): Boolean = entries[alias] is KeyStore.TrustedCertificateEntry

    override fun engineGetCertificateAlias(cert: Certificate): String? =
        entries.entries.firstOrNull { (it.value as? KeyStore.TrustedCertificateEntry)?.trustedCertificate == cert }?.key

    /** The device's store has no file: nothing to write. */
    override fun engineStore(stream: OutputStream?, password: CharArray?) {}

    /** The device's store is always open: nothing to read. */
    override fun engineLoad(stream: InputStream?, password: CharArray?) {}

    companion object {
        private val entries = LinkedHashMap<String, KeyStore.Entry>()
        private val dates = HashMap<String, Date>()

        /** Registers the store under the platform's name, unless a store of that name exists. */
        @JvmStatic
        fun install() {
            if (Security.getProvider("AndroidKeyStore") == null) {
                Security.addProvider(object : Provider("AndroidKeyStore", "1.0", "In-memory device key store") {
                    init {
                        put("KeyStore.AndroidKeyStore", DeviceKeyStore::class.java.name)
                    }
                })
            }
        }
    }
}
