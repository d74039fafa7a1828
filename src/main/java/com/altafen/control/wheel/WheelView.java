/*
 * Draws a five-row wheel of adapter strings with the current item in the middle row, drawn in
 * black over an optional band drawable. Vertical drags move the current item one step per row
 * height dragged. setCurrentItem clamps every change to the adapter's range and redraws.
 */
package com.altafen.control.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A scroll wheel: the current item sits in the middle band, dragging up or down moves it.
 */
public class WheelView extends View {

	private static final int VISIBLE_ROWS = 5;

	private DefaultWheelAdapter adapter;
	private int currentItem;
	private Drawable pageDrawable;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float lastY;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void setStyle(int backgroundRes, int pageRes) {
		setBackgroundResource(backgroundRes);
		// This getDrawable overload with a Theme argument needs API 21 or later.
		pageDrawable = getResources().getDrawable(pageRes, null);
		invalidate();
	}

	public void setAdapter(DefaultWheelAdapter adapter) {
		this.adapter = adapter;
		// Re-clamps the current index against the new adapter's size.
		setCurrentItem(currentItem);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = adapter == null ? 0 : adapter.getCount();
		// Clamps into 0..count-1; with no adapter or an empty one, count-1 is -1 and the result is
		// 0.
		currentItem = Math.max(0, Math.min(index, count - 1));
		invalidate();
	}

	private float rowHeight() {
		return getHeight() / (float) VISIBLE_ROWS;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for five rows of 40 dp, e.g. 600 px at density 3, unless the parent constrains the
		// height.
		int rows = (int) (VISIBLE_ROWS * 40 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(rows, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float row = rowHeight();
		int middle = VISIBLE_ROWS / 2;
		if (pageDrawable != null) {
			pageDrawable.setBounds(0, (int) (middle * row), getWidth(), (int) ((middle + 1) * row));
			pageDrawable.draw(canvas);
		}
		if (adapter == null) {
			return;
		}
		for (int i = 0; i < VISIBLE_ROWS; i++) {
			// Row i shows item currentItem-2+i, so row 2 is the current item; rows past either end
			// of the list stay empty.
			int index = currentItem - middle + i;
			if (index >= 0 && index < adapter.getCount()) {
				paint.setColor(i == middle ? Color.BLACK : Color.GRAY);
				// The text baseline sits at 65% of the row height so the text lands near the row's
				// vertical centre.
				canvas.drawText(adapter.getItem(index), getWidth() / 2f, (i + 0.65f) * row, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			// A finger moving up gives a positive count and moves to later items; the int cast
			// truncates toward zero, so partial rows wait for more movement.
			int rows = (int) ((lastY - event.getY()) / rowHeight());
			if (rows != 0) {
				setCurrentItem(currentItem + rows);
				// Only the whole rows used are taken off lastY, so the remainder carries into the
				// next move, e.g. a 100 px drag with 40 px rows steps 2 and keeps 20 px.
				lastY -= rows * rowHeight();
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
