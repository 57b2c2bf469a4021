/*
 * Builds an OtpDeliveringEnvelope from a SAX stream of the delivering response. startDocument
 * makes the envelope. startElement creates a fresh object for each container element and raises
 * its context flag. endElement copies each leaf's text into the open object and attaches each
 * finished object to its parent. The flags send the shared element names method, desc and key to
 * the right object, and the order of the else-if branches decides which owner wins when several
 * flags are set. Only a non-numeric return code stops the parse; other errors raised while
 * handling an element are logged and the parse goes on.
 */
package app.ui;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Authentication service Delivering Result parser
 */
public final class DeliverEnrolmentCodeParser extends BaseXmlParser<OtpDeliveringEnvelope> {

  /*
   * XML element names
   */
  private static String kName_ReturnCode = "code_retour";
  /**
   * endElement matches the return code and return message names in exact case; it matches every
   * other name below ignoring case.
   */
  private static String kName_ReturnMessage = "msg_retour";
  private static String kName_otpDeliveringResult = "otpDeliveringResult";
  private static String kName_delivering = "delivering";
  private static String kName_method = "method";
  private static String kName_desc = "desc";
  private static String kName_status = "status";
  private static String kName_inputPassword = "inputPassword";
  private static String kName_key = "key";
  private static String kName_label = "label";
  private static String kName_format = "format";
  private static String kName_maxLength = "maxLength";
  private static String kName_inputHidden = "inputHidden";
  private static String kName_value = "value";
  private static String kName_backupDeliveryMethods = "backupDeliveryMethods";
  private static String kName_backupDeliveryTitle = "backupDeliveryTitle";
  private static String kName_inTransactionMethods = "inTransactionMethods";
  private static String kName_inTransactionMethodsTitle = "inTransactionMethodsTitle";
  private static String kName_backupInputHiddenKey = "backupInputHiddenKey";
  private static String kName_backupDeliveryMethodsTab = "backupDeliveryMethodsTab";
  private static String kName_backupDeliveryMethod = "backupDeliveryMethod";
  private static String kName_backupInputHiddenValue = "backupInputHiddenValue";
  private static String kName_obfuscatedCoordinate = "obfuscatedCoordinate";
  private static String kName_outTransactionMethods = "outTransactionMethods";
  private static String kName_serverPublicKey = "serverPublicKey";
  private static String kName_serverPublicKeyHash = "serverPublicKeyHash";
  private static String kName_randomPush = "randomPush";

  /*
   * Result objects
   */
  public OtpDeliveringResult otpDeliveringResult;
  /**
   * Objects under construction. Each is replaced by a new instance when its start tag is seen, so
   * a later element of the same name starts from an empty object, and objects already attached to
   * a parent keep their values.
   */
  private Delivering delivering;
  private InputPassword inputPassword;
  private InputHidden inputHidden;
  private BackupDeliveryMethods backupDeliveryMethods;
  private InTransactionMethods inTransactionMethods;
  private ArrayList<BackupDeliveryMethod> backupDeliveryMethodsTab;
  /**
   * This one field serves both the list in backupDeliveryMethodsTab and the single method of
   * outTransactionMethods. A fresh instance at each start tag keeps entries already added to the
   * list from being changed by the next element.
   */
  private BackupDeliveryMethod backupDeliveryMethod;
  private OutTransactionMethods outTransactionMethods;

  /*
   * Current rules context, for detecting nested tags relations
   */
  private Boolean inDelivering = false;
  private Boolean inInputPassword = false;
  private Boolean inInputHidden = false;
  private Boolean inBackupDeliveryMethodsTab = false;
  private Boolean inBackupDeliveryMethod = false;
  /**
   * Decides whether a closing backupDeliveryMethod becomes the single method of
   * outTransactionMethods.
   */
  private Boolean inOutTransactionMethods = false;

  // Constructeur
  public DeliverEnrolmentCodeParser() {
    Logger2.logDebug("SecurityDeliverEnrolmentCodeParser cree (constructeur)");
  }

  /*
   * Parser methods
   */
  @Override
  public void startDocument() throws SAXException {
    // A new envelope is made per document, so each parse fills its own response.
    setResponse(new OtpDeliveringEnvelope());
  }

