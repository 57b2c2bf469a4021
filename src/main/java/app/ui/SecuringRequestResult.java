/*
 * Plain holder of a securing request's outcome, serializable so SecurityFormFragment can read it
 * back from its activity's intent extras and hand it to the transaction validation along with the
 * typed PIN.
 */
package app.ui;

import java.io.Serializable;

/**
 * Result of a securing request: the transaction to confirm, how the code was delivered and
 * where to go once confirmed.
 */
public class SecuringRequestResult implements Serializable {

    /**
     * False until set, as with any unset boolean field; the object fields below stay null until
     * their setters run.
     */
    private boolean showTransactionConfirmation;
    private SpidLink spidLink;
    private Transaction transaction;
    private OtpDeliveringResult otpDeliveringResult;

    public boolean getShowTransactionConfirmation() { return showTransactionConfirmation; }
    public void setShowTransactionConfirmation(boolean showTransactionConfirmation) { this.showTransactionConfirmation = showTransactionConfirmation; }
    public SpidLink getSpidLink() { return spidLink; }
    public void setSpidLink(SpidLink spidLink) { this.spidLink = spidLink; }
    public Transaction getTransaction() { return transaction; }
    public void setTransaction(Transaction transaction) { this.transaction = transaction; }
    public OtpDeliveringResult getOtpDeliveringResult() { return otpDeliveringResult; }
    public void setOtpDeliveringResult(OtpDeliveringResult otpDeliveringResult) { this.otpDeliveringResult = otpDeliveringResult; }
}
