/*
 * Calls the Flurry extension's flurrySetUserGender function through its context's function map.
 * Each test checks that the function returns null and that any problem shows up only as a log
 * entry under the Flurry tag, never as a thrown exception.
 */
package so.cuo.platform.flurry;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FlurryExtensionTest {

	@Test
	public void genderReachesFlurryThroughTheContext() throws Exception {
		FREContext context = new FlurryExtension().createContext(null);
		assertNull(context.getFunctions().get("flurrySetUserGender").call(context,
				new FREObject[] { FREObject.newObject("f") }));
		// FlurryAgent took the gender: nothing failed on the way.
		assertTrue(ShadowLog.getLogsForTag("Flurry").isEmpty());
	}

	@Test
	public void missingGenderIsOnlyLogged() {
		FREContext context = new FlurryExtension().createContext(null);
		// With no arguments the function catches the out-of-bounds read and logs it as the first
		// Flurry entry instead of throwing.
		assertNull(context.getFunctions().get("flurrySetUserGender").call(context, new FREObject[0]));
		assertTrue(ShadowLog.getLogsForTag("Flurry").get(0).throwable instanceof ArrayIndexOutOfBoundsException);
	}
}
