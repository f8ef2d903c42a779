// Stand-in for the MySwitch slide switch (com.talnonex.example): a CompoundButton that the user
// slides or taps. Once fixated it keeps its state and reports each attempt to move it instead.
package com.talnonex.example;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.CompoundButton;

public class MySwitch extends CompoundButton {

	public interface OnChangeAttemptListener {
		void onChangeAttempted(boolean isChecked);
	}

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnChangeAttemptListener onChangeAttemptListener;
	private boolean fixed;
	private float downX;

	public MySwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	public void fixate(boolean fixate) {
		fixed = fixate;
	}

	public void setOnChangeAttemptListener(OnChangeAttemptListener listener) {
		onChangeAttemptListener = listener;
	}

	/**
	 * A tap, or a slide over a third of the width, moves the switch. A slide ends the press and
	 * the long press that its ACTION_DOWN began; a held press is a long click.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
		} else if (event.getActionMasked() == MotionEvent.ACTION_UP
				&& Math.abs(event.getX() - downX) > getWidth() / 3f) {
			cancelLongPress();
			setPressed(false);
			performClick();
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean performClick() {
		if (fixed) {
			if (onChangeAttemptListener != null) {
				onChangeAttemptListener.onChangeAttempted(isChecked());
			}
			return true;
		}
		return super.performClick();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setColor(isChecked() ? Color.rgb(67, 160, 71) : Color.rgb(120, 144, 156));
		canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
		paint.setColor(Color.WHITE);
		float thumb = getHeight() / 2f;
		canvas.drawCircle(isChecked() ? getWidth() - thumb : thumb, thumb, thumb * 0.8f, paint);
		super.onDraw(canvas);
	}
}
