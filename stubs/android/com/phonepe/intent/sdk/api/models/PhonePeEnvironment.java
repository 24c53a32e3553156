// Stand-in for the PhonePe intent SDK's environment choice.
package com.phonepe.intent.sdk.api.models;

public enum PhonePeEnvironment {
    SANDBOX,
    RELEASE
}
