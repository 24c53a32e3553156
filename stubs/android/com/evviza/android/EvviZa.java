// Stand-in for the EvviZa payment SDK (com.evviza.android), which no registry serves. It takes no
// payment: Builder.start() answers the callback at once with onPaymentCancelled. The builder's values
// are not kept.
package com.evviza.android;

import android.app.Activity;
import android.content.Context;

import com.evviza.android.environments.EvviZaEnvironment;
import com.evviza.android.listener.EvviZaPaymentCallback;

public class EvviZa {

    public static class Builder {

        EvviZaPaymentCallback callback;

        public Builder(Activity activity, Context context, EvviZaPaymentCallback callback) {
            this.callback = callback;
        }

        public Builder setMerchantDetail(String aggregatorId, String merchantId, String merchantKey) {
            return this;
        }

        public Builder setEnvironment(EvviZaEnvironment.Environment environment) {
            return this;
        }

        public Builder setOrderId(String orderId) {
            return this;
        }

        public Builder setAmount(int amount) {
            return this;
        }

        public Builder setTransactionMode(String currency, String txnType, String channel, String country) {
            return this;
        }

        public Builder setResponseUrl(String successUrl, String failureUrl) {
            return this;
        }

        public Builder setchecksum(boolean checksum) {
            return this;
        }

        public void start() {
            callback.onPaymentCancelled("Payment cancelled");
        }
    }
}
