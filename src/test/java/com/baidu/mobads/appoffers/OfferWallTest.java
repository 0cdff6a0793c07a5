/*
 * Drives the offer wall through its JavaScript bridge under Robolectric. Before each test it
 * starts a local HTTP server and opens the wall through the baiduShowOffers function. It then
 * finds the OffersView in the dialog and takes its MobadsSdk bridge object. The bridge's worker
 * threads post back to the main looper, so tests sleep and idle that looper until an event URL or
 * file appears. The server counts requests, answers /missing with 404 and no body, streams
 * /chunked without a length, and otherwise returns a fixed text containing single quotes.
 */
package com.baidu.mobads.appoffers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebView;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.baidu.mobads.appoffers.util.NetworkUtil;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import so.cuo.platform.baidu.BaiduContext;
import so.cuo.platform.baidu.BaiduExtension;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = OfferWallTest.DownloadingWebView.class)
public class OfferWallTest {
	private static final String APK = "application/vnd.android.package-archive";

	/** Keeps the download listener that AppDownloader gives its WebView, as a device would call it. */
	@Implements(WebView.class)
	public static class DownloadingWebView extends ShadowWebView {
		/**
		 * Static and shared across tests. The download helper clears it after use, so a later call
		 * never picks up an old listener.
		 */
		static DownloadListener latest;

		@Implementation
		@Override
		protected void setDownloadListener(DownloadListener listener) {
			super.setDownloadListener(listener);
			// The super call keeps normal shadow behaviour; recording the listener lets a test
			// start the download as the page would.
			latest = listener;
		}
	}

	/**
	 * Lets updatePatchSavesANewerPatchOnly prove that no request was made.
	 */
	private final AtomicInteger hits = new AtomicInteger();
	private HttpServer server;
	private Activity activity;
	private BaiduContext context;
	private OffersView wall;
	private JsInterface sdk;

