/*
 * SAX handler that builds a TransactionResponse from a transaction-validation XML reply.
 * startDocument creates a new response; startElement clears the text buffer and, on a
 * transactionValidationResult element, attaches a new CancelTransactionResult to that response.
 * endElement copies the text buffered for each element into the return code, the return message or
 * fields of the current result. A return code that is not a number stops the parse, while other
 * errors are only logged.
 */
package app.ui;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public final class TransactionValidationParser extends BaseXmlParser<TransactionResponse> {

	//////////////////////////////////////////////////
	//    VARIABLES PRIVEES
	//////////////////////////////////////////////////

	private static String kName_ReturnCode = "code_retour";

    private static String kName_ReturnMessage = "msg_retour";

    /**
     * The result opened most recently; the is_blocked, channel and app_redirect_url values are
     * written into it.
     */
    public CancelTransactionResult validateCancelTransactionResult;
    private static String kName_TransactionValidationResult = "transactionValidationResult";
    private static String kName_isBlocked = "is_blocked";
    private static String kName_channel = "channel";
    private static String kName_appRedirectUrl = "app_redirect_url";

	//    FIN des VARIABLES PRIVEES
	//////////////////////////////////////////////////



	//////////////////////////////////////////////////
	//    CYCLE DE VIE
	//////////////////////////////////////////////////

    /**
     * Constructeur
     */
    public TransactionValidationParser(){
		Logger2.logDebug("SecurityTransactionValidationParser cree (constructeur)");
    }

    //    FIN du CYCLE DE VIE
    //////////////////////////////////////////////////



    //////////////////////////////////////////////////
    //    GESTION des MESSAGES XML SAX
    //////////////////////////////////////////////////

    @Override
	public void startDocument() throws SAXException {
		// A new response per document, so a reused parser does not carry values over from an
		// earlier reply.
		setResponse(new TransactionResponse());
	}

    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
            throws SAXException {

        try {
            // Clearing the buffer when each element opens means that endElement sees only the text
            // read since then.
            Logger2.logDebug("startElement() : " + localName);

            // Vidage
            clearBuffer();

        	// Matched without regard to case, as are is_blocked, channel and app_redirect_url
        	// below; code_retour and msg_retour must match exactly.
        	if (localName.equalsIgnoreCase(kName_TransactionValidationResult)) {
                validateCancelTransactionResult = new CancelTransactionResult();
                getResponse().setCancelTransactionResult(validateCancelTransactionResult);
        	}

        }
        catch (Exception e) {
            // Errors in startElement are logged and parsing continues.
            Logger2.logWarning("Error during parsing (startElement) : \n" + e);
        }
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName)
            throws SAXException {

        try {
            Logger2.logDebug("endElement() : " + localName + " buffer : " + getBuffer());

            if (localName.equals(kName_ReturnCode)) {
                try {
                    // Text that is not an integer, such as "OK", becomes a SAXException, which the
                    // handler at the end rethrows so that parsing stops.
                    returnCode = Integer.parseInt(getBuffer());
                    getResponse().setReturnCode(returnCode);
                } catch (NumberFormatException nfe) {
                    Logger2.logWarning("Error while parsing return code " + getBuffer());
                    throw new SAXException("Error while parsing return code " + getBuffer());
                }
            } else if (localName.equals(kName_ReturnMessage)) {
                returnMessage = getBuffer();
                getResponse().setReturnMessage(returnMessage);
            } else if (localName.equalsIgnoreCase(kName_isBlocked)) {
                // True only for "true" in any letter case; any other text, including "1", gives
                // false.
                validateCancelTransactionResult.setIsBlocked("true".equalsIgnoreCase(getBuffer()));
            } else if (localName.equalsIgnoreCase(kName_channel)) {
                validateCancelTransactionResult.setChannel(getBuffer());
            } else if (localName.equalsIgnoreCase(kName_appRedirectUrl)) {
                validateCancelTransactionResult.setAppRedirectUrl(getBuffer());
            }
        }
        catch (SAXException se) {
            // Rethrown so that a bad return code ends the parse, while every other exception is
            // only logged.
            throw se;
        }
        catch (Exception e) {
            Logger2.logWarning("Error during parsing (endElement) :");
            Logger2.logError(e);
        }
    }
    
}
