package jp.selmelor.slide.drawer;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.selmelor.base.listener.VisibilityListener;
import jp.selmelor.base.util.UnitConverter;
import jp.selmelor.slide.ResourceIds.MenuIds;
import jp.selmelor.slide.ResourceIds.StringIds;
import jp.selmelor.slide.ResourceIds.ViewIds;
import jp.selmelor.slide.common.AppSettings;
import jp.selmelor.slide.common.FeatureFlags;
import jp.selmelor.slide.component.VerticalDrawerLayout;
import jp.selmelor.slide.settings.SlidePreferences;

public abstract class DrawerEventHandler extends VisibilityListener {
	VerticalDrawerLayout drawer;
	protected final Handler handler = new Handler();
	protected DrawerController controller;
	protected boolean dragging = false;
	protected boolean touching = false;
	protected boolean scrolling = false;
	int dragState = 0;

	public DrawerEventHandler(DrawerController controller) {
		this.controller = controller;
	}

	public final void resetState() {
		dragging = false;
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
	public final void onVisibilityChanged(boolean isVisible) {
		controller.resetLayout();
		if (AppSettings.getSettings().syncMarks && AppSettings.getSettings().autoHide) {
			controller.setAutoHide(!isVisible);
		}
		if (AppSettings.getSettings().syncMarks && !SlidePreferences.isMarkHidden()) {
			controller.setMarked(!isVisible, false);
		}
	}

	public View.OnClickListener closeClickListener = new View.OnClickListener() {
		@Override
		public final void onClick(View view) {
			controller.collapse();
		}
	};
	public View.OnClickListener menuToggleListener = new View.OnClickListener() {
		@Override
		public final void onClick(View view) {
			LinearLayout linearLayout = (LinearLayout) view.getParent();
			boolean wasExpanded = (Boolean) view.getTag();
			view.setTag(!wasExpanded);
			((TextView) linearLayout.findViewById(ViewIds.menuOpenCloseTextView)).setText(wasExpanded ? StringIds.txt_plus : StringIds.txt_minus);
			for (int i = 0; i < linearLayout.getChildCount(); i++) {
				View childAt = linearLayout.getChildAt(i);
				if (view != childAt) {
					childAt.setVisibility(wasExpanded ? View.GONE : View.VISIBLE);
				}
			}
			if (FeatureFlags.syncOtherDrawer) {
				View findViewById = (LinearLayout) controller.getDrawer(!controller.isVerticalMode()).findViewById(view.getId());
				LinearLayout linearLayout2 = (LinearLayout) findViewById.getParent();
				findViewById.setTag(!wasExpanded);
				((TextView) linearLayout2.findViewById(ViewIds.menuOpenCloseTextView)).setText(wasExpanded ? StringIds.txt_plus : StringIds.txt_minus);
				for (int i = 0; i < linearLayout2.getChildCount(); i++) {
					View childAt = linearLayout2.getChildAt(i);
					if (findViewById != childAt) {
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
			android.support.v7.widget.c popupMenu = new android.support.v7.widget.c(AppSettings.getContext(), view);
			new android.support.v7.internal.view.d(popupMenu.a).inflate(SlidePreferences.isMarkHidden() ? MenuIds.popup_display : MenuIds.popup_hide, popupMenu.b);
			if (!AppSettings.getSettings().showMarks) {
				MenuItem findItem = popupMenu.b.findItem(ViewIds.popupMarkDisplay);
				if (findItem != null) {
					findItem.setVisible(false);
				}
				MenuItem findItem2 = popupMenu.b.findItem(ViewIds.popupMarkHide);
				if (findItem2 != null) {
					findItem2.setVisible(false);
				}
			}
			popupMenu.c.b();
			onPopupShown();
			popupMenu.d = new android.support.v7.widget.c.b() {
				@Override
				public final boolean a(MenuItem menuItem) {
					int itemId = menuItem.getItemId();
					if (itemId == ViewIds.popupMarkDisplay) {
						controller.setMarked(true, true);
					} else if (itemId == ViewIds.popupMarkHide) {
						controller.setMarked(false, true);
					} else if (itemId == ViewIds.popupSettings) {
						controller.openSettings();
						controller.reloadSettings();
					} else if (itemId == ViewIds.popupEnd) {
						LocalBroadcastManager.getInstance(AppSettings.getContext()).sendBroadcast(new Intent(FeatureFlags.refreshAction));
						((Service) AppSettings.getContext()).stopSelf();
					}
					return true;
				}
			};
			popupMenu.e = new android.support.v7.widget.c.a() {
				@Override
				public final void a() {
					onPopupDismissed();
				}
			};
		}
	};
	public View.OnTouchListener drawerTouchListener = new View.OnTouchListener() {
		private int startX;
		private int startY;
		private boolean moved;
		private int swipeSteps;
		private int stepWidth = UnitConverter.toPixels(AppSettings.getContext(), 30);

		@SuppressLint({"ClickableViewAccessibility"})
		@Override
		public final boolean onTouch(View view, MotionEvent event) {
			int action = event.getAction();
			switch (action) {
				case 0:
					drawer = (VerticalDrawerLayout) view.getTag();
					startX = (int) event.getRawX();
					startY = (int) event.getRawY();
					swipeSteps = 0;
					moved = false;
					touching = true;
					controller.prepareDrawer((VerticalDrawerLayout) view.getTag(), true);
					break;
				case 1:
					view.performClick();
				default:
					if (event.getPointerCount() <= 1) {
						if (AppSettings.getSettings().slideSelect && ChoiceDialog.isDialogShowing()) {
							ChoiceDialog.dismissDialog();
							controller.closeDrawer((VerticalDrawerLayout) view.getTag());
						} else if (moved || !AppSettings.getSettings().tapOpen) {
							if (dragState == 0) {
								controller.openDrawer((VerticalDrawerLayout) view.getTag());
							}
						} else {
							controller.closeDrawer((VerticalDrawerLayout) view.getTag());
						}
						touching = false;
						break;
					} else {
						break;
					}
				case 2:
					if (!moved && Math.abs(((int) event.getRawY()) - startY) > UnitConverter.toPixels(AppSettings.getContext(), AppSettings.getSettings().largeThreshold ? 10 : 5)) {
						moved = true;
					}
					if (AppSettings.getSettings().slideSelect) {
						int rawX = ((int) event.getRawX()) - startX;
						int steps = Math.abs(rawX) / stepWidth;
						if (this.swipeSteps != steps) {
							swipeSteps = steps;
							boolean swipeLeft = rawX < 0;
							int index = this.swipeSteps;
							if (index == 0) {
								ChoiceDialog.dismissDialog();
								return ((VerticalDrawerLayout) view.getTag()).onTouchEvent(event);
							} else if (ChoiceDialog.isDialogShowing()) {
								ChoiceDialog.listView.setItemChecked(ChoiceDialog.computeIndex(swipeLeft, index), true);
								break;
							} else {
								AlertDialog.Builder builder = new AlertDialog.Builder(AppSettings.getContext());
								builder.setSingleChoiceItems(FeatureFlags.choiceLabels, ChoiceDialog.computeIndex(swipeLeft, index), (DialogInterface.OnClickListener) null);
								ChoiceDialog.dialog = builder.create();
								ChoiceDialog.dialog.getWindow().clearFlags(2);
								ChoiceDialog.dialog.getWindow().setType(AppSettings.getSettings().overlayTypeFlag ? 2010 : 2003);
								ChoiceDialog.dialog.show();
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
			if (newState == 0 && !dragging && !touching && drawer != null) {
				controller.openDrawer(drawer);
				drawer = null;
			}
			dragState = newState;
			onDragStateChanged(newState);
		}

		@Override
		public final void onOpened(View view) {
			((View) view.getParent()).requestFocus();
			onDrawerOpened(view);
			dragging = true;
			controller.closeAll();
		}

		@Override
		public final void onClosed(View view) {
			onDrawerClosed(view);
			dragging = false;
			controller.openDrawer((VerticalDrawerLayout) view.getParent());
		}
	};
}
