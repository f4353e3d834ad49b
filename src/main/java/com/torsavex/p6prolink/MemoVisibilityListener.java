/*
 * Animator listener that, once an animation ends, shows the memo screen's progress bar or sets it
 * GONE, as chosen by the visible flag fixed at construction.
 */
package com.torsavex.p6prolink;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class MemoVisibilityListener extends AnimatorListenerAdapter {
	final kris_04_5_TaskMemo memo;

	final boolean visible;

	MemoVisibilityListener(final kris_04_5_TaskMemo memo,
			final boolean visible) {
		this.memo = memo;
		this.visible = visible;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		memo.progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
