/*
 * Places the banner with its top-left corner at pixel x and y from arguments 0 and 1, inside an
 * AbsoluteLayout that fills the activity's content area. For example, x 0 and y 100 put it at the
 * left edge, 100 pixels down.
 */
package so.cuo.platform.baidu.command;

import android.widget.AbsoluteLayout;
import android.widget.RelativeLayout;

import com.adobe.fre.FREObject;

import so.cuo.platform.baidu.BaiduContext;

public class ShowBannerAbsoluteCommand extends BaseCommand {

	@Override
	protected FREObject execute(BaiduContext context,FREObject[] args) {
		super.execute(context,args);
		int x=this.getInt(args, 0);
		int y=this.getInt(args, 1);
		if (context.absoluteContainer == null) {
			context.absoluteContainer = new AbsoluteLayout(context.getActivity());
		}
		AbsoluteLayout.LayoutParams lp=new AbsoluteLayout.LayoutParams(   
				AbsoluteLayout.LayoutParams.WRAP_CONTENT,   
				AbsoluteLayout.LayoutParams.WRAP_CONTENT,x,y);
		// A view that still has a parent cannot be added again, so the banner and both containers
		// are detached before they are re-added.
		context.removeAdViews();
		context.absoluteContainer.addView(context.bannerView, lp);
		context.getActivity().addContentView(context.absoluteContainer,
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		return null;
	}
}
