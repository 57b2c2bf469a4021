/*
 * Adds app, user and device fields to each crash report that ACRA builds. Values are read from the
 * AppContext singleton and AppSession when the report is collected.
 */
package com.ei.utils.acra

import android.content.Context
import android.os.Build

import app.ui.AppContext
import app.ui.AppSession

import org.acra.builder.ReportBuilder
import org.acra.collector.Collector
import org.acra.config.CoreConfiguration
import org.acra.data.CrashReportData

class EiCollector : Collector {
    override fun collect(
            context: Context,
            config: CoreConfiguration,
            reportBuilder: ReportBuilder,
            target: CrashReportData) {

        val appContext = AppContext.getInstance()
        // Combines environment and package name, for example an environment "prod" gives "prod("
        // plus the package name plus ")".
        target.put("APP_NAME", "${appContext.environment}(${appContext.packageName})")
        // "N/A" is written when the session has no user.
        target.put("USER_ID", AppSession.getUser()?.id ?: "N/A")
        target.put("USER_NAME", appContext.optionalToken ?: "N/A")
        target.put("OS_VERSION", Build.VERSION.RELEASE)
        target.put("OS", "AN")
        target.put("MANUFACTURER", Build.MANUFACTURER)
        target.put("USER_AUTHENTICATED", appContext.platformId)
        target.put("USER_AUTHENTICATION_MODE", appContext.apiVersion)
        target.put("USER_IS_ROOT", appContext.protocolVersion)
        target.put("CONFIRMATION_MOBILE_ENROLLMENT_STATUS", appContext.deviceType)
        target.put("USER_PREFERENCES", appContext.customId)
        // Builds a network client for each collection and stores the diagnosis data it returns.
        target.put("DIAGNOSIS_DATA", appContext.createNetworkClient().collectDiagnosisData())
    }
}
