/*
 * Shows the banner inside a full-screen RelativeLayout at one of nine positions picked by argument
 * 0. createLayoutParams turns the code into alignment rules. execute detaches the banner and
 * container from any earlier show and then adds both back, so calling it again just moves the
 * banner.
 */
package so.cuo.platform.baidu.command;

import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.adobe.fre.FREObject;

import so.cuo.platform.baidu.BaiduContext;

public class ShowBannerCommand extends BaseCommand {
	
	/**
	 * Codes 1 to 9 walk a 3x3 grid row by row from the top left: 1 to 3 are the top row, 4 to 6
	 * the middle and 7 to 9 the bottom. So 8 is bottom center and 6 is middle right, while 0 and
	 * any other value give top center.
	 */
	private LayoutParams createLayoutParams(int layoutPosition) {
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		switch (layoutPosition) {
		case 1:
			// The one-argument addRule sets the same TRUE value that the other cases pass
			// explicitly.
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			break;
		case 2:
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			break;
		case 3:
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			break;
		case 4:
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			break;
		case 5:
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			break;
		case 6:
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			break;
		case 7:
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			break;
		case 8:
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			break;
		case 9:
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			break;
		case 0:
		default:
			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		}
		return lp;
	}

	@Override
	protected FREObject execute(BaiduContext context,FREObject[] args) {
		super.execute(context,args);
		int layoutPosition=this.getInt(args, 0);
		if (context.bannerContainer == null) {
			context.bannerContainer = new RelativeLayout(context.getActivity());
		}
		// Without this detach, adding a banner or container that already has a parent would throw.
		context.removeAdViews();
		context.bannerContainer.addView(context.bannerView,createLayoutParams(layoutPosition));
		context.getActivity().addContentView(context.bannerContainer,
				new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		return null;
	}
}
