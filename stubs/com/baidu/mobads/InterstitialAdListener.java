package com.baidu.mobads;

/**
 * Stand-in for the ad SDK's interstitial listener (an ad service, not rebuilt).
 */
public interface InterstitialAdListener {

	void onAdClick(InterstitialAd ad);

	void onAdDismissed();

	void onAdFailed(String reason);

	void onAdPresent();

	void onAdReady();
}
