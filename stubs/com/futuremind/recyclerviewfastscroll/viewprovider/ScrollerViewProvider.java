// Stand-in for the recyclerview-fastscroll library (com.futuremind.recyclerviewfastscroll),
// written for this app from its callers.
package com.futuremind.recyclerviewfastscroll.viewprovider;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.futuremind.recyclerviewfastscroll.FastScroller;

/**
 * Supplies the handle and bubble views of a FastScroller and their behaviours. The behaviours are
 * asked for once, after the views exist; either may be null.
 */
public abstract class ScrollerViewProvider {

    private FastScroller scroller;
    private ViewBehavior handleBehavior;
    private ViewBehavior bubbleBehavior;
    private boolean behaviorsMade;

    public void setFastScroller(FastScroller scroller) {
        this.scroller = scroller;
    }

    protected Context getContext() {
        return scroller.getContext();
    }

    protected FastScroller getScroller() {
        return scroller;
    }

    public abstract View provideHandleView(ViewGroup container);

    public abstract View provideBubbleView(ViewGroup container);

    public abstract TextView provideBubbleTextView();

    /**
     * Distance along the scroll axis from the handle's start to the bubble's start.
     */
    public abstract int getBubbleOffset();

    protected abstract ViewBehavior provideHandleBehavior();

    protected abstract ViewBehavior provideBubbleBehavior();

    public void onHandleGrabbed() {
        makeBehaviors();
        if (handleBehavior != null) handleBehavior.onHandleGrabbed();
        if (bubbleBehavior != null) bubbleBehavior.onHandleGrabbed();
    }

    public void onHandleReleased() {
        makeBehaviors();
        if (handleBehavior != null) handleBehavior.onHandleReleased();
        if (bubbleBehavior != null) bubbleBehavior.onHandleReleased();
    }

    public void onScrollStarted() {
        makeBehaviors();
        if (handleBehavior != null) handleBehavior.onScrollStarted();
        if (bubbleBehavior != null) bubbleBehavior.onScrollStarted();
    }

    public void onScrollFinished() {
        makeBehaviors();
        if (handleBehavior != null) handleBehavior.onScrollFinished();
        if (bubbleBehavior != null) bubbleBehavior.onScrollFinished();
    }

    private void makeBehaviors() {
        if (!behaviorsMade) {
            behaviorsMade = true;
            handleBehavior = provideHandleBehavior();
            bubbleBehavior = provideBubbleBehavior();
        }
    }
}
