/*
 * Gesture and state logic shared by the overlay drawers. It holds ready-made listeners that drawer
 * views attach, keeps per-gesture state in opened, touching, dragState and drawer, and passes its
 * decisions to a DrawerController. The close report is split between two listeners: a lifted
 * finger reports at once if the drag helper is idle, and otherwise the state listener reports when
 * the drag settles. Subclasses override the empty hooks.
 */
package jp.selmelor.slide.drawer;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.ViewDragHelper;
import android.view.MenuItem;
import android.support.v7.widget.PopupMenu;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.selmelor.base.listener.VisibilityListener;
import jp.selmelor.base.util.DisplayUtil;
import jp.selmelor.slide.config.AppSettings;
import jp.selmelor.slide.data.FeatureFlags;
import jp.selmelor.slide.component.VerticalDrawerLayout;
import jp.selmelor.slide.settings.SlidePreferences;
import jp.selmelor.slideclipboardpro.R;

public abstract class DrawerEventHandler extends VisibilityListener {
	/**
	 * Drawer of the current gesture, read from the touched view's tag on ACTION_DOWN. It is
	 * cleared once the state listener reports its close, so that report happens only once.
	 */
	VerticalDrawerLayout drawer;
	protected final Handler handler = new Handler();
	protected DrawerController controller;
	protected boolean opened = false;
	protected boolean touching = false;
	protected boolean scrolling = false;
	/**
	 * Last ViewDragHelper state seen; 0 is STATE_IDLE.
	 */
	int dragState = 0;

	public DrawerEventHandler(DrawerController controller) {
		this.controller = controller;
	}

	/**
	 * Returns each state field to its initial value so no stale drawer or flag carries into the
	 * next gesture.
	 */
	public final void resetState() {
		opened = false;
		touching = false;
		scrolling = false;
		dragState = 0;
		drawer = null;
	}

	public void onDrawerSlide(View view) {
	}

	public void onDrawerOpened(View view) {
	}

	public void onDrawerClosed(View view) {
	}

	public void onDragStateChanged(int state) {
	}

	public boolean onDrawerTouch(MotionEvent motionEvent) {
		return false;
	}

	public void onPopupShown() {
	}

	public void onPopupDismissed() {
	}

	@Override
	public final void onVisibilityChanged(boolean fullScreen) {
		// When both fullscreen settings are on, the touch views hide while in fullscreen. Marks
		// follow fullscreen only if the user has not hidden them, and persist is passed as false,
		// unlike the popup menu, which passes true.
		controller.updateNavigationBarOverlays();
		if (AppSettings.getSettings().markFullscreenHidden && AppSettings.getSettings().slideFullscreenDisable) {
			controller.setTouchViewsVisible(!fullScreen);
		}
		if (AppSettings.getSettings().markFullscreenHidden && !SlidePreferences.isMarksHidden()) {
			controller.setMarksVisible(!fullScreen, false);
		}
	}

