package com.torsavex.p6prolink;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Animator callback that hides the login form from the layout by setting its
 * view visibility to {@link View#GONE} at the end of fade-in/out animations.
 */
class LoginViewVisibilityListener extends AnimatorListenerAdapter {
    /**
     * Changes only loginFormView, and only when the animation ends; that callback also runs after
     * a cancel, so the final state applies even if the fade is cut short.
     */
    final kris_04_1_Login loginScreen;
    final boolean hideOnEnd;

    LoginViewVisibilityListener(kris_04_1_Login loginActivity, boolean hideOnEnd) { // hideOnEnd가 true이면 Gone으로 뷰 감춤 
        this.loginScreen = loginActivity;
        this.hideOnEnd = hideOnEnd;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAnimationEnd(Animator animation) { // 전환이 끝났을 때 
        // 애니메이션 종료 후 visibility 처리 responder
        loginScreen.loginFormView.setVisibility(hideOnEnd ? View.GONE : View.VISIBLE);  // hideOnEnd==true면 gone
    }
}
