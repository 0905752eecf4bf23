package jp.selmelor.slideclipboardpro.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import jp.selmelor.base.util.ThemeUtils;
import jp.selmelor.base.util.DisplayUtil;
import jp.selmelor.slideclipboardpro.R;
import jp.selmelor.slideclipboardpro.adapter.ClipPagerAdapter;
import jp.selmelor.slideclipboardpro.data.ServiceState;
import jp.selmelor.slideclipboardpro.dialog.ClipDialogs;

/**
 * To be used with ViewPager to provide a tab indicator component which give constant feedback as to
 * the user's scroll progress.
 * <p>
 * To use the component, simply add it to your view hierarchy. Then call
 * {@link #setViewPager(ViewPager)} providing it the ViewPager this layout is being used for.
 * <p>
 * The colors can be customized in two ways. The first and simplest is to provide an array of colors
 * via {@link #setSelectedIndicatorColors(int...)} and {@link #setDividerColors(int...)}. The
 * alternative is via the {@link TabColorizer} interface which provides you complete control over
 * which color is used for any individual position.
 */
public class SlidingTabLayout extends HorizontalScrollView {

	/**
	 * Allows complete control over the colors drawn in the tab layout. Set with
	 * {@link #setCustomTabColorizer(TabColorizer)}.
	 */
	public interface TabColorizer {

		/**
		 * @return return the color of the indicator used when {@code position} is selected.
		 */
		public int getIndicatorColor(int position);

		/**
		 * @return return the color of the divider drawn to the right of {@code position}.
		 */
		public int getDividerColor(int position);

	}

	private int titleOffset;
	public int tabTitleId;
	public final TabStrip tabStrip;
	public int tabLayoutId;

	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener pageChangeListener;
	private final PageChangeListener tabPageChangeListener = new PageChangeListener();

	public SlidingTabLayout(Context context) {
		this(context, null);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Disable the Scroll Bar
		setHorizontalScrollBarEnabled(false);
		// Make sure that the Tab Strips fills this View
		setFillViewport(true);

		// 24dp in pixels, left as margin when scrolling to a tab, e.g. 48px at density 2.
		titleOffset = (int)(24 * getResources().getDisplayMetrics().density);
		tabStrip = new TabStrip(context);
		addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

    @SuppressLint("NewApi")
	private View createTabView(Context context) {
		// Dark or light AppCompat theme chosen from the configured colors so the title text
		// contrasts with the tab background.
		context=new ContextThemeWrapper(context, ThemeUtils.isDarkTheme(ServiceState.getPreferences().themeMode,ServiceState.getPreferences().slideRgb)?R.style.Theme_AppCompat:R.style.Theme_AppCompat_Light);
		TextView textView = new TextView(context);
		textView.setGravity(Gravity.CENTER);
		// Integer arithmetic in sp, e.g. tabSize 30 gives 13.
		textView.setTextSize(ServiceState.getPreferences().tabSize/2-2);
		textView.setTypeface(Typeface.DEFAULT_BOLD);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			TypedValue outValue = new TypedValue();
			 
			// Resolved against this layout's own theme, not the wrapped context.
			getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground,
					outValue, true);
			textView.setBackgroundResource(outValue.resourceId);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			textView.setAllCaps(true);
		}