  @Override
  public void startElement(final String uri, final String localName, final String name, final Attributes attributes)
      throws SAXException {
    try {
      Logger2.logDebug("startElement() : " + localName);
      // The buffer is cleared at each start tag, so a leaf's text read in endElement holds nothing
      // from before that tag.
      clearBuffer();

      // The result is attached to the response as soon as it opens, so the later end tags fill the
      // attached object in place.
      if (localName.equalsIgnoreCase(kName_otpDeliveringResult)) {
        otpDeliveringResult = new OtpDeliveringResult();
        getResponse().setOtpDeliveringResult(otpDeliveringResult);
      }
      else if (localName.equalsIgnoreCase(kName_delivering)) {
        delivering = new Delivering();
        inDelivering = true;
      }
      else if (localName.equalsIgnoreCase(kName_inputPassword)) {
        inputPassword = new InputPassword();
        inInputPassword = true;
      }
      else if (localName.equalsIgnoreCase(kName_inputHidden)) {
        inputHidden = new InputHidden();
        inInputHidden = true;
      }
      else if (localName.equalsIgnoreCase(kName_backupDeliveryMethods)) {
        backupDeliveryMethods = new BackupDeliveryMethods();
      }
      else if (localName.equalsIgnoreCase(kName_inTransactionMethods)) {
        inTransactionMethods = new InTransactionMethods();
      }
      else if (localName.equalsIgnoreCase(kName_backupDeliveryMethodsTab)) {
        backupDeliveryMethodsTab = new ArrayList<BackupDeliveryMethod>();
        inBackupDeliveryMethodsTab = true;
      }
      else if (localName.equalsIgnoreCase(kName_backupDeliveryMethod)) {
        backupDeliveryMethod = new BackupDeliveryMethod();
        inBackupDeliveryMethod = true;
      }
      else if (localName.equalsIgnoreCase(kName_outTransactionMethods)) {
        outTransactionMethods = new OutTransactionMethods();
        inOutTransactionMethods = true;
      }
    }
    catch (final Exception e) {
      // An error here is only logged; that element then gets no fresh object and no flag.
      Logger2.logWarning("Error during parsing (startElement) : \n" + e);
    }
  }

