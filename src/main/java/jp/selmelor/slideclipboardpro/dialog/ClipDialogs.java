/*
 * Builds and shows the app's dialogs for the clipboard overlay and its main screen: the
 * accessibility prompt, saving, editing, moving, deleting and sorting clips, adding, renaming,
 * reordering and deleting tabs, and the trial, purchase and promotion prompts. Each method fills a
 * BaseDialogBuilder or SlideDialogBuilder with titles, choices and button and dismiss listeners,
 * then hands it to DialogUtils.show. Many overlay dialogs call setSearchState(false,
 * isPrimaryOpen()) before showing and set it back to true on dismiss; some restore it only when no
 * other dialog is still up. Shared state lives in ServiceState, in ListScreen (current group,
 * pages, adapters) and in the inherited selectedIds and menuItems. Edits go to ClipRepository and
 * to the in-memory group lists, usually followed by ListScreen.refreshView(), and several flows
 * chain, such as the action dialog opening the edit or move dialog.
 */
package jp.selmelor.slideclipboardpro.dialog;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import jp.selmelor.base.crypto.KeyHasher;
import jp.selmelor.base.util.StringHelper;
import jp.selmelor.base.data.BaseConfig;
import jp.selmelor.base.data.BaseDialogBuilder;
import jp.selmelor.base.util.DialogUtils;
import jp.selmelor.base.receiver.ActionReceiver;
import jp.selmelor.billing.activity.BillingActivity;
import jp.selmelor.slide.activity.SwipeImageActivity;
import jp.selmelor.slide.core.SlideDialogBuilder;
import jp.selmelor.slideclipboardpro.MainActivity;
import jp.selmelor.slideclipboardpro.R;
import jp.selmelor.slideclipboardpro.adapter.ClipPagerAdapter;
import jp.selmelor.slideclipboardpro.adapter.EnabledItemAdapter;
import jp.selmelor.slideclipboardpro.adapter.FilterableAdapter;
import jp.selmelor.slideclipboardpro.adapter.item.NamedFlag;
import jp.selmelor.slideclipboardpro.comparator.HistoryComparator;
import jp.selmelor.slideclipboardpro.component.ClipMenuPopup;
import jp.selmelor.slideclipboardpro.component.SlidingTabLayout;
import jp.selmelor.slideclipboardpro.db.ClipRepository;
import jp.selmelor.slideclipboardpro.db.model.ClipGroup;
import jp.selmelor.slideclipboardpro.db.model.ClipItem;
import jp.selmelor.slideclipboardpro.data.AppConfig;
import jp.selmelor.slideclipboardpro.data.ServiceState;
import jp.selmelor.slideclipboardpro.util.DeviceChecks;
import jp.selmelor.slideclipboardpro.preference.PreferenceStore;

/**
 * Holds only static dialog factories; the unqualified addClip, addClipEntry, setClipboardText,
 * getSelectedIds, updateSelectionView, selectedIds and menuItems used below are inherited through
 * ClipboardHelper.
 */
public final class ClipDialogs extends ClipboardHelper {
	
