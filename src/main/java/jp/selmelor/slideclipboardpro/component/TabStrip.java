/*
 * Draws the decorations of a row of tab views laid out by LinearLayout: a full-width bottom
 * border, a short vertical divider after every tab but the last, and a coloured indicator under
 * the selected tab. The pager reports its scroll through onPageChanged, which stores the position
 * and fraction and asks for a redraw. onDraw then slides and blends the indicator between the
 * selected tab and the next one. Colours come from customColorizer when it is set, else from
 * defaultColorizer's arrays.
 */
package jp.selmelor.slideclipboardpro.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The row of tabs of SlidingTabLayout. Draws a bottom border, the dividers between the tabs and
 * the indicator under the selected tab, which follows the pager while it scrolls.
 */
public class TabStrip extends LinearLayout {

	/** Colorizer working on the colour arrays, used while no custom colorizer is set. */
	public static final class SimpleTabColorizer implements SlidingTabLayout.TabColorizer {
		public int[] indicatorColors;
		public int[] dividerColors;

		@Override
		public int getIndicatorColor(int position) {
			// Colours repeat cyclically: with two colours, position 3 takes index 1. The array
			// must not be empty, since % by a length of 0 throws ArithmeticException; the same
			// holds for dividerColors.
			return indicatorColors[position % indicatorColors.length];
		}

		@Override
		public int getDividerColor(int position) {
			return dividerColors[position % dividerColors.length];
		}
	}

	public SlidingTabLayout.TabColorizer customColorizer;
	public final SimpleTabColorizer defaultColorizer = new SimpleTabColorizer();

	private final int borderThickness;
	private final int indicatorThickness;
	private final Paint borderPaint = new Paint();
	private final Paint indicatorPaint = new Paint();
	private final Paint dividerPaint = new Paint();

	private int selectedPosition;
	private float selectionOffset;

	public TabStrip(Context context) {
		super(context);
		// A ViewGroup skips onDraw by default; without this call the indicator, border and
		// dividers would never be painted.
		setWillNotDraw(false);
		final float density = getResources().getDisplayMetrics().density;
		// Thicknesses are given in dp and truncated to whole pixels: at density 1.5 the border is
		// 3 px and the indicator 4 px (4.5 truncated).
		borderThickness = (int) (2 * density);
		indicatorThickness = (int) (3 * density);
		borderPaint.setColor(0x33808080);
		dividerPaint.setStrokeWidth((int) (1 * density));
		defaultColorizer.indicatorColors = new int[] {0xFF33B5E5};
		defaultColorizer.dividerColors = new int[] {0x20808080};
	}

	/** The pager is at position, moved on by offset (0..1) towards the next page. */
	public void onPageChanged(int position, float offset) {
		selectedPosition = position;
		selectionOffset = offset;
		// Only marks the view dirty; the indicator moves on the next onDraw pass.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		final int height = getHeight();
		final int childCount = getChildCount();
		final SlidingTabLayout.TabColorizer colorizer = customColorizer != null ? customColorizer : defaultColorizer;

		// Guards getChildAt: a selected position past the children, for example before the tabs
		// are added, draws no indicator.
		if (childCount > 0 && selectedPosition < childCount) {
			View selected = getChildAt(selectedPosition);
			int left = selected.getLeft();
			int right = selected.getRight();
			int color = colorizer.getIndicatorColor(selectedPosition);
			// While scrolling towards a next tab that exists, the edges and colour are
			// interpolated linearly; on the last tab the offset is ignored.
			if (selectionOffset > 0f && selectedPosition < childCount - 1) {
				int nextColor = colorizer.getIndicatorColor(selectedPosition + 1);
				if (color != nextColor) {
					color = blendColors(nextColor, color, selectionOffset);
				}
				View next = getChildAt(selectedPosition + 1);
				// Example: offset 0.25, current tab 0..100, next tab 100..250 gives left 25 and
				// right 137 (137.5 truncated).
				left = (int) (selectionOffset * next.getLeft() + (1f - selectionOffset) * left);
				right = (int) (selectionOffset * next.getRight() + (1f - selectionOffset) * right);
			}
			indicatorPaint.setColor(color);
			canvas.drawRect(left, height - indicatorThickness, right, height, indicatorPaint);
		}

		// Drawn after the indicator, so the translucent border lies over the indicator's bottom
		// rows.
		canvas.drawRect(0, height - borderThickness, getWidth(), height, borderPaint);

		// Dividers span the middle half of the height: a height of 48 gives lines from 12 to 36.
		final int dividerHeight = height / 2;
		final int top = (height - dividerHeight) / 2;
		for (int i = 0; i < childCount - 1; i++) {
			View child = getChildAt(i);
			dividerPaint.setColor(colorizer.getDividerColor(i));
			canvas.drawLine(child.getRight(), top, child.getRight(), top + dividerHeight, dividerPaint);
		}
	}

	/**
	 * Mixes each channel with ratio as the weight of color1; alpha is dropped, so the result is
	 * fully opaque. onDraw passes the next tab's colour first, so an offset of 0 keeps the current
	 * colour.
	 */
	private static int blendColors(int color1, int color2, float ratio) {
		final float inverse = 1f - ratio;
		float r = Color.red(color1) * ratio + Color.red(color2) * inverse;
		float g = Color.green(color1) * ratio + Color.green(color2) * inverse;
		float b = Color.blue(color1) * ratio + Color.blue(color2) * inverse;
		return Color.rgb((int) r, (int) g, (int) b);
	}
}
