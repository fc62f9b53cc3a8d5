package net.zenmevio.android.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the current theme's listDivider under every item and reserves the same height below each
 * item.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;
    private final int dividerHeight;  //구분자의 높이

    public DividerItemDecoration(Context context) {
        final TypedArray styledAttributes = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});  //현재 테마의 listDivider 를 가져온다.
        divider = styledAttributes.getDrawable(0); //Divider 를 가져온다.
        dividerHeight = divider.getIntrinsicHeight();   //Divider의 Height 값을 가져온다.
        styledAttributes.recycle();
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(canvas, parent, state);

        int left = parent.getPaddingLeft(); // RecyclerView 좌측 padding 값
        int right = parent.getWidth() - parent.getPaddingRight(); //RecyclerView 우측 padding 을 뺀 오른쪽 경계

        int childCount = parent.getChildCount();
        // Only attached children are visited, so dividers are drawn for the visible rows alone.
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            //TranslationY: 뷰의 Y축 이동량을 반영한다.
            int top = child.getBottom() + params.bottomMargin + Math.round(ViewCompat.getTranslationY(child)); //아이템뷰 하단 Y 좌표를 top으로 지정한다.
            int bottom = top + dividerHeight; //구분자가 그려지는 하단 Y 좌표

            divider.setBounds(left, top, right, bottom); //Divider 그리는 범위(영역 지정) 지정
            divider.draw(canvas); //Divider 그리기
        }
    }

    //outRect:아이템뷰의 여백을 지정하기 위해 사용하는 Rect 객체
    @Override
    //아이템의 Divider 세팅 지정값 전달
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The reserved bottom offset equals the height painted in onDraw, so the divider fills
        // this gap instead of covering the next item. The last item also gets this gap.
        outRect.set(0, 0, 0, dividerHeight); //아이템뷰의 하단에 여백을 준다.(구분자의 높이를 지정)
    }
}
