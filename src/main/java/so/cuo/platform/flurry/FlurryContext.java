/*
 * Builds a new map on each getFunctions call, with one function under the name
 * flurrySetUserGender, for the host to look up by name. dispose does nothing.
 */
package so.cuo.platform.flurry;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the Flurry functions by the names ActionScript calls.
 */
public class FlurryContext extends FREContext {

	@Override
	public Map<String, FREFunction> getFunctions() {
		Map<String, FREFunction> map = new HashMap<String, FREFunction>();
		map.put("flurrySetUserGender", new FlurrySetUserGender());
		return map;
	}

	@Override
	public void dispose() {
	}
}
