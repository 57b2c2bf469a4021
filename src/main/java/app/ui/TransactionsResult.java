/*
 * Serializable holder for a linking identifier, a blocked flag and a list of Transaction objects,
 * exposed through plain getters and setters; the constructor logs a debug message through Logger2.
 */
package app.ui;

import java.io.Serializable;
import java.util.ArrayList;

public class TransactionsResult implements Serializable {

    private static final long serialVersionUID = 1L;


    private String uniqueIdLinkToTransaction;


    private Boolean isBlocked = Boolean.valueOf("");

    /**
     * Serializing this object also serializes each list element, so Transaction must itself be
     * serializable or writeObject fails.
     */
    private ArrayList<Transaction> transactions = new ArrayList<Transaction>();

    public TransactionsResult() {
        Logger2.logDebug("FindTransactionsResult cree (constructeur)");
    }

    public Boolean isIsBlocked() {
        return isBlocked;
    }

    public void setIsBlocked(Boolean isBlocked) {
        this.isBlocked = isBlocked;
    }

    /**
     * Returns the live list, so changes made by the caller show up in this object.
     */
    public ArrayList<Transaction> getTransactions() {
        return transactions;
    }

    public void setTransactions(ArrayList<Transaction> transactions) {
        this.transactions = transactions;
    }

    public String getUniqueIdLinkToTransaction() {
        return uniqueIdLinkToTransaction;
    }

    public void setUniqueIdLinkToTransaction(String uniqueIdLinkToTransaction) {
        this.uniqueIdLinkToTransaction = uniqueIdLinkToTransaction;
    }
}
