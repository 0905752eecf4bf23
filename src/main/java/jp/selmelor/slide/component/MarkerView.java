/*
 * Draws the drawer mark in onDraw as two rounded rectangles: the rim colour first, then the fill
 * colour inset inside it. The size passed in is only a minimum, and the drawing scales to the
 * actual width and height.
 */
package jp.selmelor.slide.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.LinearLayout;

/**
 * The mark of a drawer: a bar with rounded corners on the side facing the screen, an outer rim
 * and an inner fill. BOTTOM sits on the bottom edge, TOP on the top edge.
 */
public class MarkerView extends LinearLayout {

	public enum MarkerStyle {
		BOTTOM, TOP
	}

	private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final MarkerStyle style;
	private final RectF rect = new RectF();

	public MarkerView(Context context, int width, int height, int outerColor, int outerAlpha,
			int innerColor, int innerAlpha, MarkerStyle style) {
		super(context);
		this.style = style;
		outerPaint.setColor(outerColor);
		// setAlpha after setColor replaces the colour's own alpha, so the alpha arguments always
		// win.
		outerPaint.setAlpha(outerAlpha);
		innerPaint.setColor(innerColor);
		innerPaint.setAlpha(innerAlpha);
		setMinimumWidth(width);
		setMinimumHeight(height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float w = getWidth();
		float h = getHeight();
		// The corner radius is half the height, so the free side is a half circle, and the rim is
		// a quarter of the height but at least 1 px. Example: h = 8 gives radius 4 and rim 2.
		float radius = h / 2;
		float rim = Math.max(1, h / 4);
		// The rect reaches past the anchored edge, so only the corners facing the screen are round.
		if (style == MarkerStyle.BOTTOM) {
			// For h = 8 the rect runs from 0 to 12, so the lower rounded corners fall below the
			// view and are cut off.
			rect.set(0, 0, w, h + radius);
		} else {
			rect.set(0, -radius, w, h);
		}
		canvas.drawRoundRect(rect, radius, radius, outerPaint);
		// The rect shrinks by the rim on every side and the radius by the same amount, which keeps
		// the inner curve parallel: for h = 8 the fill spans 2 to 10 with radius 2, leaving a 2 px
		// rim.
		rect.inset(rim, rim);
		canvas.drawRoundRect(rect, radius - rim, radius - rim, innerPaint);
	}
}
