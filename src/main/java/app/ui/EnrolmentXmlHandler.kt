/*
 * SAX handler that turns an enrolment XML reply into an ApiResponse. startDocument installs a new
 * ApiResponse, and startElement clears the text buffer and creates the object for each container
 * tag. endElement then either stores the buffered text into the current object of its kind or
 * links a finished child into its parent. Each field holds the latest object of one level, so tag
 * order matters: a child attaches only if its parent was already started, and leaf values are
 * dropped while their holder is null. The inInputPassword and inInputHidden flags decide which
 * object a shared key tag fills.
 */
package app.ui

import org.xml.sax.Attributes

class EnrolmentXmlHandler : BaseXmlParser<ApiResponse>() {
    @JvmField
    var existsEnrolmentResult: EnrolmentStatus? = null
    /**
     * Linked into the status only when its own closing tag is seen, so the status must already
     * have been started by then.
     */
    private var otpAvailabilityResult: OtpAvailability? = null
    private var delivery: Delivering? = null
    /**
     * True between the opening and closing inputPassword tags, which routes key tags to the
     * password rather than the hidden input.
     */
    private var inInputPassword = false
    private var inputPassword: InputPassword? = null
    private var inInputHidden = false
    private var inputHidden: InputHidden? = null
    /**
     * Created by the opening otherEnrolmentsForUser tag; each closing enrolmentForUser appends the
     * current entry to it.
     */
    private var otherEnrolmentsForUser: ArrayList<Enrolment>? = null
    private var enrolmentForUser: Enrolment? = null

    override fun startDocument() {
        // Each parse starts from a fresh ApiResponse, which endElement later fills with the return
        // code and message.
        setResponse(ApiResponse())
    }

    override fun startElement(uri: String, localName: String, qName: String, attributes: Attributes) {
        try {
            logDebug("startElement() : $localName")

            // Reset buffer
            clearBuffer()
            // Every container tag replaces the previous object of its kind, so a second
            // existsEnrolmentResult starts a new status and overwrites the response's reference.
            if (StringUtils.equalsIgnoreCase(localName, "existsEnrolmentResult", true)) {
                existsEnrolmentResult = EnrolmentStatus()
                (response as ApiResponse).enrolmentStatus=existsEnrolmentResult
            } else if (StringUtils.equalsIgnoreCase(localName, "otpAvailabilityResult", true)) {
                otpAvailabilityResult = OtpAvailability()
            } else if (StringUtils.equalsIgnoreCase(localName, "delivery", true)) {
                delivery = Delivering()
            } else if (StringUtils.equalsIgnoreCase(localName, "inputPassword", true)) {
                inputPassword = InputPassword()
                // The flag is set together with the new object so that key tags inside it fill
                // this password.
                inInputPassword = true
            } else if (StringUtils.equalsIgnoreCase(localName, "inputHidden", true)) {
                inputHidden = InputHidden()
                inInputHidden = true
            } else if (StringUtils.equalsIgnoreCase(localName, "otherEnrolmentsForUser", true)) {
                otherEnrolmentsForUser = ArrayList()
            } else if (StringUtils.equalsIgnoreCase(localName, "enrolmentForUser", true)) {
                enrolmentForUser = Enrolment()
            }
        } catch (e: Exception) {
            logWarning(
                """
                    Error during parsing (startElement) : 
                    $e
                    """.trimIndent()
            )
        }
    }

