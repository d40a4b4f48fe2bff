/*
 * Draws a text centred over a filled circle or rectangle; builderRound returns a builder whose
 * drawables are all round, and draw recomputes every size from the current bounds, so one drawable
 * rescales when its bounds change.
 */
package com.product.utilities;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A letter avatar: text centred on a coloured shape (a circle when round, else a rectangle).
 */
public class TextDrawable extends Drawable {

	/** Makes a TextDrawable from a text and a background colour. */
	public static interface IBuilder {
		public TextDrawable build(String text, int color);
	}

	private final Paint shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final String text;
	private final boolean round;

	public TextDrawable(String text, int color, boolean round) {
		this.text = text == null ? "" : text;
		this.round = round;
		shapePaint.setColor(color);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setFakeBoldText(true);
	}

	/** @return a builder of round avatars. */
	public static IBuilder builderRound() {
		return new IBuilder() {
			@Override
			public TextDrawable build(String text, int color) {
				return new TextDrawable(text, color, true);
			}
		};
	}

	@Override
	public void draw(Canvas canvas) {
		Rect r = getBounds();
		if (round) {
			// The radius is half the shorter side: in 100×60 bounds it is 30, so the circle fits.
			canvas.drawCircle(r.exactCenterX(), r.exactCenterY(), Math.min(r.width(), r.height()) / 2f, shapePaint);
		} else {
			canvas.drawRect(r, shapePaint);
		}
		textPaint.setTextSize(Math.min(r.width(), r.height()) / 2f);
		// Ascent is negative and descent positive, so subtracting their half-sum lowers the
		// baseline until the glyphs' middle sits on the centre.
		canvas.drawText(text, r.exactCenterX(), r.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2,
				textPaint);
	}

	@Override
	public void setAlpha(int alpha) {
		// Alpha and colour filter reach only the shape; the text stays opaque white.
		shapePaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		shapePaint.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
