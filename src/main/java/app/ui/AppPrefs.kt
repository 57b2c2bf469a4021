/*
 * Stores app settings in a private SharedPreferences file through the PreferenceStore base, with
 * helpers for plain keys and for keys scoped by the current user's id. It also derives the app's
 * language and Locale. setLanguage saves a Language under KEY_PREFERRED_LANGUAGE, applies the
 * resulting locale to the session and reports it to analytics. getLocale tries the saved language
 * when stored languages are enabled, then the contract language, then the device default.
 */
package app.ui

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import androidx.annotation.StringRes
import com.google.gson.reflect.TypeToken
import java.io.Serializable
import java.nio.charset.StandardCharsets
import java.util.Locale

class AppPrefs : PreferenceStore() {

    override fun getPrefsName() = R.string.PREFS_APP.toText()

    override fun providePreferences(): SharedPreferences =
        App.getContext().getSharedPreferences(R.string.PREFS_FILE.toText(), Context.MODE_PRIVATE)

    companion object PrefsHelper {

        @JvmStatic
        fun init() {
            // init only constructs an instance and does not keep it, so any effect comes from the
            // PreferenceStore constructor.
            AppPrefs()
        }

        /** Starts over with a new preferences store, as [init] does. */
        @JvmStatic
        fun reset() = init()

        // Without a user id nothing is written and false is returned; otherwise the result of
        // putObjectHashed is passed back.
        @JvmStatic
        fun saveValue(key: String, obj: Any?, userID: String? = getCurrentUserId()): Boolean =
            userID?.let {
                putObjectHashed(key, obj, userID)
            } ?: false

        // Returns null, not defObj, when no user id is available; defObj is handed only to
        // getObjectHashed.
        @JvmStatic
        fun <T : Serializable> getValue(
            key: String,
            typeOfT: TypeToken<T>,
            defObj: T?,
            userID: String? = getCurrentUserId()
        ): T? =
            userID?.let {
                getObjectHashed(key, typeOfT, defObj, userID)
            }

        fun getCurrentUserId() = AppSession.config?.id

        @JvmStatic
        fun <T : Serializable> get(key: String, typeOfT: TypeToken<T>, defObj: T): T? =
            getObject(key, typeOfT, defObj)

        @JvmStatic
        fun set(key: String, value: Any?) {
            putObject(key, value)
        }

        // ------------------
        //  LANGUAGE
        // ------------------

        fun getLanguage() =
            if (FeatureChecks.usesContractLanguage()) AppPrefs.Language.valueOfLongLanguage(R.string.CONTRACT_LANGUAGE)
            else AppPrefs.Language.FRENCH

        // The old value is read before the write so the result tells whether the saved language
        // changed; a first save with nothing stored before returns true.
        fun setLanguage(context: Context, lang: AppPrefs.Language): Boolean {
            val previousLang = getSavedLanguage()

            putObject(AppPrefs.Language.KEY_PREFERRED_LANGUAGE, lang)
            getLocale()?.let { AppSession.setLocale(context, it) }

            AnalyticsTracker.setLanguage(lang)
            return lang != previousLang
        }

        fun getSavedLanguage(): AppPrefs.Language? =
            getObject(Language.KEY_PREFERRED_LANGUAGE, TypeToken.get(AppPrefs.Language::class.java), null)

        fun getLocale(): Locale? {

            var locale: Locale? = null

            // With stored languages enabled and ENGLISH saved, the locale is built from "EN" and
            // the LOCALE_COUNTRY string. With nothing saved it stays null, and the contract and
            // default branches are not tried.
            if (FeatureChecks.hasStoredLanguage()) {
                getObject(AppPrefs.Language.KEY_PREFERRED_LANGUAGE, TypeToken.get(AppPrefs.Language::class.java), null)
                    ?.let { lang -> locale = Locale(lang.langFormatShort, R.string.LOCALE_COUNTRY.toText()) }
            } else if (FeatureChecks.usesContractLanguage()) {
                val lang = Language.valueOfLongLanguage(R.string.CONTRACT_LANGUAGE).langFormatShort
                locale = Locale(lang, R.string.LOCALE_COUNTRY.toText())
            } else locale = Locale.getDefault()

            return locale
        }

        fun isEnglishLanguage(): Boolean =
            getSavedLanguage() == AppPrefs.Language.ENGLISH

    }

    enum class Language(
        val langFormatShort: String,
        @StringRes val langFormatLongResId: Int
    ) {
        DUTCH("NL", R.string.title_lang_dutch),
        FRENCH("FR", R.string.title_lang_french),
        ENGLISH("EN", R.string.title_lang_english),
        GERMAN("DE", R.string.title_lang_german),
        ITALIAN("IT", R.string.title_lang_italian);

        companion object LanguageLookup {
            fun valueOfShortLanguage(langFormatShort: String?): Language? {
                // Upper-casing with a fixed English locale keeps the device locale's case rules
                // out of the match; e.g. "de" gives GERMAN, while null or an unknown code gives
                // null.
                val languageCode = langFormatShort?.uppercase(Locale.ENGLISH)
                for (item in values()) {
                    if (item.langFormatShort == languageCode) return item
                }
                return null
            }

            fun fromShortCode(langFormatShort: String?): Language? = valueOfShortLanguage(langFormatShort)

            @JvmStatic
            fun valueOfLongLanguage(@StringRes langFormatLongResId: Int): Language {
                for (item in values()) {
                    if (item.langFormatLongResId.toText() == langFormatLongResId.toText())
                        return item
                }
                return FRENCH
            }

            fun Language.getLongName(context: Context): String {
                var name = context.resources.getString(langFormatLongResId)
                // strings with this prefix are stored reversed, XOR-ed and Base64 encoded
                if (name.startsWith("',\"")) name = decode(name.substring(3)).intern()
                return name
            }

            private fun decode(encoded: String): String {
                val bytes = Base64.decode(encoded, Base64.DEFAULT)
                val result = ByteArray(bytes.size)
                // Output byte i takes the input byte at the mirrored position, so reversing and
                // XOR-ing happen in one pass.
                for (i in bytes.indices) {
                    result[i] = (bytes[bytes.size - i - 1].toInt() xor XOR_KEY.toInt()).toByte()
                }
                return String(result, StandardCharsets.UTF_8)
            }

            private const val XOR_KEY: Byte = -89

            const val KEY_PREFERRED_LANGUAGE = "PREFERRED_LANGUAGE"
        }
    }
}
