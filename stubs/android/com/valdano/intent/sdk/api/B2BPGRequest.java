// Stand-in for the "valdano" intent payment SDK's request object; the stand-in sends nothing, so it
// holds nothing.
package com.valdano.intent.sdk.api;

public class B2BPGRequest {
}
