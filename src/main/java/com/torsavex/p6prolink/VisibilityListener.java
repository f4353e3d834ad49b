package com.torsavex.p6prolink;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Animator listener that, once an animation ends, shows the detail screen's progress bar or sets
 * it GONE, as chosen by the visible flag fixed at construction.
 */
class VisibilityListener extends AnimatorListenerAdapter {
	final kris_04_4_TaskDetail detail;

	final boolean visible;

	VisibilityListener(final kris_04_4_TaskDetail detail,
			final boolean visible) {
		this.detail = detail;
		this.visible = visible;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		detail.progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
