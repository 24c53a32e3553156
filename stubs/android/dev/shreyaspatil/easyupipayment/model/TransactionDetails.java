// Stand-in for the EasyUpiPayment library's transaction result: the ids and status that the stand-in
// EasyUpiPayment.startPayment() reports.
package dev.shreyaspatil.easyupipayment.model;

public class TransactionDetails {

    String transactionId;
    String transactionRefId;
    TransactionStatus transactionStatus;

    public TransactionDetails(String transactionId, String transactionRefId, TransactionStatus transactionStatus) {
        this.transactionId = transactionId;
        this.transactionRefId = transactionRefId;
        this.transactionStatus = transactionStatus;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getTransactionRefId() {
        return transactionRefId;
    }

    public TransactionStatus getTransactionStatus() {
        return transactionStatus;
    }
}