  @Override
  public void endElement(final String uri, final String localName, final String name) throws SAXException {
    // Every exception in this method other than a SAXException is caught at the bottom and only
    // logged, so the parse goes on.
    try {
      Logger2.logDebug("endElement() : " + localName);

      // Integer.parseInt("0") gives 0, while text such as "OK", or a null buffer, throws
      // NumberFormatException, which becomes the SAXException below.
      if (localName.equals(kName_ReturnCode)) {
        try {
          returnCode = Integer.parseInt(getBuffer());
          getResponse().setReturnCode(returnCode);
        }
        catch (final NumberFormatException e) {
          Logger2.logWarning("Error while parsing return code " + getBuffer());
          // The outer catch in this method rethrows this exception, so a bad return code is passed
          // to the caller.
          throw new SAXException("Error while parsing return code " + getBuffer());
        }
      }
      else if (localName.equals(kName_ReturnMessage)) {
        returnMessage = getBuffer();
        getResponse().setReturnMessage(returnMessage);
      }
      else if (localName.equalsIgnoreCase(kName_delivering)) {
        // Attaches the finished Delivering and leaves its context, so later method and desc tags
        // fall to the backup branches instead.
        otpDeliveringResult.setDelivering(delivering);
        inDelivering = false;
      }
      else if (localName.equalsIgnoreCase(kName_method) && inDelivering) {
        // valueOf needs the exact constant name, case-sensitive. An unknown name throws
        // IllegalArgumentException, which is caught just below, and the method stays unset.
        try {
          if (getBuffer() != null) {
            delivering.setMethod(Delivering.DeliveringMethod.valueOf(getBuffer()));
          }
        }
        catch (final Exception e) {
          Logger2.logWarning("Erreur de parsing Delivering.Method");
          Logger2.logError(e);
        }
      }
      else if (localName.equalsIgnoreCase(kName_desc) && inDelivering) {
        delivering.setDesc(getBuffer());
      }
      else if (localName.equalsIgnoreCase(kName_status) && inDelivering) {
        // Same rule as method: an unknown status name is logged and the status stays unset.
        try {
          if (getBuffer() != null) {
            delivering.setStatus(Delivering.DeliveringStatus.valueOf(getBuffer()));
          }
        }
        catch (final Exception e) {
          Logger2.logWarning("Erreur de parsing Delivering.setStatus");
          Logger2.logError(e);
        }
      }
      else if (localName.equalsIgnoreCase(kName_inputPassword)) {
        delivering.setInputPassword(inputPassword);
        inInputPassword = false;
      }
      else if (localName.equalsIgnoreCase(kName_key) && inInputPassword) {
        inputPassword.setKey(getBuffer());
      }
      else if (localName.equalsIgnoreCase(kName_label)) {
        inputPassword.setLabel(getBuffer());
      }
      else if (localName.equalsIgnoreCase(kName_format)) {
        // This valueOf has no local catch. An unknown format name reaches the outer catch and is
        // logged, and the format stays unset while parsing continues.
        inputPassword.setFormat(InputPassword.InputFormat.valueOf(getBuffer()));
      }
      else if (localName.equalsIgnoreCase(kName_maxLength)) {
        // Integer.valueOf("8") stores 8. Non-numeric text is caught here and logged, leaving
        // maxLength unset.
        try {
          if (getBuffer() != null) {
            inputPassword.setMaxLength(Integer.valueOf(getBuffer()));
          }
        }
        catch (final Exception e) {
          Logger2.logWarning("Erreur de parsing int");
          Logger2.logError(e);
        }
      }
      else if (localName.equalsIgnoreCase(kName_inputHidden)) {
        delivering.setInputHidden(inputHidden);
        inInputHidden = false;
      }
      else if (localName.equalsIgnoreCase(kName_key) && inInputHidden) {
        inputHidden.setKey(getBuffer());
      }
      else if (localName.equalsIgnoreCase(kName_value)) {
        inputHidden.setValue(getBuffer());
      }
      else if (localName.equalsIgnoreCase(kName_backupDeliveryMethods)) {
        // Each child of the backup block is set on backupDeliveryMethods when that child closes,
        // so the object linked here already holds them.
        otpDeliveringResult.setBackupDeliveryMethods(backupDeliveryMethods);
      }
      else if (localName.equalsIgnoreCase(kName_backupDeliveryTitle)) {
        backupDeliveryMethods.setBackupDeliveryTitle(getBuffer());
      }
      else if (localName.equalsIgnoreCase(kName_inTransactionMethods)) {
        backupDeliveryMethods.setInTransactionMethods(inTransactionMethods);
      }
      else if (localName.equalsIgnoreCase(kName_inTransactionMethodsTitle)) {
        inTransactionMethods.setInTransactionMethodsTitle(getBuffer());
      }
      else if (localName.equalsIgnoreCase(kName_backupInputHiddenKey)) {
        inTransactionMethods.setBackupInputHiddenKey(getBuffer());
      }
      else if (localName.equalsIgnoreCase(kName_backupDeliveryMethodsTab)) {
        // Hands the whole list to inTransactionMethods at its end tag; its entries were appended
        // as each backupDeliveryMethod closed.
        inTransactionMethods.setBackupDeliveryMethodsTab(backupDeliveryMethodsTab);
        inBackupDeliveryMethodsTab = false;
      }
      else if (localName.equalsIgnoreCase(kName_backupDeliveryMethod) && inBackupDeliveryMethodsTab) {
        backupDeliveryMethodsTab.add(backupDeliveryMethod);
        inBackupDeliveryMethod = false;
      }
      else if (localName.equalsIgnoreCase(kName_method) && inBackupDeliveryMethod) {
        try {
          if (getBuffer() != null) {
            backupDeliveryMethod.setMethod(Delivering.DeliveringMethod.valueOf(getBuffer()));
          }
        }
        catch (final Exception e) {
          Logger2.logWarning("Erreur de parsing Delivering.Method");
          Logger2.logError(e);
        }
      }
      else if (localName.equalsIgnoreCase(kName_desc) && inBackupDeliveryMethod) {
        backupDeliveryMethod.setDesc(getBuffer());
      }
      else if (localName.equalsIgnoreCase(kName_obfuscatedCoordinate) && inBackupDeliveryMethod) {
        backupDeliveryMethod.setObfuscatedCoordinate(getBuffer());
      }
      else if (localName.equalsIgnoreCase(kName_backupInputHiddenValue) && inBackupDeliveryMethod) {
        backupDeliveryMethod.setBackupInputHiddenValue(getBuffer());
      }
      else if (localName.equalsIgnoreCase(kName_outTransactionMethods)) {
        backupDeliveryMethods.setOutTransactionMethods(outTransactionMethods);
        inOutTransactionMethods = false;
      }
      else if (localName.equalsIgnoreCase(kName_backupDeliveryMethod) && inOutTransactionMethods) {
        outTransactionMethods.setBackupDeliveryMethod(backupDeliveryMethod);
        inBackupDeliveryMethod = false;
      }
      else if (localName.equalsIgnoreCase(kName_serverPublicKey)) {
        otpDeliveringResult.setServerPublicKey(getBuffer());
      }
      else if (localName.equalsIgnoreCase(kName_serverPublicKeyHash)) {
        otpDeliveringResult.setServerPublicKeyHash(getBuffer());
      }
      else if (localName.equalsIgnoreCase(kName_randomPush)) {
        otpDeliveringResult.setRandomPush(getBuffer());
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
