// Stand-in for the EasyUpiPayment library's transaction status.
package dev.shreyaspatil.easyupipayment.model;

public enum TransactionStatus {
    SUCCESS,
    FAILURE,
    SUBMITTED
}
