package app.ui

import java.io.Serializable
import java.util.HashMap
import java.util.Vector

/**
 * Data class that stores infos about the current user.
 */
class UserProfile : Serializable {

    var id: String? = null

    var primaryId: String? = null

    var fullName: String? = null

    var cin: String? = null

    var passwordChangedDate: String? = null

    /**
     * Only a positive code exposes additionalLoginWarning. For example, null, 0 or -1 hide it, and
     * 2 returns it.
     */
    var additionalLoginCode: Int? = null

    // Only exposed while an additional login code is pending
    var additionalLoginWarning: String? = null
        get() = if ((additionalLoginCode ?: 0) > 0) {
            field
        } else {
            null
        }

    var lastConnection: DateParser? = null

    var rootUrl: String? = null

    var isDemo: Boolean = false

    var hasPartialAccountProfile: Boolean = false

    /**
     * The rib of the user
     */
    var rib: Iban? = null

    var federation: BankCode? = null

    var newFederation: SiteType = SiteType.DEFAULT_FEDE

    /**
     * These three lists start empty, never null.
     */
    var domains: Vector<String> = Vector()

    var functionCodes: Vector<String> = Vector()

    var sepFunctionCodes: Vector<String> = Vector()

    var menuEntryHashMap: HashMap<FeatureCode, MenuEntry> = HashMap()

    var contractType: ContractType = ContractType.PAR

    /**
     * Computed once on first read, so later changes to cin, id or usesCin() are not reflected.
     */
    val uniqueId: String? by lazy {
        if (usesCin()) cin else id
    }

    var isInReinforcedLoginProcess: Boolean? = false

    var isBadContractSigned: Boolean? = true

    var mustMigrateUserId: Boolean? = false

    /** Users are identified by their CIN instead of their id when the CIN feature is on. */
    private fun usesCin(): Boolean = FeatureChecks.isCinEnabled()
}
