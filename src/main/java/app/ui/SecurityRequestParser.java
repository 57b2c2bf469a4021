/*
 * Builds a SecuringRequestResponse from a SAX stream of a securing request reply: an optional
 * link, a transaction with its data items, and an OTP delivery result with delivery details, input
 * fields, backup delivery methods and a server key. startElement clears the inherited text buffer,
 * creates the object for each container tag and raises an in* flag for containers whose child tag
 * names are shared. endElement copies the buffer into the object named by the closing tag,
 * attaches finished children to their parents and lowers the flags. Because the endElement chain
 * stops at its first match, both the flags and the order of branches decide where shared tags such
 * as method, key or value go.
 */
package app.ui;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Securing request (inApp) response parser.
 * XML structure :
 *		- code_retour
 *		- msg_retour
 *		- securingRequestResult
 *			- showTransactionConfirmation
 *		 	- link
 *				- url
 *				- method
 *				- type
 * 			- Transaction
 * 				- transactionId
 * 				- validationTransactionId
 * 				- transactionNonce
 * 				- transactionType
 * 				- transactionLabel
 * 				- data
 * 					- transactionData
 * 						code
 * 						value
 * 						description
 *			 - otpDeliveringResult
 *			 	- delivering
 *					- method
 *					- desc
 *					- status
 *					- transactionId
 *					- isNotificationOptional (boolean)
 *					- isNotificationSent (boolean)
 *					- waitForNotificationMaxTime (integer)
 *					- inputPassword
 *						- key
 *						- label
 *						- format
 *						- maxLength
 *					- inputHidden
 *						-key
 *						-value
 * 				- backupDeliveryMethods
 * 					- backupDeliveryTitle
 *					- inTransactionMethods
 * 						- inTransactionMethodsTitle
 *						- backupInputHiddenKey
 * 						- backupDeliveryMethodsTab (array)
 * 							- backupDeliveryMethod
 *								- method
 *								- desc
 *								- obfuscatedCoordinate
 *								- backupInputHiddenValue
 * 					- outTransactionMethods
 * 						- backupDeliveryMethod
 * 							- method
 *							- desc
 * 							- obfuscatedCoordinate
 * 				- serverPublicKey
 * 				- serverPublicKeyHash
 *
 */
public final class SecurityRequestParser extends BaseXmlParser<SecuringRequestResponse> {

	// XML tags names
	private static String kName_ReturnCode = "code_retour";
	/**
	 * Return code and message use case-sensitive equals; all other tags are matched ignoring case.
	 */
	private static String kName_ReturnMessage = "msg_retour";
	private static String kName_otpDeliveringResult = "otpDeliveringResult";
    /**
     * Names such as method, desc, status, transactionId, key and value occur in several
     * containers; endElement tells them apart with the in* flags below.
     */
    private static String kName_delivering = "delivering";
    private static String kName_securingRequestResult = "securingRequestResult";
    private static String kName_showTransactionConfirmation = "showTransactionConfirmation";
	private static String kName_method = "method";
	private static String kName_desc = "desc";
	private static String kName_status = "status";
	private static String kName_transactionId = "transactionId";
	private static String kName_isNotificationOptional = "isNotificationOptional";
	private static String kName_isNotificationSent = "isNotificationSent";
	private static String kName_waitForNotificationMaxTime = "waitForNotificationMaxTime";
    private static String kName_inputPassword = "inputPassword";
    /**
     * The constant is named for its SpidLink target, but the XML tag it matches is link.
     */
    private static String kName_spidLink = "link";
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
	private static String kName_obfuscatedCoordinate = "obfuscatedCoordinate";
	private static String kName_backupInputHiddenValue = "backupInputHiddenValue";
    private static String kName_url = "url";
	private static String kName_type = "type";
	private static String kName_Transaction = "Transaction";
	private static String kName_transactionNonce = "transactionNonce";
	private static String kName_transactionType = "transactionType";
	private static String kName_transactionLabel = "transactionLabel";
	private static String kName_data = "data";
	private static String kName_transactionData = "transactionData";
	private static String kName_code = "code";
	private static String kName_description = "description";
	private static String kName_outTransactionMethods = "outTransactionMethods";
	private static String kName_validationTransactionId = "validationTransactionId";
	private static String kName_serverPublicKey = "serverPublicKey";
	private static String kName_serverPublicKeyHash = "serverPublicKeyHash";

