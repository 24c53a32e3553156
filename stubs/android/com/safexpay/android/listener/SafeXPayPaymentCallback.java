// Stand-in for the SafeXPay payment SDK's callback interface; the stand-in SafeXPay.Builder.start()
// answers onPaymentCancelled.
package com.safexpay.android.listener;

public interface SafeXPayPaymentCallback {

    void onPaymentComplete(String txn_response, String pg_details, String fraud_details, String other_details);

    void onPaymentCancelled(String reasonMessage);

    void onInitiatePaymentError(String reasonMessage);

    void onInitiatePaymentFailure(String txn_response, String pg_details, String fraud_details, String other_details);
}
