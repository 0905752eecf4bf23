/*
 * create turns the collected fields into one AlertDialog.Builder pass. It sets a title, a message,
 * at most one kind of list, at most one content view, the buttons that were switched on,
 * cancelability and the dismiss listener. Private setters keep resource ids and button flags, and
 * the public fields may be set in any order before create. Each create builds a new dialog from
 * the current state, so a builder can be shown again, and the recorded single-choice index carries
 * over between dialogs.
 */
package jp.selmelor.base.data;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;

/**
 * Collects what an AlertDialog shows; the fields may be set directly. DialogUtils.show creates and
 * shows the dialog. Button texts left 0 take the platform's OK / Cancel.
 */
public class BaseDialogBuilder {

	public Context context;
	public View contentView;
	public String message;
	public boolean cancelable = true;
	public int positiveText;
	public int negativeText;
	/**
	 * Has no default text, unlike the other two buttons, so it needs a string id whenever
	 * setNeutralButton is used.
	 */
	public int neutralText;
	public DialogInterface.OnDismissListener onDismissListener;
	/** Shown as the title when customTitle is set, else as the content. */
	public View customView;
	public boolean customTitle;
	public CharSequence[] choiceItems;
	/**
	 * -1 selects no item at first; the single-choice list writes the chosen index back here, so it
	 * can be read after the dialog closes.
	 */
	public int checkedItem = -1;
	public ListAdapter listAdapter;
	public DialogInterface.OnClickListener itemClickListener;

	/**
	 * Resource ids where 0 means unset; items names a string-array resource.
	 */
	private int title;
	private int items;
	private boolean positive, negative, neutral;
	private DialogInterface.OnClickListener positiveListener, negativeListener, neutralListener;

	public BaseDialogBuilder(Context context) {
		this.context = context;
	}

	/**
	 * The dialog, and any layout inflated through setLayout, use the themed context.
	 */
	public BaseDialogBuilder(Context context, int theme) {
		this(new ContextThemeWrapper(context, theme));
	}

	public void setTitle(int title) {
		this.title = title;
	}

	public void setMessage(int message) {
		// The string is resolved at once with this builder's context.
		this.message = context.getString(message);
	}

	public void setMessage(int message, String argument) {
		this.message = context.getString(message, argument);
	}

	public void setLayout(int layout) {
		// Inflated with no parent, so the root's layout parameters from the XML are not applied.
		contentView = LayoutInflater.from(context).inflate(layout, null);
	}

	public void setItems(int items, DialogInterface.OnClickListener listener) {
		this.items = items;
		itemClickListener = listener;
	}

	public void setSingleChoice(CharSequence[] items, int checkedItem) {
		choiceItems = items;
		this.checkedItem = checkedItem;
	}

	public void setPositiveButton(DialogInterface.OnClickListener listener) {
		positive = true;
		positiveListener = listener;
	}

	public void setNegativeButton(DialogInterface.OnClickListener listener) {
		negative = true;
		negativeListener = listener;
	}

	public void setNeutralButton(DialogInterface.OnClickListener listener) {
		neutral = true;
		neutralListener = listener;
	}

	public AlertDialog create() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// A custom title needs both the flag and a view; otherwise the title id is used when it is
		// non-zero.
		if (customTitle && customView != null) {
			builder.setCustomTitle(customView);
		} else if (title != 0) {
			builder.setTitle(title);
		}
		if (message != null) {
			builder.setMessage(message);
		}
		// Only one list kind is used: a string-array id wins over listAdapter, which wins over
		// choiceItems.
		if (items != 0) {
			builder.setItems(items, itemClickListener);
		} else if (listAdapter != null) {
			builder.setAdapter(listAdapter, itemClickListener);
		} else if (choiceItems != null) {
			// The wrapper records the tap in checkedItem before passing it on to
			// itemClickListener, which may be null.
			builder.setSingleChoiceItems(choiceItems, checkedItem, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					checkedItem = which;
					if (itemClickListener != null) {
						itemClickListener.onClick(dialog, which);
					}
				}
			});
		}
		// contentView wins; customView becomes the content only when it is not already the title.
		if (contentView != null) {
			builder.setView(contentView);
		} else if (customView != null && !customTitle) {
			builder.setView(customView);
		}
		// A button is added only after its setter ran; a null listener just closes the dialog on
		// the tap.
		if (positive) {
			builder.setPositiveButton(positiveText != 0 ? positiveText : android.R.string.ok, positiveListener);
		}
		if (negative) {
			builder.setNegativeButton(negativeText != 0 ? negativeText : android.R.string.cancel, negativeListener);
		}
		if (neutral) {
			builder.setNeutralButton(neutralText, neutralListener);
		}
		builder.setCancelable(cancelable);
		final AlertDialog dialog = builder.create();
		// Set on the built dialog; a null listener leaves none.
		dialog.setOnDismissListener(onDismissListener);
		return dialog;
	}

	/** Called by DialogUtils once the dialog is on screen. */
	public void onShown(AlertDialog dialog) {
	}
}
