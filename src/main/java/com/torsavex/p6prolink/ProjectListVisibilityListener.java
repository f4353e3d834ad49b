package com.torsavex.p6prolink;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Animator callback that shows or hides the progress view of the project list
 * by setting its visibility at the end of fade-in/out animations.
 */
class ProjectListVisibilityListener extends AnimatorListenerAdapter {
    final kris_04_2_ProjectList projectList;
    /**
     * True leaves progressView VISIBLE once the animation ends, false sets it GONE; the end
     * callback also runs after a cancel.
     */
    final boolean showOnEnd;

    ProjectListVisibilityListener(kris_04_2_ProjectList projectList, boolean showOnEnd) {
        this.projectList = projectList;
        this.showOnEnd = showOnEnd;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAnimationEnd(Animator animation) {

        projectList.progressView.setVisibility(showOnEnd ? View.VISIBLE : View.GONE);
    }
}
