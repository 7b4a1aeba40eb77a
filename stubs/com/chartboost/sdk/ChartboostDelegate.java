// Stand-in for Chartboost's delegate (the ad service can't be had here): told of interstitials.
package com.chartboost.sdk;

public abstract class ChartboostDelegate {
    public void didDismissInterstitial(String location) {
    }

    public void didDisplayInterstitial(String location) {
    }
}
