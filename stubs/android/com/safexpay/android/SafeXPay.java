// Stand-in for the SafeXPay payment SDK (com.safexpay.android), which no registry serves. It takes no
// payment: Builder.start() answers the callback at once with onPaymentCancelled. The builder's values
// are not kept.
package com.safexpay.android;

import android.app.Activity;
import android.content.Context;

import com.safexpay.android.environments.SafeXPayEnvironment;
import com.safexpay.android.listener.SafeXPayPaymentCallback;

public class SafeXPay {

    public static class Builder {

        SafeXPayPaymentCallback callback;

        public Builder(Activity activity, Context context, SafeXPayPaymentCallback callback) {
            this.callback = callback;
        }

        public Builder setMerchantDetail(String aggregatorId, String merchantId, String merchantKey) {
            return this;
        }

        public Builder setEnvironment(SafeXPayEnvironment.Environment environment) {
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
