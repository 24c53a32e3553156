// Stand-in for the EvviZa payment SDK's callback interface; the stand-in EvviZa.Builder.start()
// answers onPaymentCancelled.
package com.evviza.android.listener;

public interface EvviZaPaymentCallback {

    void onPaymentComplete(String txn_response, String pg_details, String fraud_details, String other_details);

    void onPaymentCancelled(String reasonMessage);

    void onInitiatePaymentError(String reasonMessage);

    void onInitiatePaymentFailure(String txn_response, String pg_details, String fraud_details, String other_details);
}
