/*
 * Stand-in for the StartApp ad SDK, which is not rebuilt here: it shows and loads no ads and does
 * nothing, so that EditPhoto runs without the ad service.
 */
package com.startapp.android.publish;

import android.content.Context;

public class StartAppAd {

	public StartAppAd(Context context) {
	}

	public void showAd() {
	}

	public void loadAd() {
	}
}
