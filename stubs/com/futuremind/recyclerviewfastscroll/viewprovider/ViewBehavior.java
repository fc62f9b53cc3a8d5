// Stand-in for the recyclerview-fastscroll library (com.futuremind.recyclerviewfastscroll),
// written for this app from its callers.
package com.futuremind.recyclerviewfastscroll.viewprovider;

/**
 * What a scroller view does when its handle is grabbed or released and when the list starts or
 * stops scrolling.
 */
public interface ViewBehavior {

    void onHandleGrabbed();

    void onHandleReleased();

    void onScrollStarted();

    void onScrollFinished();
}
