/*
 * Fills a UnifiedNativeAdView from a loaded UnifiedNativeAd: the three text assets go into their
 * TextViews, those views are registered with the ad view, and the ad is attached last.
 */
package com.telraro.banglurumetro.Utility;

import android.widget.TextView;

import com.telraro.banglurumetro.R;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class NativeAds {

    /**
     * Binds a loaded native ad's headline, body and call to action into the ad_unified view.
     */
    public static void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        TextView headline = (TextView) adView.findViewById(R.id.ad_headline);
        TextView body = (TextView) adView.findViewById(R.id.ad_body);
        TextView callToAction = (TextView) adView.findViewById(R.id.ad_call_to_action);

        headline.setText(nativeAd.getHeadline());
        body.setText(nativeAd.getBody());
        callToAction.setText(nativeAd.getCallToAction());

        // Registering tells the ad view which child shows which asset; this is done before
        // setNativeAd attaches the ad.
        adView.setHeadlineView(headline);
        adView.setBodyView(body);
        adView.setCallToActionView(callToAction);
        adView.setNativeAd(nativeAd);
    }
}
