package com.baidu.mobads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

/**
 * Stand-in for the ad SDK's interstitial (an ad service, not rebuilt). loadAd reports onAdReady,
 * or onAdFailed when no app sid was set; showAd shows a plain placeholder dialog and reports
 * onAdPresent, a click on it onAdClick, its dismissal onAdDismissed.
 */
public class InterstitialAd {

	private static String appSid;
	private InterstitialAdListener listener;
	private boolean ready;

	public InterstitialAd(Context context) {
	}

	public static void setAppSid(Context context, String sid) {
		appSid = sid;
	}

	/** The stand-in serves no real ads, so it keeps no secret. */
	public static void setAppSec(Context context, String sec) {
	}

	public void setListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		ready = appSid != null && !appSid.isEmpty();
		if (listener == null) {
			return;
		}
		if (ready) {
			listener.onAdReady();
		} else {
			listener.onAdFailed("no app sid");
		}
	}

	public boolean isAdReady() {
		return ready;
	}

	public void showAd(Activity activity) {
		ready = false;
		Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		TextView ad = new TextView(activity);
		ad.setText("Ad");
		ad.setTextColor(Color.WHITE);
		ad.setBackgroundColor(Color.rgb(0, 90, 200));
		ad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onAdClick(InterstitialAd.this);
				}
			}
		});
		dialog.setContentView(ad);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				if (listener != null) {
					listener.onAdDismissed();
				}
			}
		});
		dialog.show();
		if (listener != null) {
			listener.onAdPresent();
		}
	}
}
