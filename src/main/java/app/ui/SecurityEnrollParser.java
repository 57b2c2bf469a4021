/*
 * Builds an EnrolmentResultEnvelope from a SAX stream of an enrolment reply. startElement clears
 * the inherited text buffer and creates the object for enrolmentResult or otpCheckResult;
 * endElement copies the buffer into the field named by each closing tag. The enrolment result is
 * attached to the envelope as soon as it opens, while the OTP check result is attached only when
 * it closes, after status and errorMessage have filled it. A non-numeric return code aborts with a
 * SAXException; other errors are logged and parsing goes on.
 */
package app.ui;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Enrolment response parser.
 * XML structure :
 *		- code_retour
 *		- msg_retour
 *		- enrolmentResult
 *			- secretKey
 *			- secretKeyHash
 *			- otpCheckResult
 * 				- status
 * 				- errorMessage
 *
 */
public final class SecurityEnrollParser extends BaseXmlParser<EnrolmentResultEnvelope> {

	// XML tags names
	private static String kName_ReturnCode = "code_retour";
	/**
	 * Return code and message use case-sensitive equals; the other tags are matched ignoring case.
	 */
	private static String kName_ReturnMessage = "msg_retour";
	private static String kName_enrolmentResult = "enrolmentResult";
	private static String kName_secretKey = "secretKey";
	private static String kName_secretKeyHash = "secretKeyHash";
	private static String kName_otpCheckResult = "otpCheckResult";
	private static String kName_status = "status";
	private static String kName_errorMessage = "errorMessage";

	// Buffer for Enrolment Result fields
	public EnrolmentResult enrolmentResult;
	/**
	 * Filled by status and errorMessage; if those tags arrive before any otpCheckResult opened,
	 * the resulting error is only logged.
	 */
	private OtpCheckResult otpCheckResult;

	/**
	 * Constructor
	 */
	public SecurityEnrollParser(){
		Logger2.logDebug("SecurityEnrollApplicationParser cree (constructeur)");
	}

	/*--------------------------------------------------------------------------------------
	 *
	 * Overridden methods
	 *
	 *--------------------------------------------------------------------------------------*/

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void startDocument() throws SAXException {
		// Creates a response object before parsing
		setResponse(new EnrolmentResultEnvelope());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
		try{
			Logger2.logDebug("startElement() : " + localName);

			// Resets buffer
			clearBuffer();

			// <enrolmentResult>
			if(localName.equalsIgnoreCase(kName_enrolmentResult)){
				enrolmentResult = new EnrolmentResult();
				// Attached at once, so later secretKey, secretKeyHash and otpCheckResult values
				// reach the envelope through this same instance.
				getResponse().setEnrolmentResult(enrolmentResult);
			}

			// <otpCheckResult>
			else if(localName.equalsIgnoreCase(kName_otpCheckResult)){
				otpCheckResult = new OtpCheckResult();
			}

		} catch(Exception e) {
			// Start-tag errors are logged and not rethrown.
			Logger2.logWarning("Error during parsing (startElement) : \n" + e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void endElement(String uri, String localName, String name) throws SAXException {
		try{
			Logger2.logDebug("endElement() : " + localName);

			// <code_retour>
			if(localName.equals(kName_ReturnCode)){
				// Example: "12" gives 12, while empty text or "12a" throws NumberFormatException,
				// turned into a SAXException that stops the parse.
				try {
					// value must be an integer
					returnCode = Integer.parseInt(getBuffer());
					// sets the response returnCode
					getResponse().setReturnCode(returnCode);
				} catch(NumberFormatException ne) {
					Logger2.logWarning("Error while parsing return code " + getBuffer());;
					throw new SAXException("Error while parsing return code " + getBuffer());
				}
			}

			// <msg_retour>
			else if(localName.equals(kName_ReturnMessage)){
				returnMessage = getBuffer();
				getResponse().setReturnMessage(returnMessage);
			}

			// </otpCheckResult>
			else if(localName.equalsIgnoreCase(kName_otpCheckResult)){
				// Attached at the close, so errorMessage and status are already set on it.
				enrolmentResult.setOtpCheckResult(otpCheckResult);
			}

			// </errorMessage>
			else if(localName.equalsIgnoreCase(kName_errorMessage)){
				otpCheckResult.setErrorMessage(getBuffer());
			}

			// </status>
			else if(localName.equalsIgnoreCase(kName_status)){
				// valueOf needs the exact constant name; any other text throws, the outer catch
				// logs it and status stays unset.
				otpCheckResult.setStatus(OtpCheckResult.OtpCheckStatus.valueOf(getBuffer()));
			}

			// </secretKey>
			else if(localName.equalsIgnoreCase(kName_secretKey)){
				enrolmentResult.setSecretKey(getBuffer());
			}

			// </secretKeyHash>
			else if(localName.equalsIgnoreCase(kName_secretKeyHash)){
				enrolmentResult.setSecretKeyHash(getBuffer());
			}
		} catch(SAXException se) {
			// Rethrown so a bad return code ends the parse rather than being logged below.
			throw se;
		} catch (Exception e) {
			Logger2.logWarning("Error during parsing (endElement) :");
			Logger2.logError(e);
		}
	}
}
