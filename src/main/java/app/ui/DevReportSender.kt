/*
 * Sends a developer report by email on a background AsyncTask, either straight over SMTP when
 * ConnectivityConfig.isSupported() or SettingsConfig.isRooted() is true, or otherwise through a
 * share chooser started from the current activity. sendReport stores the listener in the single
 * shared field and starts a SendTask. The task's doInBackground picks the path, and onPostExecute
 * hands the chosen SendMethod, or null, to the stored listener and clears it.
 */
package app.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Parcelable
import androidx.core.content.FileProvider
import java.io.File
import java.util.Properties
import javax.activation.DataHandler
import javax.activation.FileDataSource
import javax.mail.Message
import javax.mail.MessagingException
import javax.mail.Session
import javax.mail.Transport
import javax.mail.internet.InternetAddress
import javax.mail.internet.MimeBodyPart
import javax.mail.internet.MimeMessage
import javax.mail.internet.MimeMultipart
import org.acra.ACRA

@Suppress("DEprecation")
object DevReportSender {

	/**
	 * There is a single slot, so a later sendReport replaces the listener, and the first pending
	 * task to finish notifies only the latest one and then clears it.
	 */
	private var listener: Listener? = null

	/**
	 * Returns at once after starting one SendTask for the packed DevReport, and the outcome
	 * reaches the listener later on the main thread.
	 */
	@JvmStatic
	fun sendReport(
			listener: Listener?,
			recipient: String,
			subject: String,
			body: String,
			streams: List<File>
	) {
		this.listener = listener
		SendTask()
				.execute(
						DevReport(
								recipient,
								subject,
								body,
								streams
						)
				)
	}

	/**
	 * Builds a multipart message whose first part is the HTML body, followed by one part per
	 * attachment named after its file, and sends it to the fixed host. Any MessagingException is
	 * logged, reported to ACRA as a silent warning and turned into false.
	 */
	private fun trySmtp(report: DevReport): Boolean {
		val properties = Properties()
				.apply {
					put(
							"mail.smtp.host",
							"smtp.mailhost.example"
					)
				}
		val session = Session.getInstance(properties)
		return try {
			val message = MimeMessage(session)
					.apply {
						setFrom(InternetAddress(report.recipient))
						addRecipients(
								Message.RecipientType.TO,
								InternetAddress.parse(report.recipient)
						)
						setSubject(report.subject)
					}
			val body = MimeBodyPart()
			buildHtmlBody(report.body)
					.also {
						body.setText(it)
						body.setContent(
								it,
								"text/html; charset=UTF-8"
						)
					}
			val content = MimeMultipart()
					.apply {
						addBodyPart(body)
					}
			// With an empty attachment list the message holds only the body part.
			for (file in report.attachments) {
				val attach = MimeBodyPart()
						.apply {
							dataHandler = DataHandler(FileDataSource(file))
							fileName = file.name
						}
				content.addBodyPart(attach)
			}
			message.setContent(content)
			Transport.send(message)
			true
		} catch (e: MessagingException) {
			AnimUtils.logError(e)
			val reporter = ACRA.getErrorReporter()
			SilentExceptionReporter.reportSilentException(
					reporter,
					e,
					LogLevel.WARNING,
					"Unable to send dev report"
			)
			false
		}
	}

