/*
 * Starts loading the interstitial created by InitInterstitialCommand and returns null; argument 0
 * is read but its value is not used.
 */
package so.cuo.platform.baidu.command;

import com.adobe.fre.FREObject;

import so.cuo.platform.baidu.BaiduContext;

public class LoadInterstitialCommand extends BaseCommand 
{	
	@Override
	protected FREObject execute(BaiduContext context,FREObject[] args) 
	{
		FREObject returnValue=null;
		this.getInt(args, 0);
		super.execute(context,args);
		context.interstitialAd.loadAd();
		return returnValue;
	}
}
