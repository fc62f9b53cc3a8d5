/*
 * A text view that swaps in the icon font from FontCache.getIconFont in each constructor, so text
 * set on it, such as the dialog's icon string, is drawn in that font.
 */
package net.zenmevio.android.common.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import net.zenmevio.android.common.util.FontCache;

public class IconTextView extends AppCompatTextView {
    public IconTextView(Context context) {
        super(context);
        applyCustomFont(context);
    }

    public IconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(context);
    }

    public IconTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyCustomFont(context);
    }

    /**
     * Shared by all three constructors, so views inflated from XML and views created in code get
     * the same typeface.
     */
    private void applyCustomFont(Context context) {
        Typeface customFont = FontCache.getIconFont(context);
        setTypeface(customFont);
    }

}
