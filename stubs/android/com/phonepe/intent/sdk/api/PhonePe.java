// Stand-in for the PhonePe intent SDK (com.phonepe.intent.sdk.api), which no registry serves.
// init() keeps nothing; getImplicitIntent() gives a plain VIEW Intent aimed at the target package.
// With no such app present nothing is paid: on a device starting it fails (the caller catches it),
// and under Robolectric it is only recorded, with no result.
package com.phonepe.intent.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.phonepe.intent.sdk.api.models.PhonePeEnvironment;

public class PhonePe {

    public static void init(Context context, PhonePeEnvironment environment, String merchantId, String appId) {
    }

    public static Intent getImplicitIntent(Activity activity, B2BPGRequest request, String targetPackage) {
        return new Intent(Intent.ACTION_VIEW).setPackage(targetPackage);
    }
}
