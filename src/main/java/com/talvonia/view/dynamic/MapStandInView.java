package com.talvonia.view.dynamic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the map SDK's map view, which cannot be had here: a plain grid with a marker in the
 * middle for the shown position, labelled with its text and coordinates.
 */
public class MapStandInView extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String label = "";

	public MapStandInView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(0xFFE8F5E9);
		paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
	}

	public void show(double lat, double lng, String text) {
		label = String.format("%s (%.5f, %.5f)", text, lat, lng);
		setContentDescription(label);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setColor(0xFFB0BEC5);
		for (int x = 0; x < getWidth(); x += 40) {
			canvas.drawLine(x, 0, x, getHeight(), paint);
		}
		for (int y = 0; y < getHeight(); y += 40) {
			canvas.drawLine(0, y, getWidth(), y, paint);
		}
		paint.setColor(Color.RED);
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, 10, paint);
		paint.setColor(Color.BLACK);
		canvas.drawText(label, 8, getHeight() - 12, paint);
	}
}
