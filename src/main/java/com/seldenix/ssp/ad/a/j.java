/*
 * Forwards the video-completion flag from VideoController to the static reward-video session y0,
 * if one exists. It calls o for complete playback and j otherwise, passing two empty strings and
 * the session's h each time.
 */
package com.seldenix.ssp.ad.a;

import com.seldenix.ssp.ad.activity.NMRewardVideoActivity;
import com.seldenix.ssp.ad.t.a_2;
import com.seldenix.ssp.ad.video.VideoController;

public class j implements VideoController.h {
	public j(NMRewardVideoActivity mNMRewardVideoActivity) {
	}

	@Override
	public void a(final boolean complete) {
		a_2 nMSDKRewardVideoSession = NMRewardVideoActivity.y0;
		if (nMSDKRewardVideoSession != null) {
			if (complete) {
				nMSDKRewardVideoSession.o(
						"",
						"",
						nMSDKRewardVideoSession.h);
			} else {
				nMSDKRewardVideoSession.j(
						"",
						"",
						nMSDKRewardVideoSession.h);
			}
		}

	}
}
