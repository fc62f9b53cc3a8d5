// Stand-in for the recyclerview-fastscroll library (com.futuremind.recyclerviewfastscroll),
// written for this app from its callers.
package com.futuremind.recyclerviewfastscroll;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.futuremind.recyclerviewfastscroll.viewprovider.ScrollerViewProvider;

/**
 * A track along a RecyclerView, laid out along this LinearLayout's orientation, holding a handle
 * and a bubble from a ScrollerViewProvider. The handle follows the list's scrolling; dragging it
 * scrolls the list to the item at the same fraction of the track and shows that item's section
 * title in the bubble while the handle is held.
 */
public class FastScroller extends LinearLayout {

    private RecyclerView recyclerView;
    private ScrollerViewProvider viewProvider;
    private View handle;
    private View bubble;
    private TextView bubbleTextView;
    private int bubbleColorRes;
    private int bubbleTextAppearance;
    private boolean dragging;
    private float dragProportion;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            if (!dragging) {
                followList();
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView rv, int newState) {
            if (viewProvider == null) {
                return;
            }
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                viewProvider.onScrollFinished();
            } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                viewProvider.onScrollStarted();
            }
        }
    };

    public FastScroller(Context context) {
        this(context, null);
    }

    public FastScroller(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FastScroller(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The XML attributes in attrs are not read here beyond what LinearLayout itself reads, and
        // no view provider is set, so bubble colour and text appearance come only from the setters
        // and setViewProvider must be called before the scroller shows anything; the library's
        // FastScroller reads its own styled attributes and installs a default provider in its
        // constructor.
        setClipChildren(false);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        if (this.recyclerView != null) {
            this.recyclerView.removeOnScrollListener(scrollListener);
        }
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(scrollListener);
    }

    public void setViewProvider(ScrollerViewProvider viewProvider) {
        removeAllViews();
        this.viewProvider = viewProvider;
        viewProvider.setFastScroller(this);
        bubble = viewProvider.provideBubbleView(this);
        handle = viewProvider.provideHandleView(this);
        bubbleTextView = viewProvider.provideBubbleTextView();
        bubble.setVisibility(INVISIBLE);
        addView(bubble);
        addView(handle);
        handle.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onHandleTouch(event);
            }
        });
        applyBubbleStyle();
    }

    /**
     * colorRes is a colour resource id; it tints the bubble's background.
     */
    public void setBubbleColor(int colorRes) {
        bubbleColorRes = colorRes;
        applyBubbleStyle();
    }

    public void setBubbleTextAppearance(int styleRes) {
        bubbleTextAppearance = styleRes;
        applyBubbleStyle();
    }

    public boolean isVertical() {
        return getOrientation() == VERTICAL;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (handle == null) {
            return;
        }
        if (dragging) {
            placeViews(dragProportion);
        } else {
            followList();
        }
    }

    private void applyBubbleStyle() {
        if (bubble == null) {
            return;
        }
        if (bubbleColorRes != 0) {
            int color = ContextCompat.getColor(getContext(), bubbleColorRes);
            Drawable background = bubble.getBackground();
            if (background != null) {
                background.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
            } else {
                bubble.setBackgroundColor(color);
            }
        }
        if (bubbleTextAppearance != 0 && bubbleTextView != null) {
            TextViewCompat.setTextAppearance(bubbleTextView, bubbleTextAppearance);
        }
    }

    private boolean onHandleTouch(MotionEvent event) {
        if (recyclerView == null) {
            return false;
        }
        // The event is in the handle's coordinates; adding the handle's place gives the track's.
        float along = isVertical() ? event.getY() + handle.getY() : event.getX() + handle.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                dragTo(along);
                viewProvider.onHandleGrabbed();
                return true;
            case MotionEvent.ACTION_MOVE:
                dragTo(along);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                viewProvider.onHandleReleased();
                return true;
            default:
                return false;
        }
    }

    private void dragTo(float along) {
        // The handle's centre follows the finger, so grabbing it where it is does not jump.
        int handleSize = isVertical() ? handle.getHeight() : handle.getWidth();
        int free = trackLength() - handleSize;
        float proportion = free > 0 ? Math.max(0f, Math.min(1f, (along - handleSize / 2f) / free)) : 0f;
        dragProportion = proportion;
        placeViews(proportion);
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        int count = adapter == null ? 0 : adapter.getItemCount();
        if (count == 0) {
            return;
        }
        int position = Math.min(count - 1, (int) (proportion * count));
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        } else {
            recyclerView.scrollToPosition(position);
        }
        if (adapter instanceof SectionTitleProvider && bubbleTextView != null) {
            bubbleTextView.setText(((SectionTitleProvider) adapter).getSectionTitle(position));
        }
    }

    /** Moves the handle to where the list is scrolled. */
    private void followList() {
        if (recyclerView == null || handle == null) {
            return;
        }
        int offset, range;
        if (isVertical()) {
            offset = recyclerView.computeVerticalScrollOffset();
            range = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent();
        } else {
            offset = recyclerView.computeHorizontalScrollOffset();
            range = recyclerView.computeHorizontalScrollRange() - recyclerView.computeHorizontalScrollExtent();
        }
        placeViews(range > 0 ? Math.min(1f, (float) offset / range) : 0f);
    }

    /** Puts the handle at the proportion of the track, and the bubble at the handle plus its offset. */
    private void placeViews(float proportion) {
        int track = trackLength();
        boolean vertical = isVertical();
        int handleSize = vertical ? handle.getHeight() : handle.getWidth();
        int bubbleSize = vertical ? bubble.getHeight() : bubble.getWidth();
        float handlePos = proportion * Math.max(0, track - handleSize);
        float bubblePos = handlePos + viewProvider.getBubbleOffset();
        bubblePos = Math.max(0f, Math.min(bubblePos, track - bubbleSize));
        if (vertical) {
            handle.setY(handlePos);
            bubble.setY(bubblePos);
        } else {
            handle.setX(handlePos);
            bubble.setX(bubblePos);
        }
    }

    private int trackLength() {
        return isVertical() ? getHeight() : getWidth();
    }
}
