/*
 * Drives the Baidu extension's functions on a Robolectric activity through the same
 * name-to-FREFunction map that ActionScript uses. It checks the status events each call adds to
 * the context, where the banner sits in the view tree, whether the interstitial is ready, and the
 * stored points. Each test gets a fresh activity, extension and context from start. The call
 * helper wraps arguments and then runs the main looper, and awaitEvent polls for events that
 * arrive later. Tests also read context fields such as bannerView, bannerContainer,
 * absoluteContainer and interstitialAd to check where views sit after each call.
 */
package so.cuo.platform.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.AbsoluteLayout;
import android.widget.RelativeLayout;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BaiduExtensionTest {
	private Activity activity;
	private BaiduExtension extension;
	private BaiduContext context;
	/**
	 * The function table is taken once per test from the context, and call looks functions up in
	 * it by name.
	 */
	private Map<String, FREFunction> functions;

	@Before
	public void start() {
		// setup() takes the activity through to visible, so views added to it attach to a window,
		// and the banner only reports when it is attached.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The activity is set before the context is made so that getActivity on the new context
		// returns it.
		FREContext.setHostActivity(activity);
		extension = new BaiduExtension();
		context = (BaiduContext) extension.createContext(null);
		functions = context.getFunctions();
	}

	/** Calls a function as ActionScript does: ints and Strings become FREObjects. */
	private FREObject call(String name, Object... args) throws Exception {
		// Integer arguments become int values and every other argument is cast to String. For
		// example, call(INIT_BANNER, 0, 0, "sid", "sec") passes two ints and then two strings, and
		// any other type throws ClassCastException.
		FREObject[] objects = new FREObject[args.length];
		for (int i = 0; i < args.length; i++) {
			objects[i] = args[i] instanceof Integer ? FREObject.newObject((Integer) args[i])
					: FREObject.newObject((String) args[i]);
		}
		FREObject result = functions.get(name).call(context, objects);
		// Runs the work posted to the main looper, so its events and view changes are visible when
		// call returns.
		shadowOf(Looper.getMainLooper()).idle();
		return result;
	}

	private void awaitEvent(String event) throws InterruptedException {
		// Polls at most 40 times, 50 ms apart (about two seconds), and runs the main looper each
		// time, for events that arrive after a delay such as the banner receive.
		for (int i = 0; i < 40 && !context.statusEvents.contains(event); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The message lists the events that did arrive, so a timeout shows what was seen instead.
		assertTrue(context.statusEvents + " lacks " + event, context.statusEvents.contains(event));
	}

	@Test
	public void contextHoldsAllFunctionsAndDisposeUnhooksTheAds() throws Exception {
		// The map must hold exactly these eleven names, with no extras.
		assertEquals(new HashSet<String>(Arrays.asList("baiduHideBanner", "baiduShowBannerAbsolute",
				"baiduShowBanner", "baiduInitBanner", "baiduInitInterstitial", "baiduIsInterstitialReady",
				"baiduShowInterstitial", "baiduCacheInterstitial", "baiduShowOffers", "baiduGetPoints",
				"baiduAddPoints")), functions.keySet());
		call(FunctionNames.INIT_BANNER, 0, 0, "sid", "sec");
		call(FunctionNames.SHOW_BANNER, 5);
		call(FunctionNames.INIT_INTERSTITIAL, "sid", "sec");
		com.baidu.mobads.AdView banner = context.bannerView;
		com.baidu.mobads.InterstitialAd interstitial = context.interstitialAd;
		// Waiting here makes sure a banner has been delivered before dispose, so the checks below
		// cover a live ad.
		awaitEvent("onBannerReceive 320_50");

		extension.dispose();
		assertNull(BaiduContext.current);
		assertNull(banner.getParent());
		assertNull(context.bannerContainer.getParent());
		// After dispose the listeners must be detached, so a click on the old banner and a fresh
		// interstitial load must add no events.
		int events = context.statusEvents.size();
		banner.performClick();
		interstitial.loadAd();
		assertEquals(events, context.statusEvents.size());
	}

	@Test
	public void disposeWithinTheBannerDelayFailsNowhere() throws Exception {
		// Failures on any thread are collected by swapping the default uncaught handler, because a
		// crash in delayed banner work would not surface on the test thread.
		List<Throwable> failures = Collections.synchronizedList(new ArrayList<Throwable>());
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> failures.add(e));
		try {
			call(FunctionNames.INIT_BANNER, 0, 0, "sid", "sec");
			call(FunctionNames.SHOW_BANNER, 5);
			extension.dispose();
			// Gives delayed work started by SHOW_BANNER time to run against the disposed context.
			Thread.sleep(500);
		} finally {
			// Restoring the previous handler keeps later tests unaffected.
			Thread.setDefaultUncaughtExceptionHandler(previous);
		}
		assertEquals(Collections.emptyList(), failures);
	}

	@Test
	public void bannerShowsReportsItsSizeMovesAndHides() throws Exception {
		call(FunctionNames.INIT_BANNER, 0, 0, "sid", "sec");
		call(FunctionNames.SHOW_BANNER, 9);
		// Present is reported as soon as the call returns, while receive comes later and has to be
		// awaited.
		assertTrue(context.statusEvents.contains("onBannerPresent AD_BAIDU_LEVEL"));
		awaitEvent("onBannerReceive 320_50");
		context.bannerView.performClick();
		// The click passes an empty JSON object, whose text is {}.
		assertTrue(context.statusEvents.contains("onBannerLeaveApplication {}"));

		// Moves the banner into absoluteContainer at x 10, y 20 and detaches the relative
		// container.
		call(FunctionNames.SHOW_BANNER_ABSOLUTE, 10, 20);
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) context.bannerView.getLayoutParams();
		assertSame(context.absoluteContainer, context.bannerView.getParent());
		assertEquals(10, lp.x);
		assertEquals(20, lp.y);
		assertNull(context.bannerContainer.getParent());

		// Hiding removes both the banner and the absolute container from their parents.
		call(FunctionNames.HIDE_BANNER);
		assertNull(context.bannerView.getParent());
		assertNull(context.absoluteContainer.getParent());
	}

	@Test
	public void bannerWithoutSidFails() throws Exception {
		call(FunctionNames.INIT_BANNER, 0, 0, "", "sec");
		call(FunctionNames.SHOW_BANNER, 1);
		// An empty sid makes the banner report failure when it is attached, and that is the first
		// event.
		assertEquals("onBannerFailedReceive no app sid", context.statusEvents.get(0));
	}

	@Test
	public void bannerPositionsMapToTheGridAndAnyOtherToTopCentre() throws Exception {
		int top = RelativeLayout.ALIGN_PARENT_TOP, bottom = RelativeLayout.ALIGN_PARENT_BOTTOM;
		int left = RelativeLayout.ALIGN_PARENT_LEFT, right = RelativeLayout.ALIGN_PARENT_RIGHT;
		int centreH = RelativeLayout.CENTER_HORIZONTAL, centreV = RelativeLayout.CENTER_VERTICAL;
		// Positions 1 to 9 form a three-by-three grid read row by row from the top left, so 7 is
		// left and bottom. Position 0 and the out-of-range 10 both fall back to top centre.
		int[][] expected = { { top, centreH }, { top, left }, { top, centreH }, { top, right }, { left, centreV },
				{ centreH, centreV }, { right, centreV }, { left, bottom }, { centreH, bottom }, { right, bottom },
				{ top, centreH } };
		call(FunctionNames.INIT_BANNER, 0, 0, "sid", "sec");
		for (int position = 0; position <= 10; position++) {
			call(FunctionNames.SHOW_BANNER, position);
			assertEquals("position " + position, rulesOf(expected[position]), rulesOfBanner());
		}
		// With no argument at all, the banner also goes to top centre.
		call(FunctionNames.SHOW_BANNER);
		assertEquals(rulesOf(expected[0]), rulesOfBanner());
	}

	private static Set<Integer> rulesOf(int... verbs) {
		Set<Integer> set = new HashSet<Integer>();
		for (int verb : verbs) {
			set.add(verb);
		}
		return set;
	}

	private Set<Integer> rulesOfBanner() {
		// getRules is indexed by verb, with 0 meaning unset, so the set holds every verb that is
		// in force.
		int[] rules = ((RelativeLayout.LayoutParams) context.bannerView.getLayoutParams()).getRules();
		Set<Integer> set = new HashSet<Integer>();
		for (int verb = 0; verb < rules.length; verb++) {
			if (rules[verb] != 0) {
				set.add(verb);
			}
		}
		return set;
	}

	@Test
	public void interstitialLoadsShowsAndReportsItsEvents() throws Exception {
		// The interstitial is not ready before init, nor after init alone; only CACHE_INTERSTITIAL
		// makes it ready.
		assertFalse(call(FunctionNames.IS_INTERSTITIAL_READY).getAsBool());
		call(FunctionNames.INIT_INTERSTITIAL, "sid", "sec");
		assertFalse(call(FunctionNames.IS_INTERSTITIAL_READY).getAsBool());
		call(FunctionNames.CACHE_INTERSTITIAL);
		assertTrue(call(FunctionNames.IS_INTERSTITIAL_READY).getAsBool());
		call(FunctionNames.SHOW_INTERSTITIAL);
		// The ad appears as the latest dialog. Clicking its content view and then dismissing it
		// produce the last two events.
		Dialog ad = ShadowDialog.getLatestDialog();
		assertTrue(ad.isShowing());
		((android.view.ViewGroup) ad.findViewById(android.R.id.content)).getChildAt(0).performClick();
		ad.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("onInterstitialReceive FULL_BAIDU_LEVEL", "onInterstitialPresent FULL_BAIDU_LEVEL",
				"onInterstitialLeaveApplication FULL_BAIDU_LEVEL", "onInterstitialDismiss FULL_BAIDU_LEVEL"),
				context.statusEvents);
	}

	@Test
	public void interstitialWithMissingArgumentsFailsToLoad() throws Exception {
		// With no arguments no sid is set, so the load below fails and the ad stays unready.
		call(FunctionNames.INIT_INTERSTITIAL);
		call(FunctionNames.CACHE_INTERSTITIAL);
		assertEquals(Arrays.asList("onInterstitialFailedReceive no app sid"), context.statusEvents);
		assertFalse(call(FunctionNames.IS_INTERSTITIAL_READY).getAsBool());
	}

	@Test
	public void pointsAreAddedSubtractedAndStoredEncrypted() throws Exception {
		assertTrue(call(FunctionNames.ADD_POINTS, 5).getAsBool());
		assertTrue(call(FunctionNames.ADD_POINTS, -2).getAsBool());
		assertEquals(3, call(FunctionNames.GET_POINTS).getAsInt());
		assertEquals(Arrays.asList("onPointsChanged 5", "onPointsChanged 3"), context.statusEvents);
		// Reads the value the extension stores in this preferences file under this key. It must
		// equal neither the plain total nor its Base64 decoding.
		SharedPreferences prefs = activity.getSharedPreferences("89438CB21161B4222CE47F9AD5AC0A2E", 0);
		String stored = prefs.getString("41E9FCD8ED9F27A38F3526F9D2B74D3C", null);
		assertNotEquals("3", stored);
		assertNotEquals("3", new String(android.util.Base64.decode(stored, 0)));
	}

	@Test
	public void zeroOrTooManyPointsAreRefused() throws Exception {
		call(FunctionNames.ADD_POINTS, 4);
		// Starting from 4 points, adding 0 is refused, adding -5 is refused (it would take the
		// total to -1), and a string value is refused as well.
		assertFalse(call(FunctionNames.ADD_POINTS, 0).getAsBool());
		assertFalse(call(FunctionNames.ADD_POINTS, -5).getAsBool());
		assertFalse(call(FunctionNames.ADD_POINTS, "7").getAsBool());
		assertEquals(4, call(FunctionNames.GET_POINTS).getAsInt());
		// Only the first add produced an event; refused adds report nothing.
		assertEquals(Arrays.asList("onPointsChanged 4"), context.statusEvents);
	}
}
