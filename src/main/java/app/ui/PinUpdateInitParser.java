/*
 * Reads the PIN update init response into a PinUpdateEnvelope. startDocument makes the envelope,
 * the PinUpdateInitResult start tag creates the result and attaches it at once, and endElement
 * copies the key, hashed key and transaction validation id into it. A non-numeric code_retour ends
 * the parse with a SAXException; other errors are logged and the parse continues.
 */
package app.ui;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Security PIN Update Init Query Result parser
 */
public final class PinUpdateInitParser extends BaseXmlParser<PinUpdateEnvelope> {

  /*
   * XML element names
   */
  private static String kName_ReturnCode = "code_retour";
  private static String kName_ReturnMessage = "msg_retour";
  private static String kName_PinUpdateInitResult = "PinUpdateInitResult";
  private static String kName_asymKey = "asym_key";
  private static String kName_hashedAsymKey = "hashed_asym_key";
  private static String kName_transactionValidationId = "transaction_validation_id";

  /*
   * Result objects
   */
  public PinUpdateInitResult pinUpdateInitResult;

  // Constructeur
  public PinUpdateInitParser() {
    Logger2.logDebug("SecurityPinUpdateInitParser cree (constructeur)");
  }

  /*
   * Parser methods
   */
  @Override
  public void startDocument() throws SAXException {
    setResponse(new PinUpdateEnvelope());
  }

  @Override
  public void startElement(final String uri, final String localName, final String name, final Attributes attributes)
      throws SAXException {
    try {
      Logger2.logDebug("startElement() : " + localName);
      clearBuffer();

      // Matched ignoring case. The result is attached before its children are read, so the leaf
      // branches fill the attached object in place.
      if (localName.equalsIgnoreCase(kName_PinUpdateInitResult)) {
        pinUpdateInitResult = new PinUpdateInitResult();
        getResponse().setPinUpdateInitResult(pinUpdateInitResult);
      }
    }
    catch (final Exception e) {
      Logger2.logWarning("Error during parsing (startElement) : \n" + e);
    }
  }

  @Override
  public void endElement(final String uri, final String localName, final String name) throws SAXException {
    try {
      Logger2.logDebug("endElement() : " + localName);

      // code_retour and msg_retour are matched with exact-case equals; the result fields below
      // ignore case.
      if (localName.equals(kName_ReturnCode)) {
        try {
          returnCode = Integer.parseInt(getBuffer());
          getResponse().setReturnCode(returnCode);
        }
        catch (final NumberFormatException e) {
          Logger2.logWarning("Error while parsing return code " + getBuffer());
          // The catch at the end of this method rethrows this exception, so a bad return code is
          // passed to the caller.
          throw new SAXException("Error while parsing return code " + getBuffer());
        }
      }
      else if (localName.equals(kName_ReturnMessage)) {
        returnMessage = getBuffer();
        getResponse().setReturnMessage(returnMessage);

      }
      else if (localName.equalsIgnoreCase(kName_asymKey)) {
        pinUpdateInitResult.setAsymKey(getBuffer());
      }
      else if (localName.equalsIgnoreCase(kName_hashedAsymKey)) {
        pinUpdateInitResult.setHashedAsymKey(getBuffer());
      }
      else if (localName.equalsIgnoreCase(kName_transactionValidationId)) {
        pinUpdateInitResult.setTransactionValidationId(getBuffer());
      }
    }
    catch (final SAXException e) {
      throw e;
    }
    catch (final Exception e) {
      Logger2.logWarning("Error during parsing (endElement) :");
      Logger2.logError(e);
    }
  }
}
