package so.cuo.platform.baidu;

import com.baidu.mobads.AdView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Reports the banner size as "width_height", for example "320_50".
 */
class BannerReadyTask extends TimerTask
{
	final BannerListener owner;
	final Timer timer;
	BannerReadyTask(BannerListener owner,Timer timer)
	{
		this.owner=owner;
		this.timer=timer;
	}
	@Override
	public void run()
	{
		// The task is its timer's only one: the timer's thread ends after it.
		timer.cancel();
		AdView bannerView=this.owner.context.bannerView;
		// Nothing is reported when the banner was disposed during the delay.
		if(bannerView==null)
		{
			return;
		}
		String widthAndHeight=bannerView.getWidth()+"_"+bannerView.getHeight();
		this.owner.context.dispatchStatusEventAsync("onBannerReceive", widthAndHeight);
	}
}
