/*
 * Sets the offers app id and secret from arguments 0 and 1 on every call, then opens the offers
 * screen over the activity; returns null.
 */
package so.cuo.platform.baidu.command;

import com.adobe.fre.FREObject;
import com.baidu.mobads.appoffers.OffersManager;

import so.cuo.platform.baidu.BaiduContext;

public class ShowOffersCommand extends BaseCommand 
{	
	@Override
	protected FREObject execute(BaiduContext context,FREObject[] args) 
	{
		super.execute(context,args);
		OffersManager.setAppSid(this.getString(args, 0));
		OffersManager.setAppSec(this.getString(args, 1));
		OffersManager.showOffers(context.getActivity());
		return null;
	}
}
