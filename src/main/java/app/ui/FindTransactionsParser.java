/*
 * Builds a FindTransactionsResponse from a SAX stream of a find-transactions reply. startDocument
 * creates the response. startElement clears the inherited text buffer and creates the object for
 * each container tag as it opens. endElement copies the buffer into the field named by the closing
 * tag and attaches each finished child to its parent. The working objects below are shared between
 * the two callbacks, so a child's values land in whichever instance its container last created. A
 * bad return code aborts parsing with a SAXException; other failures are logged and skipped.
 */
package app.ui;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Find transactions response parser.
 * XML structure :
 *		- code_retour
 *		- msg_retour
 *		- findTransactionsResult
 *			- is_blocked
 *			- transactions
 * 				- Transaction
 * 					- transactionID
 * 					- validationTransactionId
 * 					- transactionNonce
 * 					- canBiometricsBeUsed
 * 					- transactionType
 * 					- transactionLabel
 * 					- data
 * 						- TransactionData
 * 							code
 * 							value
 * 							description
 * 					- transactionValidationRouteUrl
 *
 */
public final class FindTransactionsParser extends BaseXmlParser<FindTransactionsResponse> {

	// XML tags names
	private static String kName_ReturnCode = "code_retour";
	/**
	 * Return code and message are matched case-sensitively with equals, while every other tag here
	 * uses equalsIgnoreCase, so "Transaction" and "transaction" are the same tag but "CODE_RETOUR"
	 * matches nothing.
	 */
	private static String kName_ReturnMessage = "msg_retour";
	private static String kName_findTransactionsResult = "findTransactionsResult";
	private static String kName_isBlocked = "is_blocked";
	private static String kName_transactions = "transactions";
	private static String kName_Transaction = "Transaction";
	/**
	 * Matched ignoring case, so a closing tag spelled transactionId fills the same field.
	 */
	private static String kName_transactionId = "transactionID";
	private static String kName_validationTransactionId = "validationTransactionId";
	private static String kName_canBiometricsBeUsed = "canBiometricsBeUsed";
	private static String kName_transactionNonce = "transactionNonce";
	private static String kName_transactionType = "transactionType";
	private static String kName_transactionLabel = "transactionLabel";
	private static String kName_data = "data";
	private static String kName_TransactionData = "TransactionData";
	private static String kName_code = "code";
	private static String kName_value = "value";
	private static String kName_description = "description";
	private static String kName_transactionValidationRouteUrl = "transactionValidationRouteUrl";

