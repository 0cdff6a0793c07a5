/*
 * Detaches the banner and its containers through removeAdViews but keeps the view itself, so a
 * later show command can attach it again; returns null.
 */
package so.cuo.platform.baidu.command;

import com.adobe.fre.FREObject;

import so.cuo.platform.baidu.BaiduContext;

public class HideBannerCommand extends BaseCommand {
	
	@Override
	protected FREObject execute(BaiduContext context,FREObject[] args) {
		super.execute(context,args);
		context.removeAdViews();
		return null;
	}
}