	public View.OnClickListener expandClickListener = new View.OnClickListener() {
		@Override
		public final void onClick(View view) {
			controller.toggleExpand();
		}
	};
	public View.OnClickListener menuToggleListener = new View.OnClickListener() {
		@Override
		public final void onClick(View view) {
			LinearLayout linearLayout = (LinearLayout) view.getParent();
			// The toggle's tag must hold a Boolean. Example: a tag of true flips to false, the
			// label becomes txt_plus, and every other child of the row becomes GONE.
			boolean wasExpanded = (Boolean) view.getTag();
			view.setTag(!wasExpanded);
			((TextView) linearLayout.findViewById(R.id.menuOpenCloseTextView)).setText(wasExpanded ? R.string.txt_plus : R.string.txt_minus);
			for (int i = 0; i < linearLayout.getChildCount(); i++) {
				View childAt = linearLayout.getChildAt(i);
				if (view != childAt) {
					childAt.setVisibility(wasExpanded ? View.GONE : View.VISIBLE);
				}
			}
			// Applies the same change to the view with this id in the other drawer.
			if (FeatureFlags.syncOtherDrawer) {
				View otherToggle = controller.getDrawer(!controller.isPrimaryOpen()).findViewById(view.getId());
				LinearLayout otherRow = (LinearLayout) otherToggle.getParent();
				otherToggle.setTag(!wasExpanded);
				((TextView) otherRow.findViewById(R.id.menuOpenCloseTextView)).setText(wasExpanded ? R.string.txt_plus : R.string.txt_minus);
				for (int i = 0; i < otherRow.getChildCount(); i++) {
					View childAt = otherRow.getChildAt(i);
					if (otherToggle != childAt) {
						childAt.setVisibility(wasExpanded ? View.GONE : View.VISIBLE);
					}
				}
			}
		}
	};
	public View.OnClickListener popupMenuListener = new View.OnClickListener() {
		@SuppressLint({"NewApi"})
		@Override
		public final void onClick(View view) {
			PopupMenu popupMenu = new PopupMenu(AppSettings.getContext(), view);
			popupMenu.inflate(SlidePreferences.isMarksHidden() ? R.menu.popup_display : R.menu.popup_hide);
			// With marks disabled, both mark items are hidden. Each lookup is null-checked because
			// a given menu may not contain that item.
			if (!AppSettings.getSettings().markEnabled) {
				MenuItem displayItem = popupMenu.getMenu().findItem(R.id.popupMarkDisplay);
				if (displayItem != null) {
					displayItem.setVisible(false);
				}
				MenuItem hideItem = popupMenu.getMenu().findItem(R.id.popupMarkHide);
				if (hideItem != null) {
					hideItem.setVisible(false);

				}
			}
			popupMenu.show();
			onPopupShown();
			popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
				@Override
				public final boolean onMenuItemClick(MenuItem menuItem) {
					int itemId = menuItem.getItemId();
					if (itemId == R.id.popupMarkDisplay) {
						controller.setMarksVisible(true, true);
					} else if (itemId == R.id.popupMarkHide) {
						controller.setMarksVisible(false, true);
					} else if (itemId == R.id.popupSettings) {
						controller.closeOpenDrawer();
						controller.openLaunchActivity();
					} else if (itemId == R.id.popupEnd) {
						LocalBroadcastManager.getInstance(AppSettings.getContext()).sendBroadcast(new Intent(FeatureFlags.ACTION_REFRESH));
						((Service) AppSettings.getContext()).stopSelf();
					}
					return true;
				}
			});
			popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
				@Override
				public final void onDismiss(PopupMenu menu) {
					onPopupDismissed();
				}
			});
		}
	};
	public View.OnTouchListener drawerTouchListener = new View.OnTouchListener() {
		private int startX;
		private int startY;
		private boolean moved;
		private int swipeSteps;
		// Computed once when the handler is built, so AppSettings.getContext() must already be
		// set. Each 30 dp of horizontal travel counts as one step.
		private int stepWidth = DisplayUtil.dpToPx(AppSettings.getContext(), 30);

		@SuppressLint({"ClickableViewAccessibility"})
		@Override
		public final boolean onTouch(View view, MotionEvent event) {
			int action = event.getAction();
			switch (action) {
				case MotionEvent.ACTION_DOWN:
					drawer = (VerticalDrawerLayout) view.getTag();
					startX = (int) event.getRawX();
					startY = (int) event.getRawY();
					swipeSteps = 0;
					moved = false;
					touching = true;
					// A new touch resets the step count and the movement flag, and reports the
					// drawer as opened with haptic feedback.
					controller.onDrawerOpened((VerticalDrawerLayout) view.getTag(), true);
					break;
				case MotionEvent.ACTION_UP:
					// ACTION_UP clicks the view, then falls through to default, which ends the
					// gesture. Events with extra pointers break without ending it.
					view.performClick();
				default:
					if (event.getPointerCount() <= 1) {
						// An open choice dialog means a horizontal swipe picked an item, so the
						// checked row is committed and the drawer opened.
						if (AppSettings.getSettings().slideItemSwitching && ChoiceDialog.isDialogShowing()) {
							controller.onItemChosen(ChoiceDialog.listView.getCheckedItemPosition());
							ChoiceDialog.dismissDialog();
							controller.openDrawer((VerticalDrawerLayout) view.getTag());
						} else if (moved || !AppSettings.getSettings().slideTouchOpen) {
							if (dragState == ViewDragHelper.STATE_IDLE) {
								controller.onDrawerClosed((VerticalDrawerLayout) view.getTag());
							}
						} else {
							controller.openDrawer((VerticalDrawerLayout) view.getTag());
						}
						touching = false;
						break;
					} else {
						break;
					}
				case MotionEvent.ACTION_MOVE:
					// Movement is measured only vertically and stays set once true: the threshold
					// is 10 dp with slideSensitivity on and 5 dp otherwise.
					if (!moved && Math.abs(((int) event.getRawY()) - startY) > DisplayUtil.dpToPx(AppSettings.getContext(), AppSettings.getSettings().slideSensitivity ? 10 : 5)) {
						moved = true;
					}
					if (AppSettings.getSettings().slideItemSwitching) {
						int dx = ((int) event.getRawX()) - startX;
						// Example: at density 2.0 a step is 60 px, so a dx of -130 px gives 2
						// steps to the left.
						int steps = Math.abs(dx) / stepWidth;
						if (this.swipeSteps != steps) {
							swipeSteps = steps;
							boolean swipeLeft = dx < 0;
							int index = this.swipeSteps;
							if (index == 0) {
								ChoiceDialog.dismissDialog();
								return ((VerticalDrawerLayout) view.getTag()).onTouchEvent(event);
							} else if (ChoiceDialog.isDialogShowing()) {
								// computeIndex counts from the end for left swipes. With 4 labels,
								// 1 step left checks 3 and 1 step right checks 0. Step counts
								// beyond 4 become 0 for a left swipe and 3 for a right one.
								ChoiceDialog.listView.setItemChecked(ChoiceDialog.computeIndex(swipeLeft, index), true);
								break;
							} else {
								AlertDialog.Builder builder = new AlertDialog.Builder(AppSettings.getContext());
								// No click listener is given, so the choice is committed only when
								// the finger lifts.
								builder.setSingleChoiceItems(FeatureFlags.choiceLabels, ChoiceDialog.computeIndex(swipeLeft, index), null);
								ChoiceDialog.dialog = builder.create();
								ChoiceDialog.dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
								// The dialog is shown from the service's context, so it needs a
								// system window type. The error type is used when the slide is set
								// to sit over the status bar.
								ChoiceDialog.dialog.getWindow().setType(AppSettings.getSettings().slideForegroundOnStatusbar ? WindowManager.LayoutParams.TYPE_SYSTEM_ERROR : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
								ChoiceDialog.dialog.show();
								// The list is kept so that later moves and the lift can read and
								// change the checked row.
								ChoiceDialog.listView = ChoiceDialog.dialog.getListView();
								break;
							}
						} else {
							break;
						}
					} else {
						break;
					}
			}
			return ((VerticalDrawerLayout) view.getTag()).onTouchEvent(event);
		}
	};
	public View.OnTouchListener delegateTouchListener = new View.OnTouchListener() {
		@SuppressLint({"ClickableViewAccessibility"})
		@Override
		public final boolean onTouch(View view, MotionEvent motionEvent) {
			return onDrawerTouch(motionEvent);
		}
	};
	public VerticalDrawerLayout.DrawerListener drawerStateListener = new VerticalDrawerLayout.DrawerListener() {
		@Override
		public final void onSlide(View view) {
			onDrawerSlide(view);
		}

		@Override
		public final void onStateChanged(int newState) {
			// Reports a close when the drag settles while the drawer is neither open nor held. It
			// then clears drawer so the close is not reported twice. This check runs before
			// dragState takes the new value.
			if (newState == ViewDragHelper.STATE_IDLE && !opened && !touching && drawer != null) {
				controller.onDrawerClosed(drawer);
				drawer = null;
			}
			dragState = newState;
			onDragStateChanged(newState);
		}

		@Override
		public final void onOpened(View view) {
			((View) view.getParent()).requestFocus();
			onDrawerOpened(view);
			opened = true;
			controller.broadcastSwipeImage();
		}

		@Override
		public final void onClosed(View view) {
			onDrawerClosed(view);
			opened = false;
			// The closed view's parent is the drawer layout that gets reported.
			controller.onDrawerClosed((VerticalDrawerLayout) view.getParent());
		}
	};
}
