// Stand-in for the recyclerview-fastscroll library (com.futuremind.recyclerviewfastscroll),
// written for this app from its callers.
package com.futuremind.recyclerviewfastscroll.viewprovider;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Fades and scales a view in and out around a pivot given as a fraction of its size (1, 1 is the
 * bottom-right corner). show() makes the view VISIBLE at once; hide() leaves it INVISIBLE when the
 * animation ends.
 */
public class VisibilityAnimationManager {

    private static final long DURATION = 200;

    private final View view;
    private final float pivotX;
    private final float pivotY;
    private AnimatorSet running;

    private VisibilityAnimationManager(View view, float pivotX, float pivotY) {
        this.view = view;
        this.pivotX = pivotX;
        this.pivotY = pivotY;
    }

    public void show() {
        if (view.getVisibility() != View.VISIBLE) {
            view.setAlpha(0f);
            view.setScaleX(0f);
            view.setScaleY(0f);
            view.setVisibility(View.VISIBLE);
        }
        animateTo(1f);
    }

    public void hide() {
        animateTo(0f);
    }

    private void animateTo(final float value) {
        if (running != null) {
            running.cancel();
        }
        view.setPivotX(pivotX * view.getWidth());
        view.setPivotY(pivotY * view.getHeight());
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, View.ALPHA, value),
                ObjectAnimator.ofFloat(view, View.SCALE_X, value),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, value));
        set.setDuration(DURATION);
        set.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && value == 0f) {
                    view.setVisibility(View.INVISIBLE);
                }
            }
        });
        running = set;
        set.start();
    }

    public static class Builder {
        private final View view;
        private float pivotX = 0.5f;
        private float pivotY = 0.5f;

        public Builder(View view) {
            this.view = view;
        }

        public Builder withPivotX(float pivotX) {
            this.pivotX = pivotX;
            return this;
        }

        public Builder withPivotY(float pivotY) {
            this.pivotY = pivotY;
            return this;
        }

        public VisibilityAnimationManager build() {
            return new VisibilityAnimationManager(view, pivotX, pivotY);
        }
    }
}
