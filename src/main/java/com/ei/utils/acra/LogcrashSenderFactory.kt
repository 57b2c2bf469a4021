/*
 * Gives ACRA a sender built from the AppContext app key and default request. It reports itself as
 * enabled in every configuration.
 */
package com.ei.utils.acra

import android.content.Context

import app.ui.AppContext
import app.ui.EncryptedReportSender

import org.acra.config.CoreConfiguration
import org.acra.sender.ReportSender
import org.acra.sender.ReportSenderFactory

class LogcrashSenderFactory : ReportSenderFactory {
    override fun create(context: Context, config: CoreConfiguration): ReportSender {
        val appKey = AppContext.getInstance().appKey
        val client = AppContext.getInstance().buildDefaultRequest()
        // A new sender and request are built on each create call.
        return EncryptedReportSender(appKey, client)
    }

    override fun enabled(config: CoreConfiguration): Boolean {
        return true
    }
}