	// Buffer for Requesting Result fields
	public SecuringRequestResult securingRequestResult;
    /**
     * Working objects: each is replaced when its start tag opens and attached to its parent when
     * its end tag closes, so the parent must have opened first.
     */
    private SpidLink spidLink;
    private Transaction transaction;
    private ArrayList<TransactionData> data;
    private TransactionData transactionData;
    private OtpDeliveringResult otpDeliveringResult;
    private Delivering delivering;
    private InputPassword inputPassword;
    private InputHidden inputHidden;
    private BackupDeliveryMethods backupDeliveryMethods;
	private InTransactionMethods inTransactionMethods;
    /**
     * Grows at each backupDeliveryMethod closed inside backupDeliveryMethodsTab and is attached to
     * inTransactionMethods when the tab closes.
     */
    private ArrayList<BackupDeliveryMethod> backupDeliveryMethodsTab;
	/**
	 * One variable serves both the tab entries and the single out-of-transaction method; each
	 * opening tag replaces it, while the tab list keeps the entries already added.
	 */
	private BackupDeliveryMethod backupDeliveryMethod;
    private OutTransactionMethods outTransactionMethods;

	// Buffer balises
	private Boolean inSpidLink = false;
	/**
	 * Container flags: set at the start tag and cleared at the matching end tag; they are plain
	 * on/off values, not nesting counters.
	 */
	private Boolean inTransactionData = false;
	private Boolean inDelivering = false;
	private Boolean inInputPassword = false;
	private Boolean inInputHidden = false;
	private Boolean inBackupDeliveryMethodsTab = false;
	private Boolean inBackupDeliveryMethod = false;
	/**
	 * Selects the single-method branch for a closing backupDeliveryMethod when the tab flag is
	 * down.
	 */
	private Boolean inOutTransactionMethods = false;