	@Before
	public void showWall() throws Exception {
		// Port 0 binds a free port, which url reads back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			hits.incrementAndGet();
			// A null body marks the 404 case; the response length of -1 then means no body at all.
			byte[] body = exchange.getRequestURI().getPath().equals("/missing") ? null
					: ("body of " + exchange.getRequestURI().getPath() + " isn't 'quoted'").getBytes("UTF-8");
			// 0: chunked, with no content length.
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1
					: exchange.getRequestURI().getPath().equals("/chunked") ? 0 : body.length);
			// Closing the body stream completes the exchange for the client.
			try (OutputStream out = exchange.getResponseBody()) {
				if (body != null) {
					out.write(body);
				}
			}
		});
		server.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		FREContext.setHostActivity(activity);
		// The cast gives access to statusEvents, where the points listener's reports are checked.
		context = (BaiduContext) new BaiduExtension().createContext(null);
		((FREFunction) context.getFunctions().get("baiduShowOffers")).call(context,
				new FREObject[] { FREObject.newObject("sid1"), FREObject.newObject("sec1") });
		// The wall sits inside the dialog's view tree, so it is searched from the decor view.
		wall = find(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		sdk = (JsInterface) shadowOf(wall).getJavascriptInterface("MobadsSdk");
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/**
	 * Depth-first search that returns the first OffersView found, or null if there is none.
	 */
	private static OffersView find(View view) {
		if (view instanceof OffersView) {
			return (OffersView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			OffersView found = find(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	private static String event(String name, String data) {
		// Builds the javascript: URL that an event is expected to load: name and data in single
		// quotes passed to natFireEvent. The data is given here already escaped.
		return "javascript:(function(){baidu.mobads.U.natFireEvent('" + name + "', '" + data + "')})()";
	}

	/** Lets background work post back to the UI thread until the wall's WebView loads an event. */
	private String awaitEvent() throws InterruptedException {
		// Polls at most 100 times, 50 ms apart, about five seconds. It returns the last URL even
		// on timeout so that the assertion shows what was loaded.
		for (int i = 0; i < 100 && !shadowOf(wall).getLastLoadedUrl().startsWith("javascript:"); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return shadowOf(wall).getLastLoadedUrl();
	}

	private void await(File file) throws InterruptedException {
		for (int i = 0; i < 100 && !file.exists(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// A file exists before it is fully written. The extra pause and idle let the write and
		// anything it posts run before the test checks results.
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void showOffersLoadsTheWallWithItsBridge() {
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("http://wall.example/wall/wall.htm?appsid=sid1&appsec=sec1", shadowOf(wall).getLastLoadedUrl());
		assertTrue(wall.getSettings().getJavaScriptEnabled());
		assertTrue(shadowOf(wall).getWebViewClient() instanceof OffersWebViewClient);
		assertTrue(sdk.webView == wall);
	}

	@Test
	public void nativeAjaxFiresTheBodyIntoThePage() throws Exception {
		sdk.nativeAjax(url("/feed"), 4000, "ok", "slow", "bad");
		// The body's single quotes come back backslash-escaped inside the event.
		assertEquals(event("ok", "body of /feed isn\\'t \\'quoted\\'"), awaitEvent());

		// Loading a plain page first makes awaitEvent wait for the next event instead of returning
		// the previous one.
		wall.loadUrl("about:blank");
		sdk.nativeAjax(url("/chunked"), 4000, "ok", "slow", "bad");
		// A response without a content length is still read completely.
		assertEquals(event("ok", "body of /chunked isn\\'t \\'quoted\\'"), awaitEvent());
	}

	@Test
	public void nativeAjaxFiresTheErrorEvent() throws Exception {
		sdk.nativeAjax(url("/missing"), 4000, "ok", "slow", "bad");
		// On a 404 the error event carries the requested URL.
		assertEquals(event("bad", url("/missing")), awaitEvent());
	}

	@Test
	public void updatePatchSavesANewerPatchOnly() throws Exception {
		sdk.updatePatch(0, url("/patch"), "patched");
		// Version 0 still fires the callback with 0, but the server receives no request.
		assertEquals(event("patched", "0"), awaitEvent());
		assertEquals(0, hits.get());

		wall.loadUrl("about:blank");
		sdk.updatePatch(3, url("/patch"), "patched");
		assertEquals(event("patched", "3"), awaitEvent());
		// Version 3 fetches the patch and saves the body in the app's files directory.
		File patch = new File(activity.getFilesDir(), "__pasys.apk");
		assertEquals("body of /patch isn't 'quoted'", new String(Files.readAllBytes(patch.toPath()), "UTF-8"));
	}

	/**
	 * Plays the page's part. It asks the bridge to download, then idles so that the posted
	 * AppDownloader is built. It then starts the recorded listener with the APK type. The expected
	 * file is bdwallcache2/<md5 of the URL>.apk on external storage.
	 */
	private File download(String path, String pkgName, int points) throws Exception {
		sdk.download(url(path), "Game", pkgName, points);
		shadowOf(Looper.getMainLooper()).idle();
		DownloadListener listener = DownloadingWebView.latest;
		DownloadingWebView.latest = null;
		// With no listener recorded, nothing is started and the helper only waits for the file.
		if (listener != null) {
			listener.onDownloadStart(url(path), "agent", null, APK, 29);
		}
		File file = new File(Environment.getExternalStorageDirectory(),
				"bdwallcache2/" + NetworkUtil.md5(url(path)) + ".apk");
		await(file);
		return file;
	}

	@Test
	public void downloadSavesTheApkAndHandsItToTheInstaller() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Package com.example.game and 7 points are passed through but not checked in this test.
		File apk = download("/game.apk", "com.example.game", 7);
		assertEquals("body of /game.apk isn't 'quoted'", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals(APK, install.getType());
		NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// No download notification remains once the APK is handed to the installer.
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

		// Asking again for the same URL gives the toast below and starts no second installer.
		download("/game.apk", "com.example.game", 7);
		assertEquals("此应用已经下载", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void downloadThatThePageNeverStartsIsGivenUpAfterAMinute() throws Exception {
		// As in a new process, the first download's notification id is 0.
		Field counter = AppDownloader.class.getDeclaredField("notifIdCounter");
		counter.setAccessible(true);
		counter.set(null, 0);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		sdk.download(url("/page"), "Game", "com.example.page", 7);
		shadowOf(Looper.getMainLooper()).idle();
		// Advances the looper clock a full minute without the page ever calling the listener,
		// which lets the give-up timer fire.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("下载失败，请检查网络与sd卡配置", ShadowToast.getTextOfLatestToast());
		NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

		sdk.download(url("/page"), "Game", "com.example.page", 7);
		shadowOf(Looper.getMainLooper()).idle();
		// After giving up, the same URL is accepted again and shows the toast below.
		assertEquals("开始下载 ", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void downloadWithoutSdCardAborts() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		download("/other.apk", "com.example.other", 7);
		assertEquals("下载失败，请检查网络与sd卡配置", ShadowToast.getTextOfLatestToast());
		NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void installedAppIsOpenedAndAwardedOnce() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The award toast includes this currency name.
		sdk.setCurrencyName("金币");
		download("/award.apk", "com.example.award", 7);
		ComponentName main = new ComponentName("com.example.award", "com.example.award.Main");
		// A launcher activity is registered for the package so it can be opened after
		// installation.
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main,
				new IntentFilter(Intent.ACTION_MAIN) {{ addCategory(Intent.CATEGORY_LAUNCHER); }});
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.award"));
		// This stands in for the system's install broadcast and reaches the receiver registered by
		// startPointsFlow.
		RuntimeEnvironment.getApplication().sendBroadcast(added);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(main, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent());
		assertEquals("任务完成，增加了7金币", ShadowToast.getTextOfLatestToast());
		// The points listener reports the new total into the AIR context's statusEvents.
		assertEquals("onPointsChanged 7", context.statusEvents.get(context.statusEvents.size() - 1));

		// The receiver has already unregistered itself. A direct award then returns false because
		// the package is recorded, and the balance stays at 7.
		RuntimeEnvironment.getApplication().sendBroadcast(added);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ApkInstaller.openAppAndAwardPoints(activity, "com.example.award", 7));
		assertEquals(7, OffersManager.getPoints(activity));

		// A package with no launcher activity can't be opened, but its points are awarded.
		assertTrue(ApkInstaller.openAppAndAwardPoints(activity, "com.example.service", 5));
		// The earlier 7 plus these 5.
		assertEquals(12, OffersManager.getPoints(activity));
	}

	@Test
	public void failedWallLoadShowsTheErrorPageWhoseButtonOpensSettings() {
		OffersWebViewClient client = (OffersWebViewClient) shadowOf(wall).getWebViewClient();
		// An error on the wall's own URL replaces the page.
		client.onReceivedError(wall, -2, "net error", "http://wall.example/wall/wall.htm?appsid=sid1&appsec=sec1");
		ShadowWebView.LoadDataWithBaseURL page = shadowOf(wall).getLastLoadDataWithBaseURL();
		// The error page is loaded as data, and its button calls setNetworkState through the
		// bridge.
		assertEquals(ApkInstaller.buildErrorPage(), page.data);
		assertTrue(page.data.contains("onclick=\"MobadsSdk.setNetworkState();\""));
		sdk.setNetworkState();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void otherFailedLoadsKeepThePage() {
		// A failing subresource URL loads no error page.
		shadowOf(wall).getWebViewClient().onReceivedError(wall, -2, "net error", "http://ads.example/banner.png");
		assertNull(shadowOf(wall).getLastLoadDataWithBaseURL());
	}
}
