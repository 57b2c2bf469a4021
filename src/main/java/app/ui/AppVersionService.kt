package app.ui

import com.cic_prod.epasal.R

/**
 * Asks whether the installed app version must or may be updated; the answer is an
 * [AppVersionResponse].
 */
class AppVersionService : ContentNode(Res.getString(R.string.ws_app_version)) {

    init {
        addParameter("_wsversion", "1")
        addParameter("applicationCode", Analytics.applicationCode)
        addParameter("platform", FirebaseTokenSource.platform)
        addParameter("appVersion", Res.getContext().let { it.packageManager.getPackageInfo(it.packageName, 0).versionName })
    }

    override fun getResponse(): ResponseParser<out BaseResponse?> = TypedResponseParser(AppVersionResponse::class.java)
}