    override fun endElement(uri: String, localName: String, qName: String) {
        try {
            logDebug("endElement() : $localName buffer : ${readBuffer()}")
            // The text is captured once for the leaf branches below; it may be null.
            val buffer = readBuffer()
            // code_retour and msg_retour are matched with an exact ==, unlike the other tags,
            // which go through StringUtils.equalsIgnoreCase.
            if (localName == "code_retour") {
                // Falls back to -1 when the buffer is null or toInteger yields null; for example,
                // <code_retour>0</code_retour> gives 0.
                returnCode=readBuffer()?.let { StringUtils.toInteger(it) } ?: -1
                response.returnCode=returnCode
            } else if (localName == "msg_retour") {
                // Missing text becomes an empty message.
                returnMessage=readBuffer() ?: ""
                response.returnMessage = returnMessage

            } else if (StringUtils.equalsIgnoreCase(localName, "isEnrolled", true)) {
                existsEnrolmentResult?.let {
                    // A null buffer or any text other than "true" (compared through
                    // equalsIgnoreCase) sets false.
                    it.isEnrolled = StringUtils.equalsIgnoreCase( "true", buffer, true)
                }
            } else if (StringUtils.equalsIgnoreCase(localName, "isIncompleteEnrolment", true)) {
                existsEnrolmentResult?.let {
                    it.isIncompleteEnrolment = StringUtils.equalsIgnoreCase("true",buffer,true)
                }
            } else if (StringUtils.equalsIgnoreCase(localName, "pendingDeviceName", true)) {
                existsEnrolmentResult?.let{
                    it.pendingDeviceName=buffer
                }
            } else if (StringUtils.equalsIgnoreCase(localName, "validationTransactionId", true)) {
                existsEnrolmentResult?.let {
                    // Null text is stored as an empty string here, whereas pendingDeviceName above
                    // keeps null.
                    it.validationTransactionId=buffer ?: ""
                }
            } else if (StringUtils.equalsIgnoreCase(localName, "otpAvailabilityResult", true)) {
                existsEnrolmentResult?.let {
                    // If no status was started, the OTP availability object stays unattached.
                    it.otpAvailabilityResult=otpAvailabilityResult
                }
            } else if (StringUtils.equalsIgnoreCase(localName, "availability", true)) {
                otpAvailabilityResult?.let {
                    // Only text matching "Available" gives true; any other value, such as
                    // "Unavailable", gives false.
                    it.available=StringUtils.equalsIgnoreCase("Available",buffer,true)
                }
            } else if (StringUtils.equalsIgnoreCase(localName, "unavailabilityDescription", true)) {
                otpAvailabilityResult?.let {
                    it.unavailabilityDescription=buffer
                }
            } else if (StringUtils.equalsIgnoreCase(localName, "delivery", true)) {
                otpAvailabilityResult?.let{
                    // The delivery is attached to the OTP availability object when its closing tag
                    // is seen.
                    it.delivery=delivery
                }
            } else if (StringUtils.equalsIgnoreCase(localName, "method", true)) {
                // valueOf throws for text that names no DeliveringMethod constant; the inner catch
                // logs it and leaves method unchanged.
                try {
                    if (buffer != null) {
                        if (delivery != null) {
                            delivery!!.method = Delivering.DeliveringMethod.valueOf(buffer)
                        }
                    }
                } catch (e: Exception) {
                    logWarning("Erreur de parsing Delivering.Method")
                    logError(e)
                }
            } else if (StringUtils.equalsIgnoreCase(localName, "desc", true)) {
                delivery?.let {
                    it.desc=buffer
                }
            } else if (StringUtils.equalsIgnoreCase(localName, "inputPassword", true)) {
                // Closing inputPassword attaches it to the delivery and clears the flag, so later
                // key tags are not taken as the password key.
                delivery?.let {
                    it.inputPassword=inputPassword
                }
                inInputPassword=false
            } else if (StringUtils.equalsIgnoreCase(localName, "key", true) && inInputPassword) {
                inputPassword?.let{
                    it.key=buffer
                }
            } else if (StringUtils.equalsIgnoreCase(localName, "label", true)) {
                // label, format and maxLength have no flag check, so they fill the last started
                // password even after it has closed.
                inputPassword?.let{
                    it.label=buffer
                }
            } else if (StringUtils.equalsIgnoreCase(localName, "format", true)) {
                // An unknown format name makes valueOf throw into the outer catch, which logs it
                // and skips the element.
                buffer?.let {
                    inputPassword?.let { password ->
                        password.format=InputPassword.InputFormat.valueOf(it)
                    }
                }
            } else if (StringUtils.equalsIgnoreCase(localName, "maxLength", true)) {
                val maxLength = buffer?.let { StringUtils.toInteger(it) }
                // Only a non-null toInteger result is stored; otherwise maxLength keeps its
                // previous value.
                if (maxLength != null) {
                    inputPassword?.let {
                        it.maxLength=maxLength
                    }
                }
            } else if (StringUtils.equalsIgnoreCase(localName, "inputHidden", true)) {
                // Closing inputHidden attaches it to the delivery and clears its flag, mirroring
                // inputPassword.
                delivery?.let {
                    it.inputHidden=inputHidden
                }
                inInputHidden=false
            } else if (StringUtils.equalsIgnoreCase(localName, "key", true) && inInputHidden) {
                inputHidden?.let {
                    it.key=buffer
                }
            } else if (StringUtils.equalsIgnoreCase(localName, "value", true)) {
                // value has no flag check and fills the last started hidden input.
                inputHidden?.let {
                    it.value=buffer
                }
            } else if (StringUtils.equalsIgnoreCase(localName, "otherEnrolmentsForUser", true)) {
                // The status receives the same list object, so it holds every entry appended by
                // the closing enrolmentForUser tags.
                otherEnrolmentsForUser?.let {
                    existsEnrolmentResult?.let{ status ->
                        status.otherEnrolmentsForUser=it
                    }
                }
            } else if (StringUtils.equalsIgnoreCase(localName, "enrolmentForUser", true)) {
                enrolmentForUser?.let {
                    // An entry that closes before any otherEnrolmentsForUser has opened is not
                    // stored anywhere.
                    otherEnrolmentsForUser?.add(it)
                }
            } else if (StringUtils.equalsIgnoreCase(localName, "deviceName", true)) {
                enrolmentForUser?.let {
                    it.deviceName=buffer
                }
            } else if (StringUtils.equalsIgnoreCase(localName, "enrolmentDate", true)) {
                buffer?.let{
                    enrolmentForUser?.let { user->
                        user.enrolmentDate= DateParser.parse(it)?.date
                    }
                }
            } else if (StringUtils.equalsIgnoreCase(localName, "isDefault", true)) {
                enrolmentForUser?.let {
                    it.isDefault=StringUtils.equalsIgnoreCase("true",buffer,true)
                }
            } else if (StringUtils.equalsIgnoreCase(localName, "userEnrolmentId", true)) {
                enrolmentForUser?.let {
                    it.userEnrolmentId=buffer
                }
            } else if (StringUtils.equalsIgnoreCase(localName, "platform", true)) {
               buffer?.let{
                   enrolmentForUser?.let { user ->
                       user.platform= Platform.valueOf(it)
                   }
               }
            } else if (StringUtils.equalsIgnoreCase(localName, "isIncomplete", true)) {
                enrolmentForUser?.let {
                    it.isIncomplete=StringUtils.equalsIgnoreCase("true",buffer,true)
                }
            } else if (StringUtils.equalsIgnoreCase(localName, "pushToken", true)) {
                // pushToken, srpEnabled and srpFallbackEnabled go onto the status, not onto the
                // current enrolment entry.
                existsEnrolmentResult?.let {
                    it.pushToken=buffer
                }
            } else if (StringUtils.equalsIgnoreCase(localName, "srpEnabled", true)) {
                existsEnrolmentResult?.let {
                    it.srpEnabled=StringUtils.equalsIgnoreCase("true",buffer,true)
                }
            } else if (StringUtils.equalsIgnoreCase(localName, "srpFallbackEnabled", true)) {
                existsEnrolmentResult?.let {
                    it.srpFallbackEnabled=StringUtils.equalsIgnoreCase("true",buffer,true)
                }
            }
        } catch (e: Exception) {
            logWarning("Error during parsing (endElement) :")
            logError(e)
        }
    }

}
