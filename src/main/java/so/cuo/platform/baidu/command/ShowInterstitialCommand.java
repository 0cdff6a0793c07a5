/*
 * Shows the interstitial over the activity only when it is loaded; otherwise the call does
 * nothing, sends no event, and returns null.
 */
package so.cuo.platform.baidu.command;

import com.adobe.fre.FREObject;

import so.cuo.platform.baidu.BaiduContext;

public class ShowInterstitialCommand extends BaseCommand {

	@Override
	protected FREObject execute(BaiduContext context,FREObject[] args) {
		super.execute(context,args);

		if (context.interstitialAd.isAdReady()) {
			context.interstitialAd.showAd(context.getActivity());
		}
		return null;
	}
}