	/**
	 * Asks the user to turn the accessibility service on, unless the stored enabled flag is
	 * already set; the context must be a MainActivity, because the positive button casts it to
	 * one.
	 */
	public static void showAccessibilityPrompt(final Context context) {
		// The checkbox value is saved through setEnabled on dismiss, so ticking it stops this
		// prompt on later calls.
		if (!PreferenceStore.getEnabled()) {
			final BaseDialogBuilder builder = new BaseDialogBuilder(context);
			builder.setTitle(R.string.dialog_title_check);
			builder.setLayout(R.layout.base_dialog_checkbox);
			// Pro builds get their own message text, and the app name formatted into it changes
			// with the edition too.
			int messageId = BaseConfig.isPro() ? R.string.dialog_message_accessibility_pro : R.string.dialog_message_accessibility;
			int appNameId = BaseConfig.isPro() ? R.string.app_name_pro : R.string.app_name;
			builder.message = builder.context.getString(messageId, builder.context.getString(appNameId));
			builder.setPositiveButton(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
							final Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
							// NEW_TASK with CLEAR_TOP opens the system accessibility settings as a
							// separate task before this activity finishes.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
							context.startActivity(intent);
							// On Lollipop and later an unsupported device is reported to the
							// activity first, so that happens before finish() ends it.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !DeviceChecks.isSupportedDevice(context)) {
								((MainActivity) context).onUnsupportedDevice();
							}
							((MainActivity) context).finish();
                        }
                    });

			builder.setNegativeButton(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
							// Declining opens the swipe tutorial screen, but only while
							// PreferenceStore says it has not been shown yet.
							if (!PreferenceStore.isSwipeImageShown()) {
								final Intent i = new Intent(context, SwipeImageActivity.class);
								context.startActivity(i);
							}
                        }
                    });

			builder.onDismissListener = new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
							// Runs on every dismiss, whichever button closed the dialog, so the
							// checkbox state is always written back.
							PreferenceStore.setEnabled((((CheckBox) builder.contentView.findViewById(android.R.id.checkbox))).isChecked());
                        }
                    };
			// Not cancelable, so the dialog closes only through one of its two buttons and each
			// path runs its listener.
			builder.cancelable = false;

			DialogUtils.show(builder);
		}
	}
	
	/**
	 * Fills the popup clip menu for the current group: the header shows the group name, the footer
	 * back and forward buttons get the theme's selectable background, and each clip becomes a menu
	 * item whose id is also its key in menuItems.
	 */
	public static void fillClipMenu(ClipMenuPopup actionBar) {
		// Resolves selectableItemBackground from the service context's theme; resolveAttribute
		// with resolveRefs true puts the drawable resource id into value.resourceId.
		final TypedValue value = new TypedValue();
		ServiceState.getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true);
		
		((TextView) actionBar.getListHeaderView()).setText(ListScreen.getCurrentItem().name);
		((ImageButton) actionBar.getListFooterView().findViewById(R.id.popupBack)).setBackgroundResource(value.resourceId);
		((ImageButton) actionBar.getListFooterView().findViewById(R.id.popupForward)).setBackgroundResource(value.resourceId);
		// On the first page the back button loses its background; on the last page the forward
		// button does. With a single page both tests pass and both lose it.
		if (ListScreen.getCurrentPage() == 0) {
			((ImageButton) actionBar.getListFooterView().findViewById(R.id.popupBack)).setBackgroundDrawable(null);
		}
		if (ListScreen.getCurrentPage() == ListScreen.getItems().size() - 1) {
			((ImageButton) actionBar.getListFooterView().findViewById(R.id.popupForward)).setBackgroundDrawable(null);
		}
		
        // The menu and the id-to-clip map are cleared together so ids from an earlier fill cannot
        // point at clips of another group.
        actionBar.getMenu().clear();
		menuItems.clear();
		
        // Ids count from 0 in list order; a group with three clips gives items 0, 1 and 2, mapped
        // to the same clips in menuItems.
        int i = 0;
        for (ClipItem item : ListScreen.getCurrentItem().items) {
			menuItems.put(i, item);
            actionBar.getMenu().add(0, i, 0, item.toString());
            i++;
        }

        // An empty group gets one placeholder item with id -1, which has no entry in menuItems.
        if (actionBar.getMenu().size() == 0) {
			actionBar.getMenu().add(0, -1, 0, ServiceState.getContext().getString(R.string.txt_hyphen));
        }
	
        actionBar.show();
	}
	
	/**
	 * Offers to save the text of the given accessibility node as a clip; the node's text must be
	 * non-null, since toString() is called on it directly.
	 */
	@SuppressLint("NewApi")
    public static void showSaveClipDialog(final AccessibilityNodeInfo info) {
		final String text = info.getText().toString();
		// Search state is switched off while the dialog is open and restored in the dismiss
		// listener below, keeping isPrimaryOpen() as it is.
		ServiceState.getPendingAction().setSearchState(false, ServiceState.getPendingAction().isPrimaryOpen());
		final TextView textView = new TextView(ServiceState.getContext());
		textView.setText(text);
		textView.setSingleLine();
		textView.setEllipsize(TextUtils.TruncateAt.END);
		final SlideDialogBuilder builder = new SlideDialogBuilder();
		builder.customView = textView;
		builder.customTitle = true;
		builder.setTitle(R.string.dialog_title_save);
		// Pro builds get the full choice array and others a shorter one, so which of the cases
		// below can be picked depends on the array used.
		builder.setItems(BaseConfig.isPro() ? R.array.choices_save_operation : R.array.choices_save_operation_simple, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
                            // Choice 0 stores the text straight into the group on the current
                            // page.
                            case 0:
								addClip(ListScreen.getCurrentItem(), text);
                                break;
                            // Choice 1 wraps the text in a new ClipItem that has no database id
                            // and passes it to the move dialog, which adds it to whichever group
                            // is chosen there.
                            case 1:
								{
									final ClipItem item = new ClipItem();
									item.text = text;
									showClipMoveDialog(item);
								}
                                break;
                            // Choice 2 stores the text into the group returned by
                            // ListScreen.getLastItem().
                            case 2:
                                addClip(ListScreen.getLastItem(), text);
                                break;
                            default:
                                break;
						}
					}
				});
		builder.setNegativeButton((DialogInterface.OnClickListener) null);
		builder.onDismissListener = new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						ServiceState.getPendingAction().setSearchState(true, ServiceState.getPendingAction().isPrimaryOpen());
					}
				};
		// && binds tighter than ||: the error window type is used when searching with pro enabled,
		// or whenever overlayEnabled is set; every other case gets the alert type.
		builder.windowType = ServiceState.getPendingAction().isSearching() && ServiceState.getPreferences().proEnabled || ServiceState.getPreferences().overlayEnabled ? WindowManager.LayoutParams.TYPE_SYSTEM_ERROR : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		DialogUtils.show(builder);
	}
	
    /**
     * Lets the user edit the text of an input field seen through accessibility and write it back
     * with select-all and paste; listCallback takes the place of the pending action for search
     * state and for turning clip listening off and on.
     */
    @SuppressLint("NewApi")
    public static void showTextEditDialog(final AccessibilityNodeInfo info, final ListCallback listCallback) {
		listCallback.setSearchState(false, listCallback.isPrimaryOpen());
		final SlideDialogBuilder builder = new SlideDialogBuilder();
	    builder.setTitle(R.string.dialog_title_text_edit);
	    // A null node text shows as an empty editor instead of throwing.
	    builder.setMultilineText(info.getText() == null ? "" : info.getText().toString());
		// Password mode is on only when the input type of ServiceState.getNodeInfo() equals
		// exactly TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD; any extra flag bit makes the
		// comparison fail. getInputType needs KitKat.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && ServiceState.getNodeInfo().getInputType() == (EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD)) {
		    builder.passwordMode = true;
		}
		// Below KitKat the dialog has no positive button, so text cannot be written back into the
		// field there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
		    builder.setPositiveButton(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
							// The clipboard text is read before anything changes so it can be put
							// back once the paste is done.
							final String previousClip = ClipboardHelper.getClipboardText();
							// Clip listening stays off from here until the inner runnable turns it
							// back on, so the temporary clipboard writes below happen while it is
							// off.
							listCallback.setClipListening(false);
							// After a 500 ms delay the edited text goes to the clipboard and the
							// node's text is selected; the paste is then posted as a separate
							// message, so it runs only after the selection step has returned.
							ServiceState.getHandler().postDelayed(new Runnable() {
                                        @Override
                                        @SuppressLint("NewApi")
										public void run() {
											final AccessibilityNodeInfo node = info;
											final String text = builder.editText.getText().toString();
											setClipboardText(text);
											ClipboardActions.selectAllText(node);
											// The order is fixed: paste the edited text over the
											// selection, put the earlier clipboard text back, then
											// resume listening.
											ServiceState.getHandler().post(new Runnable() {
                                                    @Override
                                                    public void run() {
														ClipboardActions.paste(node);
														setClipboardText(previousClip);
														listCallback.setClipListening(true);
                                                    }
											});
                                        }
                                    }, 500);
                        }
                    });
		}
		// The neutral button saves the edited text as a clip in the current group, marked as a
		// password entry only when password mode is on and the editor is not multi-line.
		builder.neutralText = R.string.dialog_title_clip_add;
		builder.setNeutralButton(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
						addClipEntry(ListScreen.getCurrentItem(), builder.editText.getText().toString(), builder.passwordMode && !builder.multiLine);
                    }
                });
		builder.setNegativeButton((DialogInterface.OnClickListener) null);
		builder.onDismissListener = new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
						listCallback.setSearchState(true, listCallback.isPrimaryOpen());
                    }
                };
		// This dialog always uses the system error window type, with no check of version or
		// preferences.
		builder.windowType = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
		DialogUtils.show(builder);
		// These lookups run after DialogUtils.show, using the builder's contentView and editText;
		// text1 shows the live character count, and the summary and text2 lines are hidden here.
		final TextView countView = (TextView) builder.contentView.findViewById(android.R.id.text1);
		countView.setText(ServiceState.getContext().getString(R.string.dialog_message_text_count, builder.editText.length()));
		builder.contentView.findViewById(android.R.id.summary).setVisibility(View.INVISIBLE);
		builder.contentView.findViewById(android.R.id.text2).setVisibility(View.INVISIBLE);
		// Clearing the editor action listener means the keyboard action key does nothing special
		// in this dialog.
		builder.editText.setOnEditorActionListener(null);
		builder.editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
						countView.setText(ServiceState.getContext().getString(R.string.dialog_message_text_count, s.length()));
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
					}
                });
	}

	/**
	 * Renames a tab: on confirm the group gets the new name, is saved through ClipRepository, and
	 * the tab label is updated to match.
	 */
	public static void showTabRenameDialog(final TextView tabView, final ClipGroup group) {
		final SlideDialogBuilder builder = new SlideDialogBuilder();
		builder.setTitle(R.string.dialog_title_tab_modify);
		builder.setText(group.name);
		builder.setPositiveButton(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
						group.name = builder.editText.getText().toString();
						ClipRepository.updateGroup(group);
						tabView.setText(group.name);
                    }
                });
		builder.setNegativeButton((DialogInterface.OnClickListener) null);
		builder.onDismissListener = new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
						// Search state comes back only when DialogUtils.isShowing() is false, so
						// it is not switched on while another dialog is reported as showing.
						if (!DialogUtils.isShowing()) ServiceState.getPendingAction().setSearchState(true, ServiceState.getPendingAction().isPrimaryOpen());
                    }
                };
		// KitKat and later, or overlayEnabled, use the system error window type; older releases
		// without the overlay use the alert type.
		builder.windowType = android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT || (ServiceState.getPreferences()).overlayEnabled ? WindowManager.LayoutParams.TYPE_SYSTEM_ERROR : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		DialogUtils.show(builder);
	}

	/**
	 * Shows the choices for one tab: 0 moves it left, 1 moves it right, 2 renames and 3 deletes.
	 * position is the tab's index in the pager adapter's tab list, and lastItem switches off the
	 * move-right choice.
	 */
	public static void showTabOperationDialog(final TextView tabView, final ClipGroup group, final int position, final boolean lastItem) {
		ServiceState.getPendingAction().setSearchState(false, ServiceState.getPendingAction().isPrimaryOpen());

		final EnabledItemAdapter items = new EnabledItemAdapter(ServiceState.getContext());
        final String[] titles = ServiceState.getContext().getResources().getStringArray(R.array.choices_tab_operation);
		
		// Moving and deleting are disabled for the first and fixed tabs
		for (int i = 0; i < titles.length; i++) {
			// Flags, traced: with position 0 or group id 0, choices 0, 1 and 3 are off; otherwise
			// at position 1 choice 0 is off, choice 1 follows !lastItem, and the rest are on. For
			// position 1, id 5 and lastItem false that gives off, on, on, on.
			items.add(new NamedFlag(titles[i], ((position == 0 || group.id == 0) && (i == 0 || i == 1 || i == 3) ? false : (i == 0 && position == 1) ? false : i == 1 ? !lastItem : true)));
		}

		final TextView textView = new TextView(ServiceState.getContext());
		textView.setText(group.name);
		textView.setSingleLine();
		textView.setEllipsize(TextUtils.TruncateAt.END);
		final SlideDialogBuilder builder = new SlideDialogBuilder();
		builder.customView = textView;
		builder.customTitle = true;
		builder.setTitle(R.string.dialog_title_operation);
		// One listener serves both moves; step is -1 for left and +1 for right, and the tab swaps
		// places with its neighbour.
		final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
				switch (which) {
                    case 0:
                    case 1:
						{
							// Read before the swap, so the pager can follow the moved tab only if
							// it was the one on screen.
							final boolean isCurrentTab = ListScreen.getCurrentItem() == group;
							final SlidingTabLayout t = (SlidingTabLayout) ServiceState.getRootView().findViewById(R.id.sliding_tabs);
							
							final List<ClipGroup> tabList = ListScreen.getAdapter().tabs;
							final int step = which == 0 ? -1 : +1;
							// The swap relies on group being the element at position; the
							// neighbour goes into position first, then group into position + step.
							tabList.set(position, tabList.get(position + step));

							tabList.set(position + step, group);

							// Index 0 is skipped, and groups with id 0 or 1 keep their
							// createdTime; every other tab is renumbered to its list index and
							// saved. Moving C left in [A, B, C] gives [A, C, B] with C at 1 and B
							// at 2.
							for (int i = 1; i < tabList.size(); i++) {
								if (tabList.get(i).id != 0 && tabList.get(i).id != 1) {
									tabList.get(i).createdTime = i;
									ClipRepository.updateGroup(tabList.get(i));

									final String name = tabList.get(i).name;
									if (name != null && !name.equals("")) {
										// With a custom tab layout the title view is found by
										// tabTitleId inside each RelativeLayout child; otherwise
										// the strip child is itself the TextView. Empty or null
										// names leave the label as it was.
										if (t.tabLayoutId != 0) {
											TextView tv = (TextView) ((RelativeLayout) t.tabStrip.getChildAt(i)).findViewById(t.tabTitleId);
											tv.setText(name);
										} else {
											TextView tv = (TextView) t.tabStrip.getChildAt(i);
											tv.setText(name);
										}
									}
								}
							}

							// The pager moves to the tab's new index only when the moved tab was
							// the current one.
							if (isCurrentTab) ServiceState.getTabPager().setCurrentItem(position + step);
							
							ListScreen.refreshView();
						}
                        break;
                    case 2:
						showTabRenameDialog(tabView, group);
                        break;
                    case 3:
						showTabDeleteDialog(tabView, group);
                        break;
                    default:
                        break;
				}
            }
		};
		// The adapter holds the flagged entries built above, and clicks on its rows go to the same
		// listener.
		builder.listAdapter = items;
		builder.itemClickListener = listener;
		builder.setNegativeButton((DialogInterface.OnClickListener) null);
		builder.onDismissListener = new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
						if (!DialogUtils.isShowing()) ServiceState.getPendingAction().setSearchState(true, ServiceState.getPendingAction().isPrimaryOpen());
                    }
                };
		DialogUtils.show(builder);
	}

	/**
	 * Offers to save a password text as a clip in the last group, but only when the same window
	 * test that makes showTrialDialog return false passes.
	 */
	public static void showPasswordDialog(final String password, final boolean passwordMode) {
		// Counts as promoted when repository encryption is on or the promoted flag can be restored
		// from preferences.
		final boolean promoted = ClipRepository.isEncryptionEnabled() || PreferenceStore.restorePromoted();
		final String lastTime = ClipRepository.getLastCheckValue();

		// consumeFirstRunFlag() is always called first. Failing that pair, the dialog needs: not
		// promoted, a stored time, and now within (lastTime, lastTime + getMillisToHour()].
		// Example: lastTime 1,000,000, span 3,600,000 and now 2,000,000 pass, as 4,600,000 >=
		// 2,000,000.
		if (ClipRepository.consumeFirstRunFlag() && ServiceState.getAutoHide() || (!promoted && lastTime != null && Long.parseLong(lastTime) < System.currentTimeMillis() && Long.parseLong(lastTime) + ListScreen.getMillisToHour() >= System.currentTimeMillis())) {
			final SlideDialogBuilder builder = new SlideDialogBuilder();
			builder.setTitle(R.string.dialog_title_check);
			builder.setMessage(R.string.dialog_message_save_password);
			builder.setPositiveButton(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
							// The text is stored with the passwordMode flag the caller passed in.
							addClipEntry(ListScreen.getLastItem(), password, passwordMode);
                        }
                    });
			builder.setNegativeButton((DialogInterface.OnClickListener) null);
			// The error window type is used when proEnabled or overlayEnabled is set; otherwise
			// the alert type.
			builder.windowType = (ServiceState.getPreferences()).proEnabled || (ServiceState.getPreferences()).overlayEnabled ? WindowManager.LayoutParams.TYPE_SYSTEM_ERROR : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
			DialogUtils.show(builder);
		}
	}
	
	/**
	 * Moves clips to another group. A non-null item moves that one clip, or adds it if it has id
	 * 0; a null item moves the selected clips in selection mode, or all visible search results in
	 * search mode.
	 */
	public static void showClipMoveDialog(final ClipItem item) {
		ServiceState.getPendingAction().setSearchState(false, ServiceState.getPendingAction().isPrimaryOpen());

		final ClipGroup currentGroup = ListScreen.getCurrentItem();
		
		final List<ClipItem> visibleItems = ListScreen.getListAdapter().visibleItems;
		// With nothing selected in selection mode, or no search results in search mode, a notice
		// is shown instead and the method returns before building the move dialog.
		if ((ServiceState.getSelectionMode() && getSelectedIds().size() == 0) || (ServiceState.getSearchMode() && visibleItems.size() == 0)) {
			final SlideDialogBuilder msg = new SlideDialogBuilder();
			msg.setTitle(R.string.dialog_title_check);
			msg.setMessage(ServiceState.getSelectionMode() && getSelectedIds().size() == 0 ? R.string.dialog_message_clip_not_selected : R.string.dialog_message_clip_not_searched);
			msg.setPositiveButton((DialogInterface.OnClickListener) null);
			DialogUtils.show(msg);
			return;
		}
		final List<ClipGroup> groups = ListScreen.getItems();

		// Group names appear in the same order as ListScreen.getItems(), so the checked index is
		// also an index into groups.
		final CharSequence[] names = new CharSequence[groups.size()];
		for (int i = 0; i < groups.size(); i++) {
			names[i] = groups.get(i).name;
		}
		final SlideDialogBuilder builder = new SlideDialogBuilder();
		builder.setTitle(R.string.dialog_choice_move);
		// The current group is pre-checked, so confirming without picking another one changes
		// nothing for saved clips.
		builder.setSingleChoice(names, groups.indexOf(currentGroup));
		builder.setPositiveButton(new DialogInterface.OnClickListener() {
					@SuppressLint("NewApi")
					@Override
					public void onClick(DialogInterface dialog, int which) {

						// Acts when another group was picked, or when the clip has no id yet: a
						// new clip from the save dialog is added even to the current group.
						if ((groups.indexOf(currentGroup) != builder.checkedItem) || (item != null && item.id == 0)) {
							final ClipGroup targetGroup = groups.get(builder.checkedItem);
							
							// Bulk path: first collect the clips to move from the visible list,
							// then update each one.
							if (item == null) {
								List<ClipItem> items = new ArrayList<>();
								for (ClipItem i : visibleItems) {
									// In selection mode a clip qualifies if its id is in
									// selectedIds; in search mode without selection every visible
									// clip qualifies.
									if ((ServiceState.getSelectionMode() && selectedIds.contains(i.id)) || (ServiceState.getSearchMode() && !ServiceState.getSelectionMode())) {
										items.add(i);
									}
								}

								for (ClipItem i : items) {
									// A moved clip gets the current time as lastUsed and
									// sortOrder, so it counts as the newest entry in its new
									// group.
									i.groupId = targetGroup.id;
									i.lastUsed = System.currentTimeMillis();
									i.sortOrder = System.currentTimeMillis();
									// Moving into group 0 stamps the clip with the current app's
									// component, input type and event type from ServiceState;
									// moving anywhere else clears those four fields.
									if (targetGroup.id == 0) {
										i.packageName = ServiceState.getComponentName().getPackageName();
										i.className = ServiceState.getComponentName().getClassName();
										i.inputType = ServiceState.getNodeInfo().getInputType();
										i.eventType = ServiceState.getEventType();
									} else {
										i.packageName = null;
										i.className = null;
										i.inputType = 0;
										i.eventType = 0;
									}
									ClipRepository.updateItem(i);

									// An entry of the target list that equals() the moved clip is
									// deleted from the repository and the list first, so the clip
									// then appears once, at the end.
									int index = targetGroup.items.indexOf(i);
									if (index != -1) {
										ClipRepository.deleteItem(targetGroup.items.get(index));
										targetGroup.items.remove(index);
									}
									targetGroup.items.add(i);
								}

								// With historyCount set (non-zero) and group 1 as the target, the
								// overflow is trimmed: a cap of 50 and 53 clips deletes the first
								// 3 history rows, then the list is reloaded from the repository.
								if (ServiceState.getPreferences().historyCount != 0 && targetGroup.id == 1 && targetGroup.items.size() > ServiceState.getPreferences().historyCount) {
									ClipRepository.deleteFirstHistoryItems(targetGroup.items.size() - ServiceState.getPreferences().historyCount);
									targetGroup.items.clear();
									targetGroup.items.addAll(ClipRepository.loadItemsByGroup(targetGroup.id));
								}
								// The direction is 1 when the group's enabled flag is set and -1
								// otherwise, matching what the sort dialog stores; order picks the
								// sort key index.
								Collections.sort(targetGroup.items, new HistoryComparator(targetGroup.enabled ? 1 : -1, targetGroup.order));	
								
								// Moved clips are removed from the source group's list only after
								// the target is updated, and the selection is cleared.
								currentGroup.items.removeAll(items);
								selectedIds.clear();
							} else {
								// A clip without an id is inserted into the target through addClip
								// instead of being updated.
								if (item.id == 0) {
									addClip(targetGroup, item.text);
								} else {
									item.groupId = targetGroup.id;
									item.lastUsed = System.currentTimeMillis();
									item.sortOrder = System.currentTimeMillis();
									if (targetGroup.id == 0) {
										item.packageName = ServiceState.getComponentName().getPackageName();
										item.className = ServiceState.getComponentName().getClassName();
										item.inputType = ServiceState.getNodeInfo().getInputType();
										item.eventType = ServiceState.getEventType();
									} else {
										item.packageName = null;
										item.className = null;
										item.inputType = 0;
										item.eventType = 0;
									}
									ClipRepository.updateItem(item);

									int index = targetGroup.items.indexOf(item);
									if (index != -1) {
										ClipRepository.deleteItem(targetGroup.items.get(index));
										targetGroup.items.remove(index);
									}
									targetGroup.items.add(item);

									// Only one clip was added, so at most one history row goes
									// over the cap; the first history item is deleted from the
									// repository and removed from the list.
									if (ServiceState.getPreferences().historyCount != 0 && targetGroup.id == 1 && targetGroup.items.size() > ServiceState.getPreferences().historyCount) {
										ClipItem i = ClipRepository.loadFirstHistoryItem().get(0);
										ClipRepository.deleteItem(i);
										targetGroup.items.remove(targetGroup.items.indexOf(i));
									}
									Collections.sort(targetGroup.items, new HistoryComparator(targetGroup.enabled ? 1 : -1, targetGroup.order));	

									// Runs after the target list has been sorted, so the clip
									// stays in only one in-memory list.
									currentGroup.items.remove(item);
								}
							}

							// When group 0 is left empty, ListScreen.applyPendingPage() runs and
							// selection mode is turned off.
							if (currentGroup.id == 0 && currentGroup.items.size() == 0) {
								ListScreen.applyPendingPage();
								ListScreen.setSelectionMode(false);
							}
							
							ListScreen.refreshView();
						}
					}
				});
		builder.setNegativeButton((DialogInterface.OnClickListener) null);
		builder.onDismissListener = new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
						ServiceState.getPendingAction().setSearchState(true, ServiceState.getPendingAction().isPrimaryOpen());
                    }
                };
		DialogUtils.show(builder);
	}

	/**
	 * Shows the per-clip menu: edit, select, move, share, toggle password and delete. adapter is
	 * the list that shows the clip, and anchor is the view focused after selection starts.
	 */
	public static void showClipActionDialog(final ClipItem item, final FilterableAdapter<ClipItem> adapter, final View anchor) {
		ServiceState.getPendingAction().setSearchState(false, ServiceState.getPendingAction().isPrimaryOpen());
		
		final TextView textView = new TextView(ServiceState.getContext());
		textView.setText(item.text);
		textView.setSingleLine();
		textView.setEllipsize(TextUtils.TruncateAt.END);
		final SlideDialogBuilder builder = new SlideDialogBuilder();
		builder.customView = textView;
		builder.customTitle = true;
		builder.setTitle(R.string.dialog_title_operation);
		builder.setItems(R.array.choices_clipboard_menu, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
						switch (which) {
                            case 0:
								showClipEditDialog(item);
                                break;
                            case 1:
								// Starts selection mode with this clip already selected, updates
								// the selection view from the adapter's count, and focuses the
								// anchor unless search mode is on.
								ListScreen.setSelectionMode(true);
								selectedIds.add(item.id);
								updateSelectionView(adapter.getCount());
								ListScreen.refreshView();
								if (!ServiceState.getSearchMode()) anchor.requestFocus();
                                break;
                            case 2:
								showClipMoveDialog(item);
                                break;
                            case 3:
								{
									// Shares the clip text through ACTION_SEND, with the MIME type
									// from StringHelper.toMimeType; an error from startActivity is
									// swallowed, and the drawer is closed either way.
									final Intent intent = new Intent();
									intent.setAction(Intent.ACTION_SEND);
									intent.setType(StringHelper.toMimeType(""));
									intent.putExtra(Intent.EXTRA_TEXT, item.toString());
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
									try {
										ServiceState.getContext().startActivity(intent);
									} catch (Exception e) {}
									ServiceState.getPendingAction().closeOpenDrawer();
								}
                                break;
                            case 4:
								// Flips the clip's password flag, saves it and redraws the rows.
								item.password = !item.password;
								ClipRepository.updateItem(item);
								adapter.notifyDataSetChanged();
                                break;
                            case 5:
								// Deletes the clip from the repository, then removes it from
								// allItems while that list is non-null, or else from visibleItems,
								// while holding the adapter's lock.
								ClipRepository.deleteItem(item);
								synchronized (adapter.lock) {
									if (adapter.allItems != null) {
										adapter.allItems.remove(item);
									} else {
										adapter.visibleItems.remove(item);
									}
								}
								if (adapter.notifyOnChange) {
									adapter.notifyDataSetChanged();
								}
								// If group 0 ends up empty, the pending page is applied instead of
								// refreshing the view.
								if (ListScreen.getCurrentItem().id == 0 && adapter.getCount() == 0) ListScreen.applyPendingPage();
								else ListScreen.refreshView();
                                break;
                            default:
                                break;
						}
                    }
                });
		builder.setNegativeButton((DialogInterface.OnClickListener) null);
		builder.onDismissListener = new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
						if (!DialogUtils.isShowing()) ServiceState.getPendingAction().setSearchState(true, ServiceState.getPendingAction().isPrimaryOpen());
                    }
                };
		DialogUtils.show(builder);
	}

	/**
	 * Shows a one-button notice for the given string resource, with search state off while it is
	 * open.
	 */
	public static void showMessageDialog(int resId) {
		ServiceState.getPendingAction().setSearchState(false, ServiceState.getPendingAction().isPrimaryOpen());
		final SlideDialogBuilder builder = new SlideDialogBuilder();
		builder.setTitle(R.string.dialog_title_check);
		builder.setMessage(resId);
		builder.setPositiveButton((DialogInterface.OnClickListener) null);
		builder.onDismissListener = new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
						ServiceState.getPendingAction().setSearchState(true, ServiceState.getPendingAction().isPrimaryOpen());
                    }
                };
		DialogUtils.show(builder);
	}
	
	/**
	 * Shows the promotion dialog whose link opens a store page and whose button opens a promotion
	 * web page; the shown dialog is kept in ServiceState until it is dismissed.
	 */
	public static void showPromotionDialog(final Context context) {
		final BaseDialogBuilder builder = new BaseDialogBuilder(context);
		builder.setTitle(R.string.promotion_title);
		builder.setLayout(R.layout.dialog_successor);
		// Each store path first tries the store app's own URI and, if startActivity throws (for
		// example when no app handles it), falls back to a web page; any error from the fallback
		// is ignored.
		builder.contentView.findViewById(R.id.link).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
						if (BaseConfig.isAmazonStore()) {
							try {
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("amzn://apps/android?p=com.example.clipapp"));
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
								context.startActivity(intent);
							} catch (Exception e) {
								// The web fallback for this store picks one address for a Japanese
								// default locale and another for any other locale.
								try {
									Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(Locale.getDefault().getLanguage().equals(Locale.JAPANESE.getLanguage()) ? "https://www.amazon.co.jp/gp/mas/dl/android?p=com.example.clipapp" : "https://www.amazon.com/gp/mas/dl/android?p=com.example.clipapp"));
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
									context.startActivity(intent);
								} catch (Exception ex) {}
							}
						} else {
							try {
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.clipapp"));
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
								context.startActivity(intent);
							} catch (Exception e) {
								try {
									Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.clipapp"));
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
									context.startActivity(intent);
								} catch (Exception ex) {}
							}
						}
                    }
                });
		builder.contentView.findViewById(R.id.button_promotion).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
						try {
							// The first press stores the current time as a string; later presses
							// reuse it, so the time in the link stays the same.
							String lastTime = PreferenceStore.getLastText();
							if (lastTime == null) {
								lastTime = Long.toString(System.currentTimeMillis());
								PreferenceStore.setLastText(lastTime);
							}
							// The link carries KeyHasher's hash of fixed strings plus the stored
							// time, and the time itself; if the hash algorithm is missing, the
							// exception is swallowed and nothing opens.
							final Uri uri = Uri.parse("http://promotion.example/smartclip?key=" + KeyHasher.hash("smartclip", "slideclipboard", lastTime) + "&scheme=slideclipboard&time=" + lastTime);
							context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
						} catch (NoSuchAlgorithmException ignored) {}
                    }
                });
		// The promotion section shows only outside the Amazon store build and when
		// ServiceState.getAutoHide() is true.
		builder.contentView.findViewById(R.id.promotion).setVisibility(!BaseConfig.isAmazonStore() && ServiceState.getAutoHide() ? View.VISIBLE : View.GONE);
		builder.negativeText = R.string.dialog_button_close;
		builder.setNegativeButton((DialogInterface.OnClickListener) null);
		// The stored dialog is cleared on dismiss, so ServiceState holds it only while it is open.
		builder.onDismissListener = new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
						ServiceState.setDialog((AlertDialog) null);
                    }
                };
		ServiceState.setDialog(DialogUtils.show(builder));
	}

	/**
	 * Confirms and then deletes a tab: the group row and its clips are removed from the
	 * repository, then the tab view and the pager adapter's tab.
	 */
	public static void showTabDeleteDialog(final TextView tabView, final ClipGroup group) {
		final SlideDialogBuilder builder = new SlideDialogBuilder();
		builder.setTitle(R.string.dialog_title_tab_delete);
		builder.setMessage(R.string.dialog_message_tab_delete, group.name);
		builder.setPositiveButton(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
						ClipRepository.deleteGroup(group);
						ClipRepository.deleteItemsByGroup(group.id);
						((ViewGroup) tabView.getParent()).removeView(tabView);
						ListScreen.getAdapter().removeTab(group);
                    }
                });
		builder.setNegativeButton((DialogInterface.OnClickListener) null);
		builder.onDismissListener = new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
						if (!DialogUtils.isShowing()) ServiceState.getPendingAction().setSearchState(true, ServiceState.getPendingAction().isPrimaryOpen());
                    }
                };
		DialogUtils.show(builder);
	}

	/**
	 * Edits a clip in a multi-line editor, or adds one when its id is 0; shows its character
	 * count, date and use count, and adds a neutral button that only hides the keyboard.
	 */
	static void showClipEditDialog(final ClipItem item) {
		final SlideDialogBuilder clipEdit = new SlideDialogBuilder();
		clipEdit.setTitle(item.id == 0 ? R.string.dialog_title_clip_add : R.string.dialog_choice_view_edit);
		clipEdit.setMultilineText(item.text);
		// A clip with id 0 is treated as new, both for the title and the builder's newItem flag.
		clipEdit.newItem = item.id == 0;
		clipEdit.setPositiveButton(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
						final String text = clipEdit.editText.getText().toString();
						if (item.id == 0) {
							addClip(ListScreen.getCurrentItem(), text);
						} else {
							// Saving an existing clip bumps sortOrder to now but leaves lastUsed
							// and useCount as they were.
							item.text = text;
							item.sortOrder = System.currentTimeMillis();
							ClipRepository.updateItem(item);
							ListScreen.refreshView();
						}
                    }
                });
		clipEdit.setNegativeButton((DialogInterface.OnClickListener) null);
		// The neutral button is created with no listener here and gets its real handler after
		// show, once the dialog's buttons exist.
		clipEdit.setNeutralButton((DialogInterface.OnClickListener) null);
		clipEdit.neutralText = R.string.dialog_button_hide_keyboard;
		clipEdit.onDismissListener = new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
						if (!DialogUtils.isShowing()) ServiceState.getPendingAction().setSearchState(true, ServiceState.getPendingAction().isPrimaryOpen());
                    }
                };
		clipEdit.windowType = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
		final AlertDialog dialog = DialogUtils.show(clipEdit);
		final TextView countView = (TextView) clipEdit.contentView.findViewById(android.R.id.text1);
		countView.setText(ServiceState.getContext().getString(R.string.dialog_message_text_count, clipEdit.editText.length()));
		// A clip with empty text, as created by the add dialog, hides the date and use-count
		// lines; otherwise the date is formatted from lastUsed with time, date and year, all
		// abbreviated.
		if (item.text.equals("")) {
			clipEdit.contentView.findViewById(android.R.id.summary).setVisibility(View.INVISIBLE);
			clipEdit.contentView.findViewById(android.R.id.text2).setVisibility(View.INVISIBLE);
		} else {
			((TextView) clipEdit.contentView.findViewById(android.R.id.summary)).setText(ServiceState.getContext().getString(R.string.dialog_message_added_date, DateUtils.formatDateTime(ServiceState.getContext(), item.lastUsed, DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_ALL)));
			((TextView) clipEdit.contentView.findViewById(android.R.id.text2)).setText(ServiceState.getContext().getString(R.string.dialog_message_used_count, item.useCount));
		}
		clipEdit.editText.setOnEditorActionListener(null);
		clipEdit.editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
						countView.setText(ServiceState.getContext().getString(R.string.dialog_message_text_count, s.length()));
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
		// A View.OnClickListener set on the button itself replaces the dialog's own handler, so
		// this button hides the keyboard and leaves the dialog open.
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
						((InputMethodManager) ServiceState.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                });
	}

	/**
	 * Deletes the selected clips, or all visible search results, after a confirmation that shows
	 * how many will go.
	 */
	public static void showClipDeleteDialog() {
		ServiceState.getPendingAction().setSearchState(false, ServiceState.getPendingAction().isPrimaryOpen());
		final List<ClipItem> visibleItems = ListScreen.getListAdapter().visibleItems;
		// The same guard as the move dialog: an empty selection or empty search result shows a
		// notice instead.
		if ((ServiceState.getSelectionMode() && getSelectedIds().size() == 0) || (ServiceState.getSearchMode() && visibleItems.size() == 0)) {
			final SlideDialogBuilder msg = new SlideDialogBuilder();
			msg.setTitle(R.string.dialog_title_check);
			msg.setMessage(ServiceState.getSelectionMode() && getSelectedIds().size() == 0 ? R.string.dialog_message_clip_not_selected : R.string.dialog_message_clip_not_searched);
			msg.setPositiveButton((DialogInterface.OnClickListener) null);
			DialogUtils.show(msg);
		} else {
			final SlideDialogBuilder builder = new SlideDialogBuilder();
			builder.setTitle(R.string.dialog_title_check);
			// The count is selectedIds.size() in selection mode and the visible list size
			// otherwise, e.g. 3 selected clips give "3".
			builder.setMessage(R.string.dialog_message_clip_delete, Integer.toString(ServiceState.getSelectionMode() ? selectedIds.size() : visibleItems.size()));
			builder.setPositiveButton(new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							final ClipGroup group = ListScreen.getCurrentItem();
							List<ClipItem> items = new ArrayList<>();
							// The same rule as the bulk move picks the clips; each match is
							// deleted from the repository right away and collected for removal
							// from the group list.
							for (ClipItem i : visibleItems) {
								if ((ServiceState.getSelectionMode() && selectedIds.contains(i.id)) || (ServiceState.getSearchMode() && !ServiceState.getSelectionMode())) {
									ClipRepository.deleteItem(i);
									items.add(i);
								}
							}
							group.items.removeAll(items);
							selectedIds.clear();
							// Emptying group 0 applies the pending page and leaves selection mode
							// before the refresh.
							if (group.id == 0 && group.items.size() == 0) {
								ListScreen.applyPendingPage();
								ListScreen.setSelectionMode(false);
							}
							ListScreen.refreshView();
						}
					});
			builder.setNegativeButton((DialogInterface.OnClickListener) null);
			builder.onDismissListener = new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
							ServiceState.getPendingAction().setSearchState(true, ServiceState.getPendingAction().isPrimaryOpen());
                        }
                    };
			DialogUtils.show(builder);
		}
	}

	/**
	 * Lets the user pick the current group's sort key and direction; nothing changes until the
	 * positive button is pressed.
	 */
	public static void showSortDialog() {
		ServiceState.getPendingAction().setSearchState(false, ServiceState.getPendingAction().isPrimaryOpen());
		final ClipGroup currentGroup = ListScreen.getCurrentItem();
		final SlideDialogBuilder builder = new SlideDialogBuilder();
        final LayoutInflater inflater = LayoutInflater.from(builder.context);
		builder.customView = inflater.inflate(R.layout.radio_order, null);
		((RadioButton) builder.customView.findViewById(currentGroup.enabled ? R.id.ascRadioButton : R.id.descRadioButton)).setChecked(true);
		builder.setTitle(R.string.dialog_title_sort);
        builder.choiceItems = builder.context.getResources().getTextArray(R.array.choices_clipboard_sort);
        // The group's order value is used directly as the checked index in the sort choices array.
        builder.checkedItem = currentGroup.order;
        // With no item click listener, a tap only changes the checked choice; the value is read
        // when the positive button is pressed.
        builder.itemClickListener = null;
		builder.setPositiveButton(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// enabled stores the direction: true for the ascending radio, false for
						// descending, and the comparator gets 1 or -1 from it. Descending with the
						// second choice saves enabled false and order 1, then sorts with (-1, 1).
						currentGroup.enabled = ((RadioGroup) builder.customView).getCheckedRadioButtonId() == R.id.ascRadioButton;
						currentGroup.order = builder.checkedItem;
						ClipRepository.updateGroup(currentGroup);
						Collections.sort(currentGroup.items, new HistoryComparator(!currentGroup.enabled ? -1 : 1, currentGroup.order));	
						ListScreen.refreshView();
					}
				});
		builder.onDismissListener = new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						ServiceState.getPendingAction().setSearchState(true, ServiceState.getPendingAction().isPrimaryOpen());
					}
				};
		builder.setNegativeButton((DialogInterface.OnClickListener) null);
		DialogUtils.show(builder);
	}

	/**
	 * Adds a new tab with the typed name; it is saved to the repository for an id and added to the
	 * pager adapter and the tab strip.
	 */
	public static void showTabAddDialog() {
		final SlideDialogBuilder builder = new SlideDialogBuilder();
		builder.setTitle(R.string.dialog_title_tab_add);
		builder.setText("");
		builder.setPositiveButton(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
						final ClipPagerAdapter adapter = ListScreen.getAdapter();

						final String name = builder.editText.getText().toString();
						// When the last tab is special, offset -1 puts the new tab just before it.
						int offset = adapter.isLastTabSpecial() ? -1 : 0;
						
						final ClipGroup group = new ClipGroup();
						group.name = name;
						// Worked: 4 tabs with a special last one give createdTime 3 and list index
						// 3; without one, 4 and 4.
						group.createdTime = adapter.tabs.size() + offset;
						// The group gets its id from insertGroup and an empty item list before it
						// goes into the adapter.
						group.id = ClipRepository.insertGroup(group);
						
						group.items = new ArrayList<>();
						
						adapter.tabs.add(adapter.tabs.size() + offset, group);
						
						// The adapter is notified before the strip tab is added; the strip index
						// is offset + new size - 1, i.e. 3 or 4 in the example above.
						adapter.notifyDataSetChanged();
						
						final SlidingTabLayout t = ((SlidingTabLayout) ServiceState.getRootView().findViewById(R.id.sliding_tabs));
						t.addTab(offset + (adapter.tabs.size() - 1));
                    }
                });
		builder.setNegativeButton((DialogInterface.OnClickListener) null);
		builder.onDismissListener = new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
						ServiceState.getPendingAction().setSearchState(true, ServiceState.getPendingAction().isPrimaryOpen());
                    }
                };
		builder.windowType = android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT || (ServiceState.getPreferences()).overlayEnabled ? WindowManager.LayoutParams.TYPE_SYSTEM_ERROR : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		DialogUtils.show(builder);
	}

	/**
	 * Asks whether to add a clip or a tab, then opens the edit dialog for a fresh clip or the tab
	 * add dialog.
	 */
	public static void showAddItemDialog() {
		ServiceState.getPendingAction().setSearchState(false, ServiceState.getPendingAction().isPrimaryOpen());

		final SlideDialogBuilder builder = new SlideDialogBuilder();
		builder.setTitle(R.string.dialog_title_add_item_select);
		builder.setItems(R.array.choices_add_operation, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
						switch (which) {
                            case 0:
								{
									// A fresh ClipItem with empty text; the edit dialog adds it to
									// the current group when its id is 0.
									final ClipItem item = new ClipItem();
									item.text = "";
									showClipEditDialog(item);
								}
                                break;
                            case 1:
								showTabAddDialog();
                                break;
                            default:
                                break;
						}
                    }
                });
		builder.setNegativeButton((DialogInterface.OnClickListener) null);
		builder.onDismissListener = new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
						if (!DialogUtils.isShowing()) ServiceState.getPendingAction().setSearchState(true, ServiceState.getPendingAction().isPrimaryOpen());
                    }
                };
		DialogUtils.show(builder);
	}

	/**
	 * Shows the trial or purchase dialog and returns true, or returns false and shows nothing
	 * while the first-run case or the trial window applies. It uses the same window test as
	 * showPasswordDialog.
	 */
	public static boolean showTrialDialog() {
		// The loop repeats only after recording a finished trial, so promoted and lastTime are
		// read again instead of reusing the old values.
		while (true) {
			final boolean promoted = ClipRepository.isEncryptionEnabled() || PreferenceStore.restorePromoted();
			final String lastTime = ClipRepository.getLastCheckValue();

			// At exactly lastTime + span this test still holds, so the expiry branch below handles
			// only times after that.
			if (ClipRepository.consumeFirstRunFlag() && ServiceState.getAutoHide() || (!promoted && lastTime != null && Long.parseLong(lastTime) < System.currentTimeMillis() && Long.parseLong(lastTime) + ListScreen.getMillisToHour() >= System.currentTimeMillis())) return false;

			// Trial period is over: record it and evaluate again
			if (!promoted && lastTime != null && Long.parseLong(lastTime) + ListScreen.getMillisToHour() <= System.currentTimeMillis()) {
				// Trial over and not yet promoted: encryption is enabled and the promoted flag
				// stored before the check runs again.
				ClipRepository.enableEncryption();
				PreferenceStore.markPromoted();
				continue;
			}

			// From here on the dialog is shown; a stored time later than now passes neither test
			// above and also arrives here.
			ServiceState.getPendingAction().setSearchState(false, ServiceState.getPendingAction().isPrimaryOpen());

			final SlideDialogBuilder builder = new SlideDialogBuilder();
			builder.setTitle(R.string.dialog_title_check);
			// The promoted dialog reports the trial as over and offers to disable the toolbar;
			// otherwise the trial message offers a trial button.
			builder.setMessage(promoted ? R.string.dialog_message_trial_end : R.string.dialog_message_trial);
			builder.positiveText = R.string.dialog_button_purchase;
			builder.setPositiveButton(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
							ServiceState.getPendingAction().setSearchState(true, ServiceState.getPendingAction().isPrimaryOpen());
							if (BaseConfig.isAmazonStore()) {
								// The Amazon store build hands purchase to a new PurchaseHandler;
								// other builds broadcast the purchase action locally, close the
								// drawer and open BillingActivity with the cache key extra.
								new PurchaseHandler();
							} else {
								LocalBroadcastManager.getInstance(ServiceState.getContext()).sendBroadcast(new Intent(AppConfig.purchaseAction));
								ServiceState.getPendingAction().closeOpenDrawer();
								Intent intent = new Intent(builder.context, BillingActivity.class);
								intent.putExtra(AppConfig.billingExtraKey, AppConfig.cacheKey);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
								builder.context.startActivity(intent);
							}
						}
					});

			if (promoted) {
				builder.neutralText = R.string.dialog_button_toolbar_disable;
				builder.setNeutralButton(new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								// Turns the shortcut and open preferences off with two separate
								// commits, turns both toolbar settings off, and switches search
								// state and checkable off.
								final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(ServiceState.getContext());
								preferences.edit().putBoolean(AppConfig.shortcutKey, false).commit();
								preferences.edit().putBoolean(AppConfig.openKey, false).commit();
								(ServiceState.getPreferences()).setToolbar(false);
								(ServiceState.getPreferences()).setToolbar_keyboard(false);
								(ServiceState.getPendingAction()).setSearchState(false, false);
								(ServiceState.getPendingAction()).setCheckable(false);
							}
				});
			} else {
				builder.negativeText = R.string.dialog_button_trial;
			}

			final boolean tmp = promoted;
			// Outside promotion the negative button starts or resumes the trial window and
			// schedules a broadcast to ActionReceiver at now + getMillisToHour().
			builder.setNegativeButton(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
							ServiceState.getPendingAction().setSearchState(true, ServiceState.getPendingAction().isPrimaryOpen());
							if (!tmp) {
								// A missing time is initialised; a stored time later than now is
								// saved again through saveLastCheck; otherwise the stored time is
								// left as it is.
								if (lastTime == null) {
									ClipRepository.initLastCheck();
								} else if (Long.parseLong(lastTime) > System.currentTimeMillis()) {
									ClipRepository.saveLastCheck();
								}
								// The PendingIntent uses request code 0 and flags 0 for the
								// themeKey action to ActionReceiver; AlarmManager.RTC fires on
								// wall-clock time and does not wake the device.
								final Intent intent = new Intent(builder.context, ActionReceiver.class);
								intent.setAction(AppConfig.themeKey);
								final PendingIntent alarm = PendingIntent.getBroadcast(builder.context, 0, intent, 0);

								final Calendar alarmTime = Calendar.getInstance();
								alarmTime.setTimeInMillis(System.currentTimeMillis());
								alarmTime.add(Calendar.MILLISECOND, ListScreen.getMillisToHour());
								((AlarmManager) builder.context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC, alarmTime.getTimeInMillis(), alarm);
							}
                        }
                    });
			builder.windowType = (ServiceState.getPreferences()).proEnabled || (ServiceState.getPreferences()).overlayEnabled ? WindowManager.LayoutParams.TYPE_SYSTEM_ERROR : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
			// Not cancelable, so the user must press one of the buttons, each of which turns
			// search state back on or off itself.
			builder.cancelable = false;
			DialogUtils.show(builder);
			return true;
		}
	}

}
