package com.torsavex.p6prolink;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Animator callback that shows or hides the progress overlay that appears
 * while logging in by setting its view visibility to {@link View#VISIBLE}
 * or {@link View#GONE} at the end of its fade-in/out animations.
 */
class LoginOverlayVisibilityListener extends AnimatorListenerAdapter {
    final kris_04_1_Login loginScreen;
    /**
     * True leaves progressView VISIBLE once the animation ends, false sets it GONE; the end
     * callback also fires after a cancel.
     */
    final boolean showOnEnd;

    LoginOverlayVisibilityListener(kris_04_1_Login loginActivity, boolean showOnEnd) {
        this.loginScreen = loginActivity;
        this.showOnEnd = showOnEnd;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        // 애니메이션 종료 후 visibility 처리 responder
        loginScreen.progressView.setVisibility(showOnEnd ? View.VISIBLE : View.GONE);
    }
}
