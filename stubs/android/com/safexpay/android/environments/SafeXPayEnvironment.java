// Stand-in for the SafeXPay payment SDK's environment choice.
package com.safexpay.android.environments;

public class SafeXPayEnvironment {

    public enum Environment {
        TEST
    }
}
