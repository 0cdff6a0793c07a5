/*
 * Answers whether an interstitial is loaded: false before InitInterstitialCommand has run,
 * otherwise the ad's own isAdReady. Returns null when the boolean cannot be created on this
 * thread.
 */
package so.cuo.platform.baidu.command;

import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

import so.cuo.platform.baidu.BaiduContext;

public class IsInterstitialReadyCommand extends BaseCommand {

	@Override
	protected FREObject execute(BaiduContext context, FREObject[] args) {
		super.execute(context, args);
		FREObject returnValue = null;
		try {
			if (null == context.interstitialAd) {
				returnValue = FREObject.newObject(false);
			} else {
				returnValue = FREObject
						.newObject(context.interstitialAd.isAdReady());
			}
		} catch (FREWrongThreadException e) {
			e.printStackTrace();
		}
		return returnValue;
	}
}
