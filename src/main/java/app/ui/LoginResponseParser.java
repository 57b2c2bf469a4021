/*
 * Reads a login response into a UserProfile wrapped in a ResultEnvelope, and keeps version data in
 * the public fields ver_status, ver_msg and ver_url. startDocument creates the profile and the
 * envelope, startElement clears the buffer and raises a flag for the cdc and ver blocks, and
 * endElement stores each leaf element's text on the profile. Non-numeric text in the return code,
 * the additional return code, either federation field or ver_status throws a SAXException that
 * ends the parse.
 */
package app.ui;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Parses the login response into a {@link UserProfile}.
 */
public class LoginResponseParser extends BaseXmlParser<ResultEnvelope> {

  /**
   * Filled during the parse and readable afterwards; each startDocument makes a fresh profile.
   */
  public UserProfile userData = null;
  /**
   * Stays -1 until a ver_status inside a ver block is read.
   */
  public int ver_status = -1;
  public String ver_msg = null;
  public String ver_url = null;

  public int additionalReturnCode = -1;
  public String additionalMessage = null;

  public boolean in_cdc = false;
  /**
   * in_ver gates the ver_status, ver_msg and ver_url branches, so those names outside a ver block
   * are ignored.
   */
  public boolean in_ver = false;

  @Override
  public void startDocument() throws SAXException {
    userData = new UserProfile();
    final ResultEnvelope envelope = new ResultEnvelope();
    envelope.setObjects(userData);
    setResponse(envelope);
  }

  @Override
  public void startElement(final String uri, final String localName,
      final String name, final Attributes attributes) throws SAXException {
    clearBuffer();
    if ("cdc".equals(localName)) {
      in_cdc = true;
    }
    else if ("ver".equals(localName)) {
      in_ver = true;
    }
  }

  @Override
  public void endElement(final String uri, final String localName,
      final String name) throws SAXException {
    // Elements whose buffer is null are skipped before any branch is checked.
    if (getBuffer() == null) {
      return;
    }
    // The Integer from valueOf is unboxed into returnCode. A failure becomes a SAXException, which
    // this method does not catch.
    if ("code_retour".equals(localName)) {
      try {
        returnCode = Integer.valueOf(getBuffer());
        getResponse().setReturnCode(returnCode);
      }
      catch (final NumberFormatException e) {
        Logger2.logWarning("Error while parsing return code " + getBuffer());
        throw new SAXException("Error while parsing return code "
            + getBuffer());
      }
    }
    else if ("msg_retour".equals(localName)) {
      returnMessage = getBuffer();
      getResponse().setReturnMessage(returnMessage);
    }
    else if ("code_retour_complementaire".equals(localName)) {
      try {
        userData.setAdditionalLoginCode(Integer.valueOf(getBuffer()));
      }
      catch (final NumberFormatException e) {
        Logger2.logWarning("Error while parsing additional return code "
            + getBuffer());
        throw new SAXException(
            "Error while parsing additional return code " + getBuffer());
      }
    }
    else if ("msg_retour_complementaire".equals(localName)) {
      userData.setAdditionalLoginWarning(getBuffer());
    }
    else if ("fede".equals(localName)) {
      try {
        // Every SiteType is compared. If none has this code the profile is left unchanged, and if
        // several do, the last in declaration order is kept. For example, the text "2" picks the
        // SiteType whose getCode() returns 2.
        final int fede = Integer.parseInt(getBuffer());
        for (SiteType type : SiteType.values()) {
          if (type.getCode() == fede) {
            userData.setNewFederation(type);
          }
        }
      }
      catch (NumberFormatException e) {
        Logger2.logWarning("Error while parsing federation field " + getBuffer());
        throw new SAXException("Error while parsing federation field " + getBuffer());
      }
    }
    else if ("libelle_client".equals(localName)) {
      userData.setFullName(getBuffer());
    }
    else if ("userid".equals(localName)) {
      userData.setId(getBuffer());
    }
    else if ("user_id_noalias".equals(localName)) {
      userData.setPrimaryId(getBuffer());
    }
    else if ("cin".equals(localName)) {
      userData.setCin(getBuffer());
    }
    else if ("cdc".equals(localName)) {
      in_cdc = false;
    }
    else if ("dtcnx".equals(localName)) {
      userData.setLastConnection(DateParser.parse(getBuffer()));
    }
    else if ("rib".equals(localName)) {
      userData.setRib(new Iban(getBuffer()));
    }
    else if ("old_fede".equals(localName)) {
      try {
        final int fede = Integer.valueOf(getBuffer());
        // Same matching as fede, but against BankCode, and it sets the older federation field.
        for (BankCode type : BankCode.values()) {
          if (type.getCode() == fede) {
            userData.setFederation(type);
          }
        }
      }
      catch (final NumberFormatException e) {
        Logger2.logWarning("Error while parsing federation field " + getBuffer());
        throw new SAXException("Error while parsing federation field " + getBuffer());
      }
    }
    else if ("root_url".equals(localName)) {
      userData.setRootUrl(getBuffer());
    }
    else if ("typctr".equals(localName)) {
      userData.setContractType(ContractType.Companion.fromCode(getBuffer()));
    }
    else if ("code".equals(localName)) {
      // The code and domain elements append to lists, so repeated elements accumulate, duplicates
      // included.
      userData.getFunctionCodes().add(getBuffer());
    }
    else if ("domain".equals(localName)) {
      userData.getDomains().add(getBuffer());
    }
    else if ("password_changed_date".equals(localName)) {
      userData.setPasswordChangedDate(getBuffer());
    }
    else if ("ver".equals(localName)) {
      in_ver = false;
    }
    else if ("ver_status".equals(localName) && in_ver) {
      try {
        ver_status = Integer.valueOf(getBuffer());
      }
      catch (final NumberFormatException e) {
        Logger2.logWarning("Error while parsing ver_status field " + getBuffer());
        throw new SAXException("Error while parsing ver_status field " + getBuffer());
      }
    }
    else if ("ver_msg".equals(localName) && in_ver) {
      ver_msg = getBuffer();
    }
    else if ("ver_url".equals(localName) && in_ver) {
      ver_url = getBuffer();
    }
    else if ("sca".equals(localName)) {
      // Matched case-sensitively: only the exact text TRUE, with reinforced login not blocked,
      // sets the flag. Nothing here sets it back to false.
      if (getBuffer().equals("TRUE") && !FeatureChecks.isReinforcedLoginBlocked()) {
        userData.setInReinforcedLoginProcess(true);
      }
    }
    else if ("blocking_reason".equals(localName)) {
      // Only the code M sets the migration flag; other values leave it as it was.
      if (getBuffer().equals("M")) {
        userData.setMustMigrateUserId(true);
      }
    }
    else if ("is_bad_contract_signed".equals(localName)) {
      // The text O sets badContractSigned to false; any other value leaves it unchanged.
      if (getBuffer().equals("O")) {
        userData.setBadContractSigned(false);
      }
    }
    else if ("is_partial_account_profile".equals(localName)) {
      // Only lowercase "true" sets the flag; "TRUE" or "True" leave it unchanged.
      if (getBuffer().equals("true")) {
        userData.setHasPartialAccountProfile(true);
      }
    }
  }

}
