/*
 * Holds the ad state that the native commands work on: one banner view, the two containers that
 * place it, and one interstitial. getFunctions maps each function name to a command object, and
 * that object receives this context on each call. The listeners report back through this context's
 * status events. The show and init banner commands call removeAdViews first, and dispose clears
 * the listeners.
 */
package so.cuo.platform.baidu;

import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.RelativeLayout;

import com.adobe.fre.FREContext;
import com.baidu.mobads.AdView;
import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.appoffers.OffersManager;

import java.util.HashMap;
import java.util.Map;

import so.cuo.platform.baidu.command.AddPointsCommand;
import so.cuo.platform.baidu.command.GetPointsCommand;
import so.cuo.platform.baidu.command.HideBannerCommand;
import so.cuo.platform.baidu.command.InitBannerCommand;
import so.cuo.platform.baidu.command.InitInterstitialCommand;
import so.cuo.platform.baidu.command.IsInterstitialReadyCommand;
import so.cuo.platform.baidu.command.LoadInterstitialCommand;
import so.cuo.platform.baidu.command.ShowBannerAbsoluteCommand;
import so.cuo.platform.baidu.command.ShowBannerCommand;
import so.cuo.platform.baidu.command.ShowInterstitialCommand;
import so.cuo.platform.baidu.command.ShowOffersCommand;

public class BaiduContext extends FREContext {
	
	/**
	 * Set by BaiduExtension.createContext to the newest context; dispose compares against it
	 * before clearing the points listener.
	 */
	public static BaiduContext current;
	/**
	 * Full-screen container for grid-positioned banners, created on first use by ShowBannerCommand
	 * and kept for reuse.
	 */
	public RelativeLayout bannerContainer;
	/**
	 * Replaced by each InitBannerCommand; null before the first one and after dispose.
	 */
	public AdView bannerView;
	public InterstitialAd interstitialAd;
	/**
	 * Full-screen container for pixel-positioned banners, created on first use by
	 * ShowBannerAbsoluteCommand.
	 */
	public AbsoluteLayout absoluteContainer;
	public BaiduContext()
	{
		super();
		// Points changes are sent to a listener bound to this context from construction on.
		OffersManager.setPointsChangeListener(new PointsListener(this));
	}

	
	/**
	 * Does nothing until a banner exists. The banner is removed from both containers, and
	 * removeView has no effect on the one that does not hold it. Each container is then taken off
	 * its parent but stays referenced, so a show command can attach it again.
	 */
	public void removeAdViews()
	{
		if(null!=bannerView)
		{
			if(null!=bannerView.getParent())
			{
				if(null!=bannerContainer)
				{
					bannerContainer.removeView(bannerView);
				}
				if(null!=absoluteContainer)
				{
					absoluteContainer.removeView(bannerView);
				}
			}
			if(null!=bannerContainer&&null!=bannerContainer.getParent())
			{
				// getParent returns a ViewParent, so removal needs the ViewGroup cast.
				if(bannerContainer.getParent() instanceof ViewGroup)
				{
					ViewGroup parent=(ViewGroup)(bannerContainer.getParent());
					parent.removeView(bannerContainer);
				}
			}
			if(null!=absoluteContainer&&null!=absoluteContainer.getParent())
			{
				if(absoluteContainer.getParent() instanceof ViewGroup)
				{
					ViewGroup parent=(ViewGroup)(absoluteContainer.getParent());
					parent.removeView(absoluteContainer);
				}
			}
		}
	}

	@Override
	public void dispose() {
		if(bannerView!=null)
		{
			// removeAdViews has to run before bannerView is nulled, because it does nothing when
			// bannerView is null.
			removeAdViews();
			bannerView.setListener(null);
			bannerView=null;
		}
		if(interstitialAd!=null)
		{
			interstitialAd.setListener(null);
			interstitialAd=null;
		}
		// Only the current context holds the points listener; an older one's was replaced already.
		if(current==this)
		{
			OffersManager.setPointsChangeListener(null);
		}

	}
	
	@Override
	public Map getFunctions()
	 {
		 // Keys are the FunctionNames strings the script side calls by; each context builds its
		 // own command objects.
		 Map map=new HashMap(); 
		 map.put(FunctionNames.INIT_INTERSTITIAL, new InitInterstitialCommand());
		 map.put(FunctionNames.CACHE_INTERSTITIAL, new LoadInterstitialCommand());
		 map.put(FunctionNames.IS_INTERSTITIAL_READY, new IsInterstitialReadyCommand());
		 map.put(FunctionNames.SHOW_INTERSTITIAL, new ShowInterstitialCommand());
		 map.put(FunctionNames.HIDE_BANNER,new HideBannerCommand());
		 map.put(FunctionNames.INIT_BANNER, new InitBannerCommand());
		 map.put(FunctionNames.SHOW_BANNER, new ShowBannerCommand());
		 map.put(FunctionNames.SHOW_BANNER_ABSOLUTE, new ShowBannerAbsoluteCommand());
		 map.put(FunctionNames.SHOW_OFFERS, new ShowOffersCommand());
		 map.put(FunctionNames.ADD_POINTS, new AddPointsCommand());
		 map.put(FunctionNames.GET_POINTS, new GetPointsCommand());
		 return map;
	 }
	 
}
