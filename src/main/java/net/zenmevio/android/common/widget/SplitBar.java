/*
 * Lets the user drag a bar to resize the pane above it inside a vertical LinearLayout. The bar
 * must be a child of a LinearLayout whose children at index 0 and 2 are ViewGroups, used as the
 * upper and lower panes. On its first layout the bar stores the parent and both panes and puts a
 * touch listener on the parent. A drag that starts within the bar's vertical span sets the upper
 * pane's height to the touch's y with weight 0. A configuration change clears the stored parent so
 * the next layout binds again.
 */
package net.zenmevio.android.common.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Window splitter
 */
public class SplitBar extends AppCompatTextView {

    private static final String TAG = SplitBar.class.getSimpleName();

    private int maxHeightUpper;
    private int minHeightUpper;

    private int downY;
    private int downH;

    private ViewGroup childUpper;
    private ViewGroup childLower;
    private LinearLayout parentLayout;

    public SplitBar(Context context) {
        super(context);
        init();
    }

    public SplitBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SplitBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {}

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Clearing this makes onLayout look up the parent and panes again and reattach the touch
        // listener.
        parentLayout = null;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Binding happens once per null parentLayout. The casts require a LinearLayout parent and
        // ViewGroup children at index 0 and 2.
        if (parentLayout == null) {
            parentLayout = (LinearLayout) getParent();
            // The listener sits on the parent, so event coordinates are in the parent's space.
            // That is the same space as this bar's getTop and getBottom.
            parentLayout.setOnTouchListener(onTouch);

            childUpper = (ViewGroup)parentLayout.getChildAt(0);
            childLower = (ViewGroup)parentLayout.getChildAt(2);
        }
    }

    private OnTouchListener onTouch = new OnTouchListener() {
        // Records whether the current gesture began on the bar. Only ACTION_DOWN updates it.
        private boolean isTouchDown;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            isTouchDown = isTouchDown(event);

            // If the gesture did not start on the bar, or the bar is not visible, the bar is
            // unpressed and the event is consumed without resizing.
            if (getVisibility() == View.VISIBLE && isTouchDown) {
                setPressed(true);
            } else {
                setPressed(false);
                return true;
            }

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) childUpper.getLayoutParams();

            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    int y = (int)event.getY();

                    // Moves with y below 150 px are dropped, which keeps the upper pane at least
                    // about 150 px tall, and so are moves that would push the bar past the bottom.
                    if (y < 150 || y > v.getHeight() - getHeight()) return true;

                    // Weight 0 stops the layout from redistributing space, so the pane gets
                    // exactly y pixels. For example, y = 400 makes the upper pane 400 px tall.
                    params.weight = 0;
                    params.height = y;
                    childUpper.setLayoutParams(params);
                    break;
                case MotionEvent.ACTION_UP:
                    setPressed(false);
                    break;
            }
            return true;
        }

        private boolean isTouchDown(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // The press counts only if the DOWN y lies between the bar's top and bottom edges,
                // inclusive.
                if (event.getY() >= getTop() && event.getY() <= getBottom()) {
                    return true;
                }
                return false;
            } else {
                // Later events in the gesture reuse the decision made on ACTION_DOWN.
                return isTouchDown;
            }
        }
    };
}