	/**
	 * Constructor
	 */
	public SecurityRequestParser(){
		Logger2.logDebug("SecurityRequestInAppSecurisationParser cree (constructeur)");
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
		setResponse(new SecuringRequestResponse());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
		// Start-tag errors are logged and not rethrown, so parsing continues.
		try {
			Logger2.logDebug("startElement() : " + localName);

			// Resets buffer
			clearBuffer();

			// <securingRequestResult>
			if(localName.equalsIgnoreCase(kName_securingRequestResult)){
				// Created and attached at once; later attaches go through this instance, so if no
				// securingRequestResult has opened on this parser they throw, and that is only
				// logged.
				securingRequestResult = new SecuringRequestResult();
				// sets the response securingRequestResult
				getResponse().setSecuringRequestResult(securingRequestResult);
			}

			// <link>
			else if(localName.equalsIgnoreCase(kName_spidLink)){
				// url, method and type start null and are set by the closing child tags;
				// inSpidLink lets a method here be told apart from delivery and backup methods.
				spidLink = new SpidLink(null, null);
				inSpidLink = true;
			}
			
			// <Transaction>
			else if(localName.equalsIgnoreCase(kName_Transaction)){
				transaction = new Transaction();
			}

			// <data>
			else if(localName.equalsIgnoreCase(kName_data)){
				data = new ArrayList<TransactionData>();
			}

			// <transactionData>
			else if(localName.equalsIgnoreCase(kName_transactionData)){
				transactionData = new TransactionData();
				// Marks that a closing value belongs to this data item rather than to inputHidden.
				inTransactionData = true;
			}

            // <otpDeliveringResult>
            else if(localName.equalsIgnoreCase(kName_otpDeliveringResult)){
                otpDeliveringResult = new OtpDeliveringResult();
            }

            // <delivering>
            else if(localName.equalsIgnoreCase(kName_delivering)){
                delivering = new Delivering();
				// While set, transactionId goes to the delivering object and method, desc and
				// status are read as delivery fields.
				inDelivering = true;
            }

            // <inputPassword>
            else if(localName.equalsIgnoreCase(kName_inputPassword)){
                inputPassword = new InputPassword();
				inInputPassword = true;
            }
            // <inputHidden>
            else if(localName.equalsIgnoreCase(kName_inputHidden)){
                inputHidden = new InputHidden();
				inInputHidden = true;
            }
            // <backupDeliveryMethods>
            else if(localName.equalsIgnoreCase(kName_backupDeliveryMethods)){
                backupDeliveryMethods = new BackupDeliveryMethods();
            }
            // <inTransactionMethods>
            else if(localName.equalsIgnoreCase(kName_inTransactionMethods)){
                inTransactionMethods = new InTransactionMethods();
            }
            // <backupDeliveryMethodsTab>
            else if(localName.equalsIgnoreCase(kName_backupDeliveryMethodsTab)){
                // While set, each closing backupDeliveryMethod is appended to this list.
                backupDeliveryMethodsTab = new ArrayList<BackupDeliveryMethod>();
				inBackupDeliveryMethodsTab = true;
            }
            // <backupDeliveryMethod>
            else if(localName.equalsIgnoreCase(kName_backupDeliveryMethod)){
                backupDeliveryMethod = new BackupDeliveryMethod();
				inBackupDeliveryMethod = true;
            }
            // <outTransactionMethods>
            else if(localName.equalsIgnoreCase(kName_outTransactionMethods)){
                // While set and the tab flag is down, a closing backupDeliveryMethod becomes the
                // single out-of-transaction method.
                outTransactionMethods = new OutTransactionMethods();
				inOutTransactionMethods = true;
            }

		} catch(Exception e) {
			Logger2.logWarning("Error during parsing (startElement) : \n" + e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void endElement(String uri, String localName, String name) throws SAXException {
		// A SAXException from the return code is rethrown to end parsing; any other exception is
		// logged and that value is dropped.
		try {
			Logger2.logDebug("endElement() : " + localName + " buffer : " + getBuffer());
			// <code_retour>
			if(localName.equals(kName_ReturnCode)){
				// Example: "7" gives 7, while an empty value throws NumberFormatException, which
				// becomes a SAXException.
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
				// sets the response returnMessage
				getResponse().setReturnMessage(returnMessage);
			}

			// </showTransactionConfirmation>
			else if(localName.equalsIgnoreCase(kName_showTransactionConfirmation)){
				// value must be "true" or "false"
				securingRequestResult.setShowTransactionConfirmation("true".equalsIgnoreCase(getBuffer()));
			}

            // </link>
            else if(localName.equalsIgnoreCase(kName_spidLink)){
				// on ferme la balise
                securingRequestResult.setSpidLink(spidLink);
				// Lowering the flag means later method tags no longer go to spidLink.
				inSpidLink = false;
            }
			// </url>
            else if(localName.equalsIgnoreCase(kName_url)){
                // url and type have no flag check, so any url or type closing tag, inside link or
                // not, is written to the current spidLink.
                spidLink.setUrl(getBuffer());
            }
			// </method>
            else if(localName.equalsIgnoreCase(kName_method) && inSpidLink){
                // HttpMethod.valueOf needs the exact constant name; other text throws, the outer
                // catch logs it and the method stays null.
                spidLink.setMethod(WebServiceRequest.HttpMethod.valueOf(getBuffer()));
            }
			// </type>
            else if(localName.equalsIgnoreCase(kName_type)){
                spidLink.setType(LinkKind.valueOf(getBuffer()));
            }
            // </Transaction>
            else if(localName.equalsIgnoreCase(kName_Transaction)){
                // The transaction is attached at its close, after its fields and data list are
                // set.
                securingRequestResult.setTransaction(transaction);
            }
			// </transactionId>
			else if(localName.equalsIgnoreCase(kName_transactionId) && !inDelivering){
				// Tested before the delivering branch further down: outside delivering the id
				// belongs to the transaction; inside, this test fails and the later unconditional
				// transactionId branch fills delivering instead.
				transaction.setTransactionId(getBuffer());
			}
			// </validationTransactionId>
			else if(localName.equalsIgnoreCase(kName_validationTransactionId)){
				transaction.setValidationTransactionId(getBuffer());
			}
			// </transactionType>
			else if(localName.equalsIgnoreCase(kName_transactionType)){
				transaction.setTransactionType(getBuffer());
			}
			// </transactionLabel>
			else if(localName.equalsIgnoreCase(kName_transactionLabel)){
				transaction.setTransactionLabel(getBuffer());
			}
			// </data>
			else if(localName.equalsIgnoreCase(kName_data)){
				transaction.setData(data);
			}
			// </transactionData>
			else if(localName.equalsIgnoreCase(kName_transactionData)){
				// Appended with the values set by code, value and description; lowering the flag
				// stops later value tags from reaching this item.
				data.add(transactionData);
				inTransactionData = false;
			}
			// </code>
			else if(localName.equalsIgnoreCase(kName_code)){
				// code and description are unconditional, so these names anywhere fill the current
				// transactionData.
				transactionData.setCode(getBuffer());
			}
			// </value>
			else if(localName.equalsIgnoreCase(kName_value) && inTransactionData){
				// Without the flag, a value tag falls through to the inputHidden branch below;
				// outside both containers it matches nothing and is ignored.
				transactionData.setValue(getBuffer());
			}
			// </description>
			else if(localName.equalsIgnoreCase(kName_description)){
				transactionData.setDescription(getBuffer());
			}

            // </otpDeliveringResult>
            else if(localName.equalsIgnoreCase(kName_otpDeliveringResult)){
                // Attached at its close, after delivering, backupDeliveryMethods and the server
                // key fields have been filled.
                securingRequestResult.setOtpDeliveringResult(otpDeliveringResult);
            }
            // </delivering>
            else if(localName.equalsIgnoreCase(kName_delivering)){
                otpDeliveringResult.setDelivering(delivering);
				// Lowering the flag ends the delivering scope for method, desc, status and
				// transactionId.
				inDelivering = false;
            }
            // </method>
            else if(localName.equalsIgnoreCase(kName_method) && inDelivering){
                // The inner catch logs an unknown name and leaves method unset; the null check
                // keeps a null buffer away from valueOf, which rejects null.
                try {
                    if(getBuffer() != null){
                        delivering.setMethod(Delivering.DeliveringMethod.valueOf(getBuffer()));
                    }
                } catch(Exception e){
                    Logger2.logWarning("Erreur de parsing Delivering.Method");
                    Logger2.logError(e);
                }
            }
            // </desc>
            else if(localName.equalsIgnoreCase(kName_desc) && inDelivering){
                // Tested ahead of the backupDeliveryMethod desc branch, so delivering wins if both
                // flags are up.
                delivering.setDesc(getBuffer());
            }

            // </status>
            else if(localName.equalsIgnoreCase(kName_status) && inDelivering){
                // status is read only inside delivering; a status anywhere else matches no branch
                // and is dropped.
                try {
                    if(getBuffer() != null){
                        delivering.setStatus(Delivering.DeliveringStatus.valueOf(getBuffer()));
                    }
                }catch(Exception e){
                    Logger2.logWarning("Erreur de parsing Delivering.setStatus");
                    Logger2.logError(e);
                }
            }
            // </transactionId>
            else if(localName.equalsIgnoreCase(kName_transactionId)){
                // Reached only when inDelivering is true, since the earlier transactionId branch
                // takes every other case.
                delivering.setTransactionId(getBuffer());
            }
            // </isNotificationOptional>
            else if(localName.equalsIgnoreCase(kName_isNotificationOptional)){
				// Example: "true" or "TRUE" gives true; "1", "yes" or an empty value gives false.
				delivering.setIsNotificationOptional("true".equalsIgnoreCase(getBuffer()));
            }
            // </isNotificationSent>
            else if(localName.equalsIgnoreCase(kName_isNotificationSent)){
				delivering.setIsNotificationSent("true".equalsIgnoreCase(getBuffer()));
            }

            // </waitForNotificationMaxTime>
            else if(localName.equalsIgnoreCase(kName_waitForNotificationMaxTime)){
                try {
                    if(getBuffer() != null){
                        // Example: "30" gives 30; "30s" throws NumberFormatException, which is
                        // logged and leaves the value unset.
                        delivering.setWaitForNotificationMaxTime(Integer.valueOf(getBuffer()));
                    }
                }catch(Exception e){
                    Logger2.logWarning("Erreur de parsing int");
                    Logger2.logError(e);
                }
            }
            // </inputPassword>
            else if(localName.equalsIgnoreCase(kName_inputPassword)){
                // Attached at its close, after key, label, format and maxLength have been read.
                delivering.setInputPassword(inputPassword);
				inInputPassword = false;
            }
            // </key>
            else if(localName.equalsIgnoreCase(kName_key) && inInputPassword){
                // key is split by flag: inside inputPassword it goes here, inside inputHidden to
                // the branch further down, elsewhere it is ignored.
                inputPassword.setKey(getBuffer());
            }
			// </label>
			else if(localName.equalsIgnoreCase(kName_label)){
				// label, format and maxLength have no flag check, so these names anywhere write to
				// the current inputPassword.
				inputPassword.setLabel(getBuffer());
			}
            // </format>
            else if(localName.equalsIgnoreCase(kName_format)){
                // No inner try here: an unknown format name throws to the outer catch, which logs
                // it and leaves format unset.
                inputPassword.setFormat(InputPassword.InputFormat.valueOf(getBuffer()));
            }
            // </maxLength>
            else if(localName.equalsIgnoreCase(kName_maxLength)){
                try {
                    if(getBuffer() != null){
                        inputPassword.setMaxLength(Integer.valueOf(getBuffer()));
                    }
                }catch(Exception e){
                    Logger2.logWarning("Erreur de parsing int");
                    Logger2.logError(e);
                }
            }
            // </inputHidden>
            else if(localName.equalsIgnoreCase(kName_inputHidden)){
                delivering.setInputHidden(inputHidden);
				inInputHidden = false;
            }

			// </transactionNonce>
            else if(localName.equalsIgnoreCase(kName_transactionNonce)){
                // The nonce goes to the current transaction whatever flags are up.
                transaction.setTransactionNonce(getBuffer());
            }
            // </key>
            else if(localName.equalsIgnoreCase(kName_key) && inInputHidden){
                inputHidden.setKey(getBuffer());
            }
			// </value>
			else if(localName.equalsIgnoreCase(kName_value) && inInputHidden){
				// Reached only when inTransactionData is false, since the transactionData value
				// branch is tested first.
				inputHidden.setValue(getBuffer());
			}
            // </backupDeliveryMethods>
            else if(localName.equalsIgnoreCase(kName_backupDeliveryMethods)){
                otpDeliveringResult.setBackupDeliveryMethods(backupDeliveryMethods);
            }
            // </backupDeliveryTitle>
            else if(localName.equalsIgnoreCase(kName_backupDeliveryTitle)){
                backupDeliveryMethods.setBackupDeliveryTitle(getBuffer());
            }
            // </inTransactionMethods>
            else if(localName.equalsIgnoreCase(kName_inTransactionMethods)){
                backupDeliveryMethods.setInTransactionMethods(inTransactionMethods);
            }
            // </inTransactionMethodsTitle>
            else if(localName.equalsIgnoreCase(kName_inTransactionMethodsTitle)){
                inTransactionMethods.setInTransactionMethodsTitle(getBuffer());
            }
            // </backupInputHiddenKey>
            else if(localName.equalsIgnoreCase(kName_backupInputHiddenKey)){
                inTransactionMethods.setBackupInputHiddenKey(getBuffer());
            }
            // </backupDeliveryMethodsTab>
            else if(localName.equalsIgnoreCase(kName_backupDeliveryMethodsTab)){
                // Attaches the collected tab entries and lowers the flag so later backup methods
                // are no longer appended.
                inTransactionMethods.setBackupDeliveryMethodsTab(backupDeliveryMethodsTab);
				inBackupDeliveryMethodsTab = false;
            }
            // </backupDeliveryMethod>
            else if(localName.equalsIgnoreCase(kName_backupDeliveryMethod) && inBackupDeliveryMethodsTab){
                // Tested before the outTransactionMethods branch, so while the tab flag is up an
                // entry always goes to the list.
                backupDeliveryMethodsTab.add(backupDeliveryMethod);
				inBackupDeliveryMethod = false;
            }
            // </method>
            else if(localName.equalsIgnoreCase(kName_method) && inBackupDeliveryMethod){
                try {
                    if(getBuffer() != null){
                        // Uses the same DeliveringMethod enum as delivering; the link and
                        // delivering method branches come first, so this one runs only when both
                        // of their flags are down.
                        backupDeliveryMethod.setMethod(Delivering.DeliveringMethod.valueOf(getBuffer()));
                    }
                }catch(Exception e){
                    Logger2.logWarning("Erreur de parsing Delivering.Method");
                    Logger2.logError(e);
                }
            }
            // </desc>
            else if(localName.equalsIgnoreCase(kName_desc) && inBackupDeliveryMethod){
                backupDeliveryMethod.setDesc(getBuffer());
            }
            // </obfuscatedCoordinate>
            else if(localName.equalsIgnoreCase(kName_obfuscatedCoordinate) && inBackupDeliveryMethod){
                backupDeliveryMethod.setObfuscatedCoordinate(getBuffer());
            }
            // </backupInputHiddenValue>
            else if(localName.equalsIgnoreCase(kName_backupInputHiddenValue) && inBackupDeliveryMethod){
                backupDeliveryMethod.setBackupInputHiddenValue(getBuffer());
            }
            // </outTransactionMethods>
            else if(localName.equalsIgnoreCase(kName_outTransactionMethods)){
                // Attached at its close; its single method was set when its backupDeliveryMethod
                // closed.
                backupDeliveryMethods.setOutTransactionMethods(outTransactionMethods);
				inOutTransactionMethods = false;
            }
            // </backupDeliveryMethod>
            else if(localName.equalsIgnoreCase(kName_backupDeliveryMethod) && inOutTransactionMethods){
                // Each backupDeliveryMethod closed here overwrites the previous one, so only the
                // last is kept.
                outTransactionMethods.setBackupDeliveryMethod(backupDeliveryMethod);
				inBackupDeliveryMethod = false;
            }
			// </serverPublicKey>
            else if(localName.equalsIgnoreCase(kName_serverPublicKey)){
                // The server key and its hash go on the delivery result, which must have opened
                // before.
                otpDeliveringResult.setServerPublicKey(getBuffer());
            }
			// </serverPublicKeyHash>
            else if(localName.equalsIgnoreCase(kName_serverPublicKeyHash)){
                otpDeliveringResult.setServerPublicKeyHash(getBuffer());
            }

		} catch(SAXException se) {
			// Rethrown so a bad return code ends the parse rather than being logged below.
			throw se;
		} catch(Exception e) {
			Logger2.logWarning("Error during parsing (endElement) :");
			Logger2.logError(e);
		}
	}
}
