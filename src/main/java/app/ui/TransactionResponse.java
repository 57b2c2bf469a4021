package app.ui;

/**
 * Web-service response of a transaction validation, holding a {@link CancelTransactionResult}.
 */
public class TransactionResponse extends ResponseWrapper<CancelTransactionResult> {

    private CancelTransactionResult cancelTransactionResult;

    public CancelTransactionResult getCancelTransactionResult() {
        return cancelTransactionResult;
    }

    public void setCancelTransactionResult(CancelTransactionResult cancelTransactionResult) {
        this.cancelTransactionResult = cancelTransactionResult;
    }
}
