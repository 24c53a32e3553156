// Stand-in for the EasyUpiPayment library (dev.shreyaspatil.easyupipayment), which the build does not
// fetch. It opens no UPI app: startPayment() answers the listener at once with onTransactionCompleted
// and a FAILURE transaction (ids from the builder), unless a test set another status with
// setOutcomeForTest(TransactionStatus).
package dev.shreyaspatil.easyupipayment;

import android.app.Activity;

import dev.shreyaspatil.easyupipayment.listener.PaymentStatusListener;
import dev.shreyaspatil.easyupipayment.model.PaymentApp;
import dev.shreyaspatil.easyupipayment.model.TransactionDetails;
import dev.shreyaspatil.easyupipayment.model.TransactionStatus;

public class EasyUpiPayment {

    static TransactionStatus outcome = TransactionStatus.FAILURE;

    String transactionId;
    String transactionRefId;
    PaymentStatusListener paymentStatusListener;

    EasyUpiPayment(Builder builder) {
        transactionId = builder.transactionId;
        transactionRefId = builder.transactionRefId;
    }

    // Only tests call this: the status the next startPayment() calls report (FAILURE by default).
    public static void setOutcomeForTest(TransactionStatus status) {
        outcome = status;
    }

    public void setPaymentStatusListener(PaymentStatusListener listener) {
        paymentStatusListener = listener;
    }

    public void startPayment() {
        paymentStatusListener.onTransactionCompleted(new TransactionDetails(transactionId, transactionRefId, outcome));
    }

    public static class Builder {

        String transactionId;
        String transactionRefId;

        public Builder(Activity activity) {
        }

        public Builder with(PaymentApp paymentApp) {
            return this;
        }

        public Builder setPayeeVpa(String vpa) {
            return this;
        }

        public Builder setPayeeName(String name) {
            return this;
        }

        public Builder setTransactionId(String id) {
            transactionId = id;
            return this;
        }

        public Builder setTransactionRefId(String refId) {
            transactionRefId = refId;
            return this;
        }

        public Builder setPayeeMerchantCode(String code) {
            return this;
        }

        public Builder setDescription(String description) {
            return this;
        }

        public Builder setAmount(String amount) {
            return this;
        }

        public EasyUpiPayment build() {
            return new EasyUpiPayment(this);
        }
    }
}
