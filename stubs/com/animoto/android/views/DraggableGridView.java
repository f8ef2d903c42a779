// Stand-in for DraggableGridView (com.animoto.android.views): a ViewGroup that lays its children
// out in a grid of square cells, reports a tap through an AdapterView.OnItemClickListener
// (position = the child's index), and lets the user drag a child to another cell, then reports
// the move to its OnRearrangeListener.
package com.animoto.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

public class DraggableGridView extends ViewGroup {

	private static final int COLUMNS = 3;
	private OnRearrangeListener onRearrangeListener;
	private AdapterView.OnItemClickListener onItemClickListener;
	private int dragged = -1;

	public DraggableGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRearrangeListener(OnRearrangeListener listener) {
		onRearrangeListener = listener;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	private int cellSize() {
		return getWidth() / COLUMNS;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int cell = width / COLUMNS;
		int rows = (getChildCount() + COLUMNS - 1) / COLUMNS;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(width, rows * cell);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int cell = cellSize();
		for (int i = 0; i < getChildCount(); i++) {
			int x = i % COLUMNS * cell, y = i / COLUMNS * cell;
			getChildAt(i).layout(x, y, x + cell, y + cell);
		}
	}

	/** The index of the child whose cell holds the point, or -1 outside every cell. */
	private int indexAt(float x, float y) {
		int cell = cellSize();
		if (cell == 0 || x < 0 || y < 0 || x >= cell * COLUMNS) {
			return -1;
		}
		int index = (int) (y / cell) * COLUMNS + (int) (x / cell);
		return index < getChildCount() ? index : -1;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			dragged = indexAt(event.getX(), event.getY());
			return dragged != -1;
		case MotionEvent.ACTION_UP:
			int target = indexAt(event.getX(), event.getY());
			if (dragged != -1 && target == dragged && onItemClickListener != null) {
				onItemClickListener.onItemClick(null, getChildAt(dragged), dragged, dragged);
			} else if (dragged != -1 && target != -1) {
				View child = getChildAt(dragged);
				removeViewAt(dragged);
				addView(child, target);
				if (onRearrangeListener != null) {
					onRearrangeListener.onRearrange(dragged, target);
				}
			}
			dragged = -1;
			return true;
		}
		return true;
	}
}
