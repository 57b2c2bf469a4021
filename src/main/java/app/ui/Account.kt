package app.ui

import java.io.Serializable

/**
 * A user saved on the device (or a NEW one being added), stored with Gson in the saved users
 * list, and how it logs in.
 */
data class Account(
        var id: String? = null,
        val fullName: String? = null,
        val userName: String? = null,
        val uniqueId: String? = null,
        val accountNumber: String? = null,
        @get:JvmName("typeValue") var type: Type? = null,
        val contractType: ContractType? = null
) : Serializable {

    /** Credential kept for a fingerprint login until the account's login type changes. */
    var requiresFingerprintUpdateText: String? = null

    /** Message telling the user to type the password again; set until the password is typed. */
    var requiresPasswordRetypingText: String? = null

    /** The fingerprint credential must be registered again before a fingerprint login. */
    fun requiresFingerprintUpdate(): Boolean = requiresFingerprintUpdateText != null

    /** The user must log in with the password again before the fingerprint can be used. */
    fun requiresPasswordRetyping(): Boolean = requiresPasswordRetypingText != null

    /** Phone number the user last gave for a callback request, kept with the saved user. */
    var phoneNumber: String? = null

    fun getType(): Type? = type

    /** Reinforced login means the account logs in with a PIN code. */
    fun hasReinforcedLogin(): Boolean = type == Type.PIN_CODE || type == Type.PASSWORD_AND_PIN_CODE

    /** How an account logs in. */
    sealed interface AuthType {
        companion object {
            @JvmField val DEFAULT = Type.DEFAULT
            @JvmField val FINGERPRINT = Type.FINGERPRINT
            @JvmField val PIN_CODE = Type.PIN_CODE
            @JvmField val PASSWORD_AND_PIN_CODE = Type.PASSWORD_AND_PIN_CODE
            @JvmField val NEW = Type.NEW
            @JvmField val TICKET = Type.TICKET
        }
    }

    enum class Type : AuthType {
        DEFAULT, FINGERPRINT, PIN_CODE, PASSWORD_AND_PIN_CODE, NEW, TICKET
    }

    /** The login types under the name the fingerprint screens use. */
    object Bundles {
        @JvmField val FINGERPRINT = Type.FINGERPRINT
    }

    companion object {
        /** Hides all but the last two characters of [value] behind '*'. */
        @JvmStatic
        fun obfuscate(value: String?): String? =
            value?.let { "*".repeat((it.length - 2).coerceAtLeast(0)) + it.takeLast(2) }
    }
}
