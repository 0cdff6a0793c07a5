/*
 * Entry point of the native extension: each createContext builds a new BaiduContext and records it
 * as current, and dispose disposes and clears that one.
 */
package so.cuo.platform.baidu;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class BaiduExtension implements FREExtension {

	@Override
	public FREContext createContext(String contextType) {
		BaiduContext.current = new BaiduContext();
		return BaiduContext.current;
	}

	@Override
	public void dispose() {
		BaiduContext.current.dispose();
		BaiduContext.current = null;
	}

	@Override
	public void initialize() {
	}
	

}
