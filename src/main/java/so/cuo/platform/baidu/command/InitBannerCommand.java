/*
 * Stores the app id and secret from arguments 2 and 3 with the ad SDK, then replaces any existing
 * banner with a new view wired to a fresh BannerListener. The old view is detached and its
 * listener cleared first, so it sends no more events.
 */
package so.cuo.platform.baidu.command;

import com.adobe.fre.FREObject;
import com.baidu.mobads.AdView;

import so.cuo.platform.baidu.BaiduContext;
import so.cuo.platform.baidu.BannerListener;

public class InitBannerCommand extends BaseCommand {

	@Override
	protected FREObject execute(BaiduContext context, FREObject[] args) {
		super.execute(context, args);
		// Arguments 0 and 1 are read but their values are not used.
		this.getInt(args, 0);
		this.getInt(args, 1);
		String sid = this.getString(args, 2);
		String sec = this.getString(args, 3);
		AdView.setAppSid(context.getActivity(), sid);
		AdView.setAppSec(context.getActivity(), sec);

		if (null != context.bannerView) {
			context.removeAdViews();
			context.bannerView.setListener(null);
		}
		context.bannerView = new AdView(context.getActivity());
		context.bannerView.setListener(new BannerListener(context));
		return null;
	}
}