		// 3dp sides, 6dp top, 9dp bottom.
		int padding= (int) (3 * getResources().getDisplayMetrics().density);
		textView.setPadding(padding, padding * 2, padding, padding * 3);
		// Fixed width from config in dp; longer titles end in an ellipsis.
		textView.setWidth(DisplayUtil.dpToPx(getContext(), ServiceState.getPreferences().tabWidth));
		textView.setSingleLine(true);
		textView.setEllipsize(TextUtils.TruncateAt.END);
		return textView;
	}

	/**
	 * Adds one tab per page in adapter order, so a tab's strip index equals its page index. The
	 * click listeners rely on this. A custom tab layout must contain tabTitleId or itself be a
	 * TextView.
	 */
	private void populateTabs() {
		final PagerAdapter adapter = viewPager.getAdapter();
		final TabClickListener tabClickListener = new TabClickListener();
		final TabLongClickListener tabLongClickListener = new TabLongClickListener();

		for (int i = 0; i < adapter.getCount(); i++) {
			View tabView = null;
			TextView tabTitleView = null;

			// tabLayoutId 0 means the built-in TextView tab.
			if (tabLayoutId != 0) {
				tabView = LayoutInflater.from(getContext()).inflate(tabLayoutId, tabStrip, false);
				tabTitleView = (TextView) tabView.findViewById(tabTitleId);
			}

			if (tabView == null) {
				tabView = createTabView(getContext());
			}

			if (tabTitleView == null && TextView.class.isInstance(tabView)) {
				tabTitleView = (TextView) tabView;
			}

			tabTitleView.setText(adapter.getPageTitle(i));
			tabView.setOnClickListener(tabClickListener);
			tabView.setOnLongClickListener(tabLongClickListener);
			tabStrip.addView(tabView);
		}
	}

	private void scrollToTab(int tabIndex, int positionOffset) {
		final int tabStripChildCount = tabStrip.getChildCount();
		// Out-of-range indexes are ignored.
		if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
			return;
		}

		View selectedChild = tabStrip.getChildAt(tabIndex);
		if (selectedChild != null) {
			// E.g. tab left 300, offset 50, padding 48 scrolls to 302. The first tab at rest
			// scrolls to exactly 0.
			int targetScrollX = selectedChild.getLeft() + positionOffset;

			if (tabIndex > 0 || positionOffset > 0) {
				// If we're not at the first child and are mid-scroll, make sure we obey the offset
				targetScrollX -= titleOffset;
			}

			scrollTo(targetScrollX, 0);
		}
	}

	/**
	 * Finds the clicked tab by identity and selects the page at the same index.
	 */
	private final class TabClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			for (int i = 0; i < tabStrip.getChildCount(); i++) {
		      if (v == tabStrip.getChildAt(i)) {
		    	  viewPager.setCurrentItem(i);
		    	  return;
		      }
		    }
		}
	}

	/**
	 * Returning false leaves the long press unconsumed, so the click listener also runs on
	 * release. adapter.tabs is indexed like the strip children.
	 */
	private final class TabLongClickListener implements OnLongClickListener {
		@Override
		public boolean onLongClick(View v) {
			final ClipPagerAdapter adapter = (ClipPagerAdapter)viewPager.getAdapter();
			final int tabCount = tabStrip.getChildCount();
			for (int i = 0; i < tabCount; i++) {
				if (tabStrip.getChildAt(i) == v) {
					// true for the last tab, or the one before it when the last tab has id 0
					boolean lastTab;
					if (i == tabCount - 1) {
						lastTab = true;
					} else if (i + 1 == tabCount - 1) {
						lastTab = adapter.tabs.get(i + 1).id == 0L;
					} else {
						lastTab = false;
					}
					ClipDialogs.showTabOperationDialog(
							(TextView)v,
							adapter.tabs.get(i),
							i,
							lastTab
					);
					break;
				}
			}
			return false;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		// Restores the strip's scroll for the current page when the view is reattached.
		if (viewPager != null) {
			scrollToTab(viewPager.getCurrentItem(), 0);
		}
	}

	/**
	 * Set the custom {@link TabColorizer} to be used.
	 * <p/>
	 * If you only require simple custmisation then you can use
	 * {@link #setSelectedIndicatorColors(int...)} to achieve
	 * similar effects.
	 */
	public void setCustomTabColorizer(TabColorizer tabColorizer) {
		tabStrip.customColorizer = tabColorizer;
		tabStrip.invalidate();
	}

	/**
	 * Sets the colors to be used for indicating the selected tab. These colors are treated as a
	 * circular array. Providing one color will mean that all tabs are indicated with the same color.
	 */
	public void setSelectedIndicatorColors(int... colors) {
		tabStrip.customColorizer = null;
		tabStrip.defaultColorizer.indicatorColors = colors;
		tabStrip.invalidate();
	}

	/**
	 * Sets the colors to be used for tab dividers. These colors are treated as a circular array.
	 * Providing one color will mean that all tabs are indicated with the same color.
	 */
	public void setDividerColors(int... colors) {
		tabStrip.customColorizer = null;
		tabStrip.defaultColorizer.dividerColors = colors;
		tabStrip.invalidate();
	}

	/**
	 * Set the {@link ViewPager.OnPageChangeListener}. When using {@link SlidingTabLayout} you are
	 * required to set any {@link ViewPager.OnPageChangeListener} through this method. This is so
	 * that the layout can update it's scroll position correctly.
	 *
	 * @see ViewPager.OnPageChangeListener
	 */
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		pageChangeListener = listener;
	}

	/**
	 * Set the ViewPager to use to display the tabs. Set to {@code null} to clear any current
	 * ViewPager.
	 */
	public void setViewPager(ViewPager viewPager) {
		// Old tabs are removed first so repeated calls do not duplicate them.
		tabStrip.removeAllViews();
		// Likewise the strip's listener leaves the previous pager, so page events arrive once.
		if (this.viewPager != null) {
			this.viewPager.removeOnPageChangeListener(tabPageChangeListener);
		}

		this.viewPager = viewPager;
		if (viewPager != null) {
			// Page events update the strip before being forwarded to pageChangeListener.
			viewPager.addOnPageChangeListener(tabPageChangeListener);
			populateTabs();
		}
	}

	/**
	 * Inserts one tab at index; the adapter must already contain the page there so the title and
	 * later clicks line up.
	 */
	public void addTab(int index) {
        final PagerAdapter adapter = viewPager.getAdapter();
        final TabClickListener tabClickListener = new TabClickListener();
        final TabLongClickListener tabLongClickListener = new TabLongClickListener();

        View tabView = null;
        TextView tabTitleView = null;

        if (tabLayoutId != 0) {
            tabView = LayoutInflater.from(getContext()).inflate(tabLayoutId, tabStrip, false);
            tabTitleView = (TextView) tabView.findViewById(tabTitleId);
        }

        if (tabView == null) {
            tabView = createTabView(getContext());
        }

        if (tabTitleView == null && TextView.class.isInstance(tabView)) {
            tabTitleView = (TextView) tabView;
        }

        tabTitleView.setText(adapter.getPageTitle(index));
        tabView.setOnClickListener(tabClickListener);
        tabView.setOnLongClickListener(tabLongClickListener);
        tabStrip.addView(tabView, index);
    }

	/**
	 * textSize is in sp, width in pixels. Every tab must be a TextView.
	 */
	public void setTabTextSizeAndWidth(int textSize, int width) {
		for (int i = 0; i < tabStrip.getChildCount(); ++i) {
			((TextView)tabStrip.getChildAt(i)).setTextSize(textSize);
			((TextView)tabStrip.getChildAt(i)).setWidth(width);
		}
	}

	public ViewPager getViewPager() {
		return viewPager;
	}

	private class PageChangeListener implements ViewPager.OnPageChangeListener {
		private int scrollState;

		@Override
		public void onPageSelected(int position) {
			// -1 means no target. It is cleared only when the selected page's tab has a nonzero
			// id; landing on an id-0 tab keeps it.
			if (ServiceState.getWindowId() != -1
					&& ((ClipPagerAdapter)viewPager.getAdapter()).tabs.get(position).id != 0L
					) {
				ServiceState.setWindowId(-1);
			}
			// When no scroll is in progress onPageScrolled may not run, so the strip and scroll
			// position are synced here instead.
			if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
				tabStrip.onPageChanged(position, 0f);
				scrollToTab(position, 0);
			}
			if (pageChangeListener != null) {
				pageChangeListener.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			final int tabStripChildCount = tabStrip.getChildCount();
			if (tabStripChildCount == 0 || position < 0 || position >= tabStripChildCount) {
				return;
			}

			tabStrip.onPageChanged(position, positionOffset);

			View selectedTitle = tabStrip.getChildAt(position);
			// E.g. offset 0.5 on a 200px tab scrolls 100px past its left edge.
			int extraOffset = (selectedTitle != null)
					? (int) (positionOffset * selectedTitle.getWidth())
					: 0;
			scrollToTab(position, extraOffset);

			if (pageChangeListener != null) {
				pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// Kept so onPageSelected can tell whether a drag or settle is still underway.
			scrollState = state;

			if (pageChangeListener != null) {
				pageChangeListener.onPageScrollStateChanged(state);
			}
		}
	}

}
