/*
 * Draws a pill-shaped toggle itself. The inherited CompoundButton checked state picks the track
 * color and which end the knob sits at, and a click toggles that state through CompoundButton's
 * own handling.
 */
package com.prirero.smallpangcar.app.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.prirero.smallpangcar.app.R;

/**
 * 开关按钮 (CompoundButton)：点击切换选中状态，通过 setOnCheckedChangeListener 通知。
 * 选中时底色为主题色 colorhead，未选中为灰色，白色圆钮在右/左端。
 */
public class CheckSwitchButton extends CompoundButton {
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mRect = new RectF();

	public CheckSwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		// Both drawables are cleared so that only onDraw paints.
		setBackgroundDrawable(null);
		setButtonDrawable(null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// Asks for 50x30 dp, which resolveSize fits to the parent's limits. Example: at density 2
		// that is 100x60 px.
		setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		float r = h / 2;
		mRect.set(0, 0, w, h);
		mPaint.setColor(isChecked() ? getResources().getColor(R.color.colorhead) : Color.rgb(0xDD, 0xDD, 0xDD));
		canvas.drawRoundRect(mRect, r, r, mPaint);
		mPaint.setColor(Color.WHITE);
		// The knob radius is half the height less 2 dp, leaving a ring of track around it. Its
		// center sits one radius in from the right end when checked and from the left end
		// otherwise.
		canvas.drawCircle(isChecked() ? w - r : r, r, r - 2 * getResources().getDisplayMetrics().density, mPaint);
	}
}
