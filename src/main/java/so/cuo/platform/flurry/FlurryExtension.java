package so.cuo.platform.flurry;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

/**
 * Entry point AIR loads to reach the Flurry functions.
 */
public class FlurryExtension implements FREExtension {

	@Override
	public FREContext createContext(String contextType) {
		return new FlurryContext();
	}

	@Override
	public void dispose() {
	}

	@Override
	public void initialize() {
	}
}
