/*
 * Turns banner ad callbacks into status events on the context. A click carries the ad's JSON as
 * text, a failure carries the reason string, and the other callbacks carry "AD_BAIDU_LEVEL". The
 * ready callback is deferred to BannerReadyTask, which reports the measured size as width_height,
 * for example "320_50".
 */
package so.cuo.platform.baidu;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;

import java.util.Timer;

import org.json.JSONObject;

public class BannerListener implements AdViewListener
{
	/**
	 * Package-private so BannerReadyTask can reach the context and its bannerView.
	 */
	BaiduContext context;
	public BannerListener(BaiduContext context)
	{
		this.context=context;
	}

	@Override
	public void onAdClick(JSONObject arg0) 
	{
		this.context.dispatchStatusEventAsync(EventNames.BANNER_LEAVE_APPLICATION, arg0.toString());
	}

	@Override
	public void onAdFailed(String arg0) 
	{
		this.context.dispatchStatusEventAsync(EventNames.BANNER_FAILED_RECEIVE, arg0);
	}

	@Override
	public void onAdReady(AdView arg0) 
	{
		// Delays the ready event by 300 ms so the view has been measured; each ready callback has
		// its own timer, which the task cancels when it runs.
		Timer timer=new Timer();
		timer.schedule(new BannerReadyTask(this,timer),300);
	}

	@Override
	public void onAdShow(JSONObject arg0) 
	{
		this.context.dispatchStatusEventAsync(EventNames.BANNER_PRESENT, "AD_BAIDU_LEVEL");
	}

	@Override
	public void onAdSwitch() 
	{
		// The switch and video events use literal codes that have no constant in EventNames.
		this.context.dispatchStatusEventAsync("onAdSwitch", "AD_BAIDU_LEVEL");
	}

	@Override
	public void onVideoClickAd() 
	{
		this.context.dispatchStatusEventAsync("onVideoClickAd", "AD_BAIDU_LEVEL");
	}

	@Override
	public void onVideoClickClose() 
	{
		this.context.dispatchStatusEventAsync("onVideoClickClose", "AD_BAIDU_LEVEL");
	}

	@Override
	public void onVideoClickReplay() 
	{
		this.context.dispatchStatusEventAsync("onVideoClickReplay", "AD_BAIDU_LEVEL");
	}

	@Override
	public void onVideoError() 
	{
		this.context.dispatchStatusEventAsync("onVideoError", "AD_BAIDU_LEVEL");
	}

	@Override
	public void onVideoFinish() 
	{
		this.context.dispatchStatusEventAsync("onVideoFinish", "AD_BAIDU_LEVEL");
	}

	@Override
	public void onVideoStart() 
	{
		this.context.dispatchStatusEventAsync("onVideoStart", "AD_BAIDU_LEVEL");
	}
}
