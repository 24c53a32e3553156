// Stand-in for the "valdano" intent payment SDK's environment choice.
package com.valdano.intent.sdk.api.models;

public enum PhonePeEnvironment {
    SANDBOX,
    RELEASE
}
