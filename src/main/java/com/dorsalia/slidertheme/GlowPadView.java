/*
 * Draws a ring of dots, two target circles at the ring's left and right edges, and a white handle
 * that follows the finger. onTouchEvent takes only a press near the centre, moves the handle
 * offset on each MOVE, and on UP over a target calls onTrigger with that target's index before
 * resetting; each accepted event then redraws. setOnTriggerListener must be called before the
 * first press, because the touch code calls the listener directly.
 */
package com.dorsalia.slidertheme;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A centre handle that the user drags onto a target: target 0 (answer, green, on the right) or
 * target 1 (reject, red, on the left). Dots around the handle mark the ring it moves in.
 */
public class GlowPadView extends View {

	public interface OnTriggerListener {
		void onGrabbed(View v, int handle);

		void onReleased(View v, int handle);

		void onTrigger(View v, int target);

		void onGrabbedStateChange(View v, int handle);

		void onFinishFinalAnimation();
	}

	/**
	 * An index into this array is the target number passed to onTrigger; its length sets how many
	 * targets are checked and drawn, and targetX only tells 0 apart from the rest.
	 */
	private static final int[] TARGET_COLORS = { Color.rgb(67, 160, 71), Color.rgb(229, 57, 53) };
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnTriggerListener onTriggerListener;
	/**
	 * Four dots are drawn per unit, so the default 8 draws 32 dots.
	 */
	private int pointsMultiplier = 8;
	private boolean grabbed;
	/**
	 * The handle's offset from the view centre in pixels; 0,0 is the resting position.
	 */
	private float handleX, handleY;
	/**
	 * Scales only the handle's drawn radius; ping animates it from 1 up to 1.4 and back.
	 */
	private float pulse = 1f;

	public GlowPadView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTriggerListener(OnTriggerListener listener) {
		onTriggerListener = listener;
	}

	public void setPointsMultiplier(int multiplier) {
		pointsMultiplier = multiplier;
		invalidate();
	}

	/** Pulses the handle once to invite a drag. */
	public void ping() {
		// Over 600 ms the scale rises to 1.4 and returns to 1, redrawing on every frame.
		ValueAnimator animator = ValueAnimator.ofFloat(1f, 1.4f, 1f);
		animator.setDuration(600);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				pulse = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.start();
	}

	private float radius() {
		// 80% of half the shorter side: a 400x300 view gives 300 / 2 * 0.8 = 120.
		return Math.min(getWidth(), getHeight()) / 2f * 0.8f;
	}

	private float handleRadius() {
		// A quarter of the ring radius, 30 for that 400x300 view.
		return radius() / 4f;
	}

	/** Target i sits on the ring: 0 to the right of the centre, 1 to the left. */
	private float targetX(int target) {
		// Both targets share the centre's y; width 400 and radius 120 put target 0 at x 320 and
		// target 1 at x 80.
		return getWidth() / 2f + (target == 0 ? radius() : -radius());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A press more than 1.5 handle radii from the centre (45 px for a radius of 30) is
			// refused, and returning false on DOWN means the view gets no more events from that
			// gesture.
			if (Math.hypot(event.getX() - cx, event.getY() - cy) > handleRadius() * 1.5f) {
				return false;
			}
			grabbed = true;
			// The handle index is always 0; onGrabbedStateChange gets 1 on grab and 0 on release.
			onTriggerListener.onGrabbed(this, 0);
			onTriggerListener.onGrabbedStateChange(this, 1);
			break;
		// grabbed is not checked here, but MOVE events arrive only after an accepted DOWN; the
		// offset is not limited to the ring.
		case MotionEvent.ACTION_MOVE:
			handleX = event.getX() - cx;
			handleY = event.getY() - cy;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// An UP or CANCEL with no grab is passed on unhandled.
			if (!grabbed) {
				return false;
			}
			grabbed = false;
			onTriggerListener.onReleased(this, 0);
			for (int target = 0; target < TARGET_COLORS.length; target++) {
				// Only UP can trigger; the test uses the lift point, not the handle offset, and
				// since the targets are 8 handle radii apart, at most one can be within 1.5 radii.
				if (event.getActionMasked() == MotionEvent.ACTION_UP
						&& Math.hypot(event.getX() - targetX(target), event.getY() - cy) <= handleRadius() * 1.5f) {
					onTriggerListener.onTrigger(this, target);
				}
			}
			// The listener sees onReleased, any onTrigger, onGrabbedStateChange(0) and then
			// onFinishFinalAnimation, all called at once with no animation between them.
			onTriggerListener.onGrabbedStateChange(this, 0);
			// The handle snaps back to the centre.
			handleX = handleY = 0;
			onTriggerListener.onFinishFinalAnimation();
			break;
		}
		// Every event that got this far is redrawn and reported as handled.
		invalidate();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		paint.setColor(Color.argb(150, 255, 255, 255));
		// Dots are spaced 2π / points apart on a circle of 60% of the ring radius, so 32 dots sit
		// 11.25 degrees apart; a multiplier of 0 or less draws none.
		int points = pointsMultiplier * 4;
		for (int i = 0; i < points; i++) {
			double angle = 2 * Math.PI * i / points;
			canvas.drawCircle(cx + (float) Math.cos(angle) * radius() * 0.6f,
					cy + (float) Math.sin(angle) * radius() * 0.6f, 3, paint);
		}
		for (int target = 0; target < TARGET_COLORS.length; target++) {
			paint.setColor(TARGET_COLORS[target]);
			canvas.drawCircle(targetX(target), cy, handleRadius(), paint);
		}
		paint.setColor(Color.WHITE);
		// Drawn last so it covers the targets; pulse changes only the drawn size, not the area
		// that accepts a grab.
		canvas.drawCircle(cx + handleX, cy + handleY, handleRadius() * pulse, paint);
	}
}
