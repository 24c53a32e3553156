// Stand-in for the EasyUpiPayment library's listener interface: the callbacks that the stand-in
// EasyUpiPayment.startPayment() answers.
package dev.shreyaspatil.easyupipayment.listener;

import dev.shreyaspatil.easyupipayment.model.TransactionDetails;

public interface PaymentStatusListener {

    void onTransactionCompleted(TransactionDetails transactionDetails);

    void onTransactionCancelled();
}
