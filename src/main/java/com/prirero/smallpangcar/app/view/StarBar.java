/*
 * Draws five stars side by side from one reusable Path. Each star is painted in the empty colour
 * first, then in the fill colour over whatever part of starMark covers it, clipped when that part
 * is a fraction. setStarMark is the only way the value is stored: it clamps the value and rounds
 * up in whole-star mode. Touch handling turns an x position into a mark, passes it through
 * setStarMark and tells the listener only when the stored value changed.
 */
package com.prirero.smallpangcar.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.prirero.smallpangcar.app.R;

/**
 * Row of five stars showing a mark from 0 to 5; a fraction fills part of a star. When changeable,
 * touching or dragging along the row sets the mark and reports it to the OnStarChangeListener.
 */
public class StarBar extends View {
    private static final int STAR_COUNT = 5;

    /**
     * Always between 0 and STAR_COUNT, and a whole number whenever integerMark was on when it was
     * set.
     */
    private float starMark = 0;
    private boolean integerMark = false;
    private boolean changeable = false;
    private OnStarChangeListener onStarChangeListener;

    private Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path starPath = new Path();
    /**
     * 16dp, used when the height is not exact; starPadding is the 4dp gap between stars.
     */
    private int defaultStarSize;
    /**
     * The side of each star's square in pixels, set in onMeasure; it is 0 before the first
     * measure.
     */
    private int starSize;
    private int starPadding;

    public StarBar(Context context) {
        this(context, null);
    }

    public StarBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StarBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        fillPaint.setColor(getResources().getColor(R.color.starbar_fill));
        emptyPaint.setColor(getResources().getColor(R.color.starbar_empty));
        float density = getResources().getDisplayMetrics().density;
        defaultStarSize = (int) (16 * density);
        starPadding = (int) (4 * density);
    }

    public interface OnStarChangeListener {
        void onStarChange(float mark);
    }

    public void setOnStarChangeListener(OnStarChangeListener onStarChangeListener) {
        this.onStarChangeListener = onStarChangeListener;
    }

    /**
     * When true, every mark is rounded up to a whole star.
     */
    public void setIntegerMark(boolean integerMark) {
        // Affects only later setStarMark calls and touches; the mark already stored is not rounded
        // again.
        this.integerMark = integerMark;
    }

    /**
     * When true, the user can set the mark by touching the stars.
     */
    public void setChangeable(boolean changeable) {
        this.changeable = changeable;
    }

    public void setStarMark(float mark) {
        // Example: -1 becomes 0 and 7 becomes 5. With integerMark on, 2.3 is stored as 3 and 0.2
        // as 1.
        if (mark < 0) {
            mark = 0;
        } else if (mark > STAR_COUNT) {
            mark = STAR_COUNT;
        }
        starMark = integerMark ? (float) Math.ceil(mark) : mark;
        invalidate();
    }

    public float getStarMark() {
        return starMark;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The star size follows an exact height; otherwise a default size is used.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            // Example: an exact 60 px height with 6 px padding top and bottom gives 48 px stars.
            starSize = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        } else {
            starSize = defaultStarSize;
        }
        // Five squares and four gaps. With 48 px stars and 12 px gaps that is 240 + 48 = 288 px,
        // plus the horizontal padding.
        int width = getPaddingLeft() + getPaddingRight() + STAR_COUNT * starSize + (STAR_COUNT - 1) * starPadding;
        int height = getPaddingTop() + getPaddingBottom() + starSize;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = getPaddingLeft() + i * (starSize + starPadding);
            float top = getPaddingTop();
            makeStar(left, top);
            canvas.drawPath(starPath, emptyPaint);
            // fill is how much of this star the mark covers. For starMark 2.5, stars 0 and 1 get
            // at least 1 and are full, star 2 gets 0.5 and is half filled, and stars 3 and 4 get 0
            // or less and stay empty.
            float fill = starMark - i;
            if (fill >= 1) {
                canvas.drawPath(starPath, fillPaint);
            } else if (fill > 0) {
                // Part of a star: draw the filled colour only over the left fraction.
                canvas.save();
                // The clip is starSize × fill wide. save and restore stop this clip from limiting
                // the stars drawn after it.
                canvas.clipRect(left, top, left + starSize * fill, top + starSize);
                canvas.drawPath(starPath, fillPaint);
                canvas.restore();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When not changeable, touches go to the normal View handling and the mark cannot change.
        if (!changeable) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Each slot's width includes the gap, so the mark counts slots from the left
                // padding. With 48 px stars and 12 px gaps, x = 150 gives 2.5. A touch past the
                // last star is clamped to 5 by setStarMark.
                float x = event.getX() - getPaddingLeft();
                float mark = x / (starSize + starPadding);
                // A touch always gives at least the first star.
                if (integerMark && mark < 1) {
                    mark = 1;
                }
                // The comparison is made after setStarMark, so clamping and rounding decide
                // whether anything changed. Dragging within one whole star in integer mode sends
                // no repeated callbacks.
                float old = starMark;
                setStarMark(mark);
                if (starMark != old && onStarChangeListener != null) {
                    onStarChangeListener.onStarChange(starMark);
                }
                break;
        }
        // Consuming the down event is what makes the following moves and the up arrive here.
        return true;
    }

    /**
     * Puts a five-pointed star filling the starSize square at (left, top) into starPath.
     */
    private void makeStar(float left, float top) {
        // The radius is half the square, so the outer points reach its edges; the inner corners
        // sit at 40% of that radius.
        float radius = starSize / 2f;
        float innerRadius = radius * 0.4f;
        float cx = left + radius;
        float cy = top + radius;
        starPath.reset();
        for (int i = 0; i < 10; i++) {
            float r = (i % 2 == 0) ? radius : innerRadius;
            // Ten vertices 36 degrees apart, alternating outer and inner radius. Starting at -90
            // degrees puts the first point straight up, because the y axis points down.
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float px = cx + (float) (r * Math.cos(angle));
            float py = cy + (float) (r * Math.sin(angle));
            if (i == 0) {
                starPath.moveTo(px, py);
            } else {
                starPath.lineTo(px, py);
            }
        }
        starPath.close();
    }
}
