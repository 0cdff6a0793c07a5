/*
 * Forwards the interstitial ad callbacks that InitInterstitialCommand registers as status events
 * on the context. Every event carries "FULL_BAIDU_LEVEL" as its level except a failure, which
 * carries the reason string passed in by the ad SDK.
 */
package so.cuo.platform.baidu;

import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;

public class InterstitialListener implements InterstitialAdListener{
	
	private BaiduContext context;
	public InterstitialListener(BaiduContext context)
	{
		this.context=context;
	}

	@Override
	public void onAdClick(InterstitialAd arg0) {
		// A click is reported as leaving the application.
		this.context.dispatchStatusEventAsync(EventNames.INTERSTITIAL_LEAVE_APPLICATION, "FULL_BAIDU_LEVEL");
	}

	@Override
	public void onAdDismissed() {
		this.context.dispatchStatusEventAsync(EventNames.INTERSTITIAL_DISMISS, "FULL_BAIDU_LEVEL");
	}

	@Override
	public void onAdFailed(String arg0) {
		this.context.dispatchStatusEventAsync(EventNames.INTERSTITIAL_FAILED_RECEIVE, arg0);
	}

	@Override
	public void onAdPresent() {
		this.context.dispatchStatusEventAsync(EventNames.INTERSTITIAL_PRESENT, "FULL_BAIDU_LEVEL");
	}

	@Override
	public void onAdReady() {
		this.context.dispatchStatusEventAsync(EventNames.INTERSTITIAL_RECEIVE, "FULL_BAIDU_LEVEL");
	}

}
