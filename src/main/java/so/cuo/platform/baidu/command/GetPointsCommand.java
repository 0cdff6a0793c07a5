/*
 * Returns the current offers points balance for the activity as an FRE int, or null when newObject
 * throws FREWrongThreadException.
 */
package so.cuo.platform.baidu.command;

import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;
import com.baidu.mobads.appoffers.OffersManager;

import so.cuo.platform.baidu.BaiduContext;

public class GetPointsCommand extends BaseCommand 
{	
	@Override
	protected FREObject execute(BaiduContext context,FREObject[] args) 
	{
		super.execute(context,args);
		FREObject returnValue=null;
		int points=OffersManager.getPoints(context.getActivity());
		try {
			returnValue = FREObject.newObject(points);
		} catch (FREWrongThreadException e) {
			e.printStackTrace();
		}
		return returnValue ;
	}
}
