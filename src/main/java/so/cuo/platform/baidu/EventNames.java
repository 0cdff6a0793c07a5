/*
 * Status event codes that the listeners pass to dispatchStatusEventAsync; the script side receives
 * each value as the code of a StatusEvent, paired with a level string. BANNER_RECEIVE equals the
 * literal that BannerReadyTask sends.
 */
package so.cuo.platform.baidu;

public class EventNames {
	
	public static final String INTERSTITIAL_PRESENT="onInterstitialPresent";
	public static final String INTERSTITIAL_DISMISS="onInterstitialDismiss";
	public static final String INTERSTITIAL_RECEIVE="onInterstitialReceive";
	public static final String INTERSTITIAL_FAILED_RECEIVE="onInterstitialFailedReceive";
	public static final String INTERSTITIAL_LEAVE_APPLICATION="onInterstitialLeaveApplication";
	public static final String BANNER_PRESENT = "onBannerPresent";
	public static final String BANNER_DISMISS="onBannerDismiss";
	public static final String BANNER_RECEIVE="onBannerReceive";
	public static final String POINTS_CHANGED = "onPointsChanged";
	public static final String BANNER_FAILED_RECEIVE="onBannerFailedReceive";
	public static final String BANNER_LEAVE_APPLICATION="onBannerLeaveApplication";
}