	/**
	 * Returns false only when no activity takes the chooser, after Bundles.handleMissingActivity
	 * has handled the exception.
	 */
	private fun sendIntent(
			report: DevReport
	): Boolean {
		val app = BaseApplication.getInstance()
		val uris = ArrayList<Uri>()
		val intent = Intent(Intent.ACTION_SEND_MULTIPLE)
		intent.type = "text/html"
		var sent = true
		intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(report.recipient))
		intent.putExtra(Intent.EXTRA_SUBJECT, report.subject)
		intent.putExtra(Intent.EXTRA_TEXT, buildHtmlBody(report.body))
		for (file in report.attachments) {
			// The provider authority is the package name, so each file must lie under a path that
			// this provider exposes.
			uris.add(FileProvider.getUriForFile(app, app.packageName, file))
		}
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris)
		val intents = ArrayList<Intent>()
		intents.add(Intent(intent))
		for (uri in uris) {
			app.grantUriPermission(
					app.packageName,
					uri,
					Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
			)
		}
		val chooser = Intent.createChooser(intents[0], null)
		// subList(0, size) takes the whole list, which here is the one copied intent.
		val initialIntents = intents.subList(0, intents.size)
		chooser.putExtra(
				Intent.EXTRA_INITIAL_INTENTS,
				initialIntents.toTypedArray<Parcelable>()
		)
		try {
			// 1532 is the request code that any result for this chooser carries back.
			BaseApplication.getInstance().currentActivity.startActivityForResult(chooser, 1532)
		} catch (e: ActivityNotFoundException) {
			Bundles.handleMissingActivity(e, chooser)
			sent = false
		}
		return sent
	}

	/**
	 * The user's text is inserted into the HTML as it is. If ReportDataCollector.collect returns
	 * null, the table stays empty as "<table></table>".
	 */
	private fun buildHtmlBody(
			body: String
	) = "<h3>User information</h3>" +
			"<p>$body</p>" +
			"<h3>Device logs</h3>" +
			"<p>See attached log file.</p>" +
			"<h3>Device screenshot</h3>" +
			"<p>See attached screenshot.</p>" +
			"<h3>Device technical information</h3>" +
			"<br/>" +
			"<table>".let {
				val result = StringBuilder(it)
				val context = BaseApplication.getContext()
				val data = ReportDataCollector.collect(context)
						?.toMap()
				data?.let {
					for ((key, value) in data) {
						result.append("<tr>")
						result.append("<td>")
								.append(key)
								.append("</td>")
						result.append("<td>")
								.append(value.toString())
								.append("</td>")
						result.append("</tr>")
					}
				}
				// The let applies only to the "<table>" literal, so the rows are built here and
				// then joined after the fixed sections.
				result.append("</table>")
			}
					.toString()

	/**
	 * LOCAL_NETWORK means the SMTP send finished, and INTENT means the chooser was started.
	 */
	enum class SendMethod {

		LOCAL_NETWORK,
		INTENT,
	}

	/**
	 * An interface for a class listening for the send event
	 */
	interface Listener {

		fun onSent(method: SendMethod)

		/**
		 * Called when the task yields null, meaning neither path delivered the report.
		 */
		fun onUnavailable()
	}

	/*
	 * A task that tries to send the email
	 */
	@Suppress("DEPRECATION")
	private class SendTask : AsyncTask<DevReport, Unit, SendMethod?>() {

		/**
		 * When the SMTP condition holds and trySmtp fails, the when is finished and sendIntent is
		 * never tried for that report. With one report the task then returns null, which leads to
		 * onUnavailable.
		 */
		override fun doInBackground(
				vararg params: DevReport
		): SendMethod? {
			for (report in ArrayUtils.asList(params)) {
				when {
					ConnectivityConfig.isSupported() ||
							SettingsConfig.isRooted() -> {
						if (DevReportSender.trySmtp(report)) {
							return SendMethod.LOCAL_NETWORK
						}
					}
					DevReportSender.sendIntent(report)             -> {
						return SendMethod.INTENT
					}
				}
			}
			return null
		}

		override fun onPostExecute(
				result: SendMethod?
		) {
			notifyListener(result)
		}

		/**
		 * The field is cleared before the callback, so each listener is notified at most once, and
		 * nothing happens when no listener is set.
		 */
		private fun notifyListener(
				method: SendMethod?
		) = when (val listener = DevReportSender.listener) {
			null -> Unit
			else -> {
				DevReportSender.listener = null
				when {
					method != null -> listener.onSent(method)
					else           -> listener.onUnavailable()
				}
			}
		}
	}

	/**
	 * Carries sendReport's arguments into the task as its single parameter.
	 */
	private class DevReport(
		val recipient: String,
		val subject: String,
		val body: String,
		val attachments: List<File>
	)
}
