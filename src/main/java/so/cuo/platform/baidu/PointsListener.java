/*
 * Registered by the BaiduContext constructor; it reports each points change as an onPointsChanged
 * event whose level is the number as decimal text, so 25 becomes "25".
 */
package so.cuo.platform.baidu;

import com.baidu.mobads.appoffers.PointsChangeListener;

class PointsListener implements PointsChangeListener
{
	final BaiduContext context;

	PointsListener(BaiduContext context)
	{
		this.context=context;
	}
	
	@Override
	public void onPointsChanged(int earnedPoints) 
	{
		this.context.dispatchStatusEventAsync(EventNames.POINTS_CHANGED, earnedPoints+"");
	}
}