	// Buffer for Requesting Result fields
	public TransactionsResult findTransactionsResult;
	/**
	 * Working objects: each is replaced when its start tag opens and handed to its parent when its
	 * end tag closes, so a parent must have opened before its children close.
	 */
	private ArrayList<Transaction> transactions;
	private Transaction transaction;
	private ArrayList<TransactionData> data;
	private TransactionData transactionData;
	/**
	 * Constructor
	 */
	public FindTransactionsParser(){
		Logger2.logDebug("SecurityFindTransactionsParser cree (constructeur)");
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
		setResponse(new FindTransactionsResponse());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException {
		// Exceptions here are logged and swallowed, so a failing start tag never stops the parse.
		try{
			Logger2.logDebug("startElement() : " + localName);

			// Resets buffer
			clearBuffer();

			// <findTransactionsResult>, or the first element when that tag is not required
			if(localName.equalsIgnoreCase(kName_findTransactionsResult) ||
					(findTransactionsResult == null && !AppConfig.isResultTagRequired())){
				// When AppConfig.isResultTagRequired() is false, the first start tag of the
				// document creates the result, so a reply without a findTransactionsResult wrapper
				// still gets one; after that, only a real findTransactionsResult tag enters this
				// branch, and it replaces the result.
				findTransactionsResult = new TransactionsResult();
				// sets the response findTransactionsResult
				getResponse().setFindTransactionsResult(findTransactionsResult);
			}

			// <transactions>
			else if(localName.equalsIgnoreCase(kName_transactions)){
				// A fresh list for each transactions element; a Transaction closed before any
				// transactions element opened would hit a null list, and that error is only
				// logged.
				transactions = new ArrayList<Transaction>();
			}

			// <Transaction>
			else if(localName.equalsIgnoreCase(kName_Transaction)){
				// The new transaction is filled by the child end tags and appended to the list at
				// its own closing tag.
				transaction = new Transaction();
			}

			// <data>
			else if(localName.equalsIgnoreCase(kName_data)){
				// A fresh list of data items for the current transaction.
				data = new ArrayList<TransactionData>();
			}

			// <TransactionData>
			else if(localName.equalsIgnoreCase(kName_TransactionData)){
				// The new item is filled by code, value and description and appended at its own
				// closing tag.
				transactionData = new TransactionData();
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

		// A SAXException from the return code is rethrown to stop parsing; any other exception,
		// such as a NullPointerException when a field tag arrives before its container opened, is
		// only logged and that value is dropped.
		try{
			Logger2.logDebug("endElement() : " + localName + " buffer : " + getBuffer());

			// <code_retour>
			if(localName.equals(kName_ReturnCode)){
				// Example: the buffer "0" gives returnCode 0, while " 0" or "OK" makes parseInt
				// throw NumberFormatException, which is turned into a SAXException.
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
				getResponse().setMessage(returnMessage);
			}

			// </is_blocked>
			else if(localName.equalsIgnoreCase(kName_isBlocked)){
				// value must be "true" if is blocked
				findTransactionsResult.setIsBlocked("true".equalsIgnoreCase(getBuffer()));
			}

			// </transactions>
			else if(localName.equalsIgnoreCase(kName_transactions)){
				// The list is attached at the close, after every Transaction in it has been added.
				findTransactionsResult.setTransactions(transactions);
			}

			// </Transaction>
			else if(localName.equalsIgnoreCase(kName_Transaction)){
				// A transaction is appended only at its closing tag, once its child tags have
				// filled it.
				transactions.add(transaction);
			}

			// </transactionId>
			else if(localName.equalsIgnoreCase(kName_transactionId)){
				transaction.setTransactionId(getBuffer());
			}

			// </validationTransactionId>
			else if(localName.equalsIgnoreCase(kName_validationTransactionId)){
				transaction.setValidationTransactionId(getBuffer());
			}
			// </transactionNonce>
			else if(localName.equalsIgnoreCase(kName_transactionNonce)){
				transaction.setTransactionNonce(getBuffer());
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
				// Attaches the list whose TransactionData entries were added at each closing
				// TransactionData tag.
				transaction.setData(data);
			}
			// </transactionValidationRouteUrl>
			else if(localName.equalsIgnoreCase(kName_transactionValidationRouteUrl)){
				transaction.setTransactionValidationRouteUrl(getBuffer());
			}
			// </TransactionData>
			else if(localName.equalsIgnoreCase(kName_TransactionData)){
				data.add(transactionData);
			}
			// </code>
			else if(localName.equalsIgnoreCase(kName_code)){
				// code, value and description are not gated by any flag, so any element with these
				// names fills the current transactionData.
				transactionData.setCode(getBuffer());
			}
			// </value>
			else if(localName.equalsIgnoreCase(kName_value)){
				transactionData.setValue(getBuffer());
			}
			// </description>
			else if(localName.equalsIgnoreCase(kName_description)){
				transactionData.setDescription(getBuffer());
			}

			// </canBiometricsBeUsed>
			else if(localName.equalsIgnoreCase(kName_canBiometricsBeUsed)){
				// value must be "true" or "false"
				transaction.setCanBiometricsBeUsed("true".equalsIgnoreCase(getBuffer()));
			}
		} catch(SAXException se) {
			// Rethrown so the return-code failure ends parsing instead of falling into the catch
			// below, which would only log it.
			throw se;
		} catch(Exception e) {
			Logger2.logWarning("Error during parsing (endElement) :");
			Logger2.logError(e);
		}
	}
}
