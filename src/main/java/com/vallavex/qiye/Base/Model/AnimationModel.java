/*
 * Forwards enter and exit animation ids to the Activity passed at construction, and keeps a
 * reference to that Activity.
 */
package com.vallavex.qiye.Base.Model;

import android.app.Activity;

public class AnimationModel {
	private Activity context = null;

	public AnimationModel(Activity context) {
		this.context = context;
	}

	public void overridePendingTransition(int enter_anim, int exit_anim) {
		context.overridePendingTransition(enter_anim, exit_anim);
	}
}
