/*
 * Names under which BaiduContext.getFunctions registers each command; the script side invokes a
 * native function by this exact string, so a rename here must be matched there.
 */
package so.cuo.platform.baidu;

public class FunctionNames {
	
	public static final String HIDE_BANNER="baiduHideBanner";
	public static final String SHOW_BANNER_ABSOLUTE = "baiduShowBannerAbsolute";
	public static final String SHOW_BANNER = "baiduShowBanner";
	public static final String INIT_BANNER = "baiduInitBanner";
	public static final String INIT_INTERSTITIAL = "baiduInitInterstitial";
	public static final String IS_INTERSTITIAL_READY = "baiduIsInterstitialReady";
	public static final String SHOW_INTERSTITIAL = "baiduShowInterstitial";
	public static final String CACHE_INTERSTITIAL = "baiduCacheInterstitial";
	public static final String SHOW_OFFERS = "baiduShowOffers";
	public static final String GET_POINTS = "baiduGetPoints";
	public static final String ADD_POINTS = "baiduAddPoints";
}
