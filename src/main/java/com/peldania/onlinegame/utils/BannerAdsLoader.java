// Stand-in for the ad service's banner loader: the ad service is not part of this build, so this
// class loads nothing.
package com.peldania.onlinegame.utils;

import android.content.Context;

public class BannerAdsLoader {

    public BannerAdsLoader(Context context, String type) {
    }
}
