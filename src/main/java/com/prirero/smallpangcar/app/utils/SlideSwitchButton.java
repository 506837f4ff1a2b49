/*
 * A plain View that draws its own toggle and keeps its state in isOpen. A finished tap flips
 * isOpen through changeOpenState, which redraws, and then tells the listener the new state. Code
 * that calls changeOpenState directly gets the redraw but no notification.
 */
package com.prirero.smallpangcar.app.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.prirero.smallpangcar.app.R;

/**
 * 滑动开关：点击切换开/关并通知 SlideListener；changeOpenState 只改变显示状态，不通知。
 * 打开时底色为主题色 colorhead，关闭为灰色。
 */
public class SlideSwitchButton extends View {
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mRect = new RectF();
	/**
	 * Closed until changeOpenState or a tap changes it.
	 */
	private boolean isOpen = false;
	private SlideListener listener;

	public interface SlideListener {
		void openState(boolean isOpen, View view);
	}

	public SlideSwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public void setSlideListener(SlideListener listener) {
		this.listener = listener;
	}

	public void changeOpenState(boolean isOpen) {
		this.isOpen = isOpen;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Toggles on ACTION_UP, so one tap toggles once. A disabled view ignores taps.
		if (event.getAction() == MotionEvent.ACTION_UP && isEnabled()) {
			changeOpenState(!isOpen);
			if (listener != null) {
				// isOpen already holds the new state here, because changeOpenState ran first.
				listener.openState(isOpen, this);
			}
		}
		// Passing the event on keeps the standard click and pressed-state handling.
		return super.onTouchEvent(event);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		float r = h / 2;
		mRect.set(0, 0, w, h);
		mPaint.setColor(isOpen ? getResources().getColor(R.color.colorhead) : Color.rgb(0xDD, 0xDD, 0xDD));
		canvas.drawRoundRect(mRect, r, r, mPaint);
		mPaint.setColor(Color.WHITE);
		// The knob is drawn as in CheckSwitchButton: its radius is half the height minus 2 dp, and
		// it is centered at the right end when open.
		canvas.drawCircle(isOpen ? w - r : r, r, r - 2 * getResources().getDisplayMetrics().density, mPaint);
	}
}
