// Stand-in for the PhonePe intent SDK's request builder; the stand-in sends nothing, so the
// values are not kept.
package com.phonepe.intent.sdk.api;

public class B2BPGRequestBuilder {

    public B2BPGRequestBuilder setData(String data) {
        return this;
    }

    public B2BPGRequestBuilder setChecksum(String checksum) {
        return this;
    }

    public B2BPGRequestBuilder setUrl(String url) {
        return this;
    }

    public B2BPGRequest build() {
        return new B2BPGRequest();
    }
}
