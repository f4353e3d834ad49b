package com.torsavex.p6prolink;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Animator callback that shows or hides the progress bar of the task list
 * by setting its view visibility to {@link View#VISIBLE} or
 * {@link View#GONE} at the end of its fade-in/out animations.
 */
class TaskListVisibilityListener extends AnimatorListenerAdapter {
    final kris_04_3_TaskList taskList;
    /**
     * True leaves progressBar VISIBLE when the animation ends, false sets it GONE; onAnimationEnd
     * also fires after a cancel.
     */
    final boolean showOnEnd;

    TaskListVisibilityListener(kris_04_3_TaskList taskList, boolean showOnEnd) {
        this.taskList = taskList;
        this.showOnEnd = showOnEnd;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        taskList.progressBar.setVisibility(showOnEnd ? View.VISIBLE : View.GONE);
    }
}
