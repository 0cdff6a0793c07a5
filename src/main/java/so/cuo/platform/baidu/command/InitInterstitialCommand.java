/*
 * Creates the interstitial once, storing the app id and secret from arguments 0 and 1 and
 * attaching an InterstitialListener. Later calls return null without touching the existing ad, so
 * credentials passed then are not applied.
 */
package so.cuo.platform.baidu.command;

import com.adobe.fre.FREObject;
import com.baidu.mobads.InterstitialAd;

import so.cuo.platform.baidu.BaiduContext;
import so.cuo.platform.baidu.InterstitialListener;

public class InitInterstitialCommand extends BaseCommand {

	@Override
	protected FREObject execute(BaiduContext context, FREObject[] args) {
		super.execute(context, args);
		if (null == context.interstitialAd) {
			context.interstitialAd = new InterstitialAd(context.getActivity());
			InterstitialAd.setAppSid(context.getActivity(),
					this.getString(args, 0));
			InterstitialAd.setAppSec(context.getActivity(),
					this.getString(args, 1));
			context.interstitialAd.setListener(new InterstitialListener(context));
		}
		return null;
	}
}
