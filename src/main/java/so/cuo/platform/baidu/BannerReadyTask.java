package so.cuo.platform.baidu;

import java.util.TimerTask;

/**
 * Reports the banner size as "width_height", for example "320_50".
 */
class BannerReadyTask extends TimerTask
{
	final BannerListener owner;
	BannerReadyTask(BannerListener owner)
	{
		this.owner=owner;
	}
	@Override
	public void run()
	{
		// Fails if the banner was disposed during the delay.
		String widthAndHeight=this.owner.context.bannerView.getWidth()+"_"+this.owner.context.bannerView.getHeight();
		this.owner.context.dispatchStatusEventAsync("onBannerReceive", widthAndHeight);
	}
}
