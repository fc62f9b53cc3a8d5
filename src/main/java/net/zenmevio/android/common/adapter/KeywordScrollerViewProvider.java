/*
 * Gives the fast-scroll library a round, slightly transparent handle and a text bubble for a
 * RecyclerView fast scroller. The library first calls provideHandleView and provideBubbleView.
 * Later calls such as getBubbleOffset, provideBubbleBehavior and provideBubbleTextView depend on
 * the handle and bubble fields those two methods set.
 */
package net.zenmevio.android.common.adapter;

import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.futuremind.recyclerviewfastscroll.Utils;
import com.futuremind.recyclerviewfastscroll.viewprovider.DefaultBubbleBehavior;
import com.futuremind.recyclerviewfastscroll.viewprovider.ScrollerViewProvider;
import com.futuremind.recyclerviewfastscroll.viewprovider.ViewBehavior;
import com.futuremind.recyclerviewfastscroll.viewprovider.VisibilityAnimationManager;

import net.zenmevio.android.sqliteviewer.R;

public class KeywordScrollerViewProvider extends ScrollerViewProvider {

    /**
     * Set by provideHandleView and read by getBubbleOffset; it is null until the library asks for
     * the handle.
     */
    protected ImageView handle;
    /**
     * Set by provideBubbleView. It is also the bubble's TextView and the target of its visibility
     * animation.
     */
    protected View bubble;

    @Override
    public View provideHandleView(ViewGroup fastScrollerView) {
        handle = new ImageView(getContext());
        // One dimension is used for both width and height, so the handle and its oval background
        // form a circle.
        int size = getContext().getResources().getDimensionPixelSize(R.dimen.cust_handle_size);
        handle.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        Utils.setBackground(handle, drawCircle(size, size, ContextCompat.getColor(getContext(), R.color.indigo300)));
        // An alpha of 0.8 lets the list show faintly through the handle.
        handle.setAlpha(0.8f);
        handle.setImageResource(R.drawable.ic_swap_horiz);
        return handle;
    }

    @Override
    public View provideBubbleView(ViewGroup fastScrollerView) {
        bubble = LayoutInflater.from(getContext()).inflate(R.layout.fastscroll__default_bubble, fastScrollerView, false);
        return bubble;
    }

    @Override
    public int getBubbleOffset() {
        if (getScroller().isVertical()) {
            // This places the bubble before the handle's centre along the scroll axis. For
            // example, a handle 48 px high and a bubble 100 px high give an offset of 24 - 100 =
            // -76.
            return (int) ((handle.getHeight() / 2f) - bubble.getHeight());
        } else {
            // The horizontal case works like the vertical one but uses widths: a 48 px wide handle
            // and a 100 px wide bubble give -76.
            return (int) ((handle.getWidth() / 2f) - bubble.getWidth());
        }
    }

    @Override
    protected ViewBehavior provideHandleBehavior() {
        return null;
    }

    @Override
    protected ViewBehavior provideBubbleBehavior() {
        // Pivot values of 1f on both axes set where the bubble's show and hide animation is
        // anchored.
        return new DefaultBubbleBehavior(new VisibilityAnimationManager.Builder(bubble).withPivotX(1f).withPivotY(1f).build());
    }

    @Override
    public TextView provideBubbleTextView() {
        // The root of the bubble layout must be a TextView for this cast to succeed.
        return (TextView) bubble;
    }

    private static ShapeDrawable drawCircle(int width, int height, int color) {
        // Setting the intrinsic size makes the oval report the handle's size, so it draws as a
        // circle filling the handle.
        ShapeDrawable shape = new ShapeDrawable(new OvalShape());
        shape.setIntrinsicHeight(height);
        shape.setIntrinsicWidth(width);
        shape.getPaint().setColor(color);
        return shape;
    }
}
