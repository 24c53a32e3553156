// Stand-in for the PhonePe intent SDK's request object; the stand-in sends nothing, so it
// holds nothing.
package com.phonepe.intent.sdk.api;

public class B2BPGRequest {
}
