/*
 * Lets a subclass choose each item's spacing by adapter position: getItemOffsets(position) returns
 * a Decoration whose left, top, right and bottom pixel widths become the item's offsets, and
 * onDraw asks the same Decoration to paint that space around the child. ColorDecoration fills it
 * with one colour.
 */
package com.brarovan.hsma.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gives each item the offsets that getItemOffsets(position) returns (null: none) and paints them.
 */
public abstract class UniversalItemDecoration extends RecyclerView.ItemDecoration {

    public abstract Decoration getItemOffsets(int position);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // While items animate out, the position can be RecyclerView.NO_POSITION (-1), and that -1
        // reaches getItemOffsets(int) as is.
        Decoration decoration = getItemOffsets(parent.getChildAdapterPosition(view));
        if (decoration != null) {
            // On null, outRect keeps the zeroed rect RecyclerView passes in, so the item gets no
            // extra space.
            outRect.set(decoration.left, decoration.top, decoration.right, decoration.bottom);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Runs before the children are drawn, so paint shows only in the offset space; repeating
        // the same lookup keeps painted and reserved space in step.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            Decoration decoration = getItemOffsets(parent.getChildAdapterPosition(child));
            if (decoration != null) {
                decoration.draw(c, child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
            }
        }
    }

    public abstract static class Decoration {
        public int left, right, top, bottom;

        /**
         * Paints the offsets around a child whose bounds are given.
         */
        public abstract void draw(Canvas c, int childLeft, int childTop, int childRight, int childBottom);
    }

    public static class ColorDecoration extends Decoration {
        public int decorationColor;
        private final Paint paint = new Paint();

        @Override
        public void draw(Canvas c, int childLeft, int childTop, int childRight, int childBottom) {
            // The colour is read on every draw, so a change to decorationColor shows on the next
            // redraw.
            paint.setColor(decorationColor);
            // Side strips span the child's height plus the top and bottom offsets, so they fill
            // the corners; e.g. left 8, top 4, bottom 4 around a child from (100, 50) to (300,
            // 150) paints x 92–100, y 46–154, while the top strip is x 100–300, y 46–50.
            c.drawRect(childLeft - left, childTop - top, childLeft, childBottom + bottom, paint);
            c.drawRect(childRight, childTop - top, childRight + right, childBottom + bottom, paint);
            c.drawRect(childLeft, childTop - top, childRight, childTop, paint);
            c.drawRect(childLeft, childBottom, childRight, childBottom + bottom, paint);
        }
    }
}
