// Stand-in for the recyclerview-fastscroll library (com.futuremind.recyclerviewfastscroll),
// written for this app from its callers.
package com.futuremind.recyclerviewfastscroll.viewprovider;

/**
 * Shows the bubble while the handle is held and hides it when the handle is let go.
 */
public class DefaultBubbleBehavior implements ViewBehavior {

    private final VisibilityAnimationManager animationManager;

    public DefaultBubbleBehavior(VisibilityAnimationManager animationManager) {
        this.animationManager = animationManager;
    }

    @Override
    public void onHandleGrabbed() {
        animationManager.show();
    }

    @Override
    public void onHandleReleased() {
        animationManager.hide();
    }

    @Override
    public void onScrollStarted() {
    }

    @Override
    public void onScrollFinished() {
    }
}
