/*
 * Adjusts the offers points balance by the signed amount in argument 0 and returns as an FRE
 * boolean whether the offers manager accepted the change.
 */
package so.cuo.platform.baidu.command;

import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;
import com.baidu.mobads.appoffers.OffersManager;

import so.cuo.platform.baidu.BaiduContext;

public class AddPointsCommand extends BaseCommand 
{	
	@Override
	protected FREObject execute(BaiduContext context,FREObject[] args) 
	{
		super.execute(context,args);
		FREObject returnValue=null;
		int points=this.getInt(args, 0);
		boolean successful=false;
		// A negative amount is subtracted by its magnitude, so -30 calls subPoints with 30; zero
		// makes no call and yields false.
		if(points>0)
		{
			successful=OffersManager.addPoints(context.getActivity(),points);
		}
		else if(points<0)
		{
			successful=OffersManager.subPoints(context.getActivity(),-points);
		}
		else
		{
			successful=false;
		}
		try {
			returnValue = FREObject.newObject(successful);
		} catch (FREWrongThreadException e) {
			// When the boolean cannot be created on this thread, the command returns null.
			e.printStackTrace();
		}
		return returnValue ;
	}
}
