package com.baidu.mobads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import org.json.JSONObject;

/**
 * Stand-in for the ad SDK's banner (an ad service, not rebuilt): a plain solid 320x50
 * placeholder. Attached to a window it reports onAdReady then onAdShow, or onAdFailed when no
 * app sid was set; a click reports onAdClick.
 */
public class AdView extends View {

	private static String appSid;
	private AdViewListener listener;

	public AdView(Context context) {
		super(context);
		setBackgroundColor(Color.rgb(255, 160, 0));
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onAdClick(new JSONObject());
				}
			}
		});
	}

	public static void setAppSid(Context context, String sid) {
		appSid = sid;
	}

	/** The stand-in serves no real ads, so it keeps no secret. */
	public static void setAppSec(Context context, String sec) {
	}

	public void setListener(AdViewListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(320, 50);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (listener == null) {
			return;
		}
		if (appSid == null || appSid.isEmpty()) {
			listener.onAdFailed("no app sid");
		} else {
			listener.onAdReady(this);
			listener.onAdShow(new JSONObject());
		}
	}
}
