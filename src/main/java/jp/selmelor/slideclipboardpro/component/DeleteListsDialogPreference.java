/*
 * Backs a settings entry whose dialog lists the clips from ClipRepository.loadAutoCompleteItems,
 * each row showing a source-app icon and a label above the clip text. super.showDialog binds
 * listView and messageView through onBindDialogView; showDialog then refills the items list that
 * the SimpleAdapter reads. Row clicks enable the positive button by checked count, and onClick
 * deletes either the checked clips or, for the neutral button, all of them.
 */
package jp.selmelor.slideclipboardpro.component;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.selmelor.base.util.DisplayUtil;
import jp.selmelor.slideclipboardpro.R;
import jp.selmelor.slideclipboardpro.db.model.ClipItem;
import jp.selmelor.slideclipboardpro.db.ClipRepository;

/**
 * Preference whose dialog lists the auto-complete (field history) clips, each with its source app's icon and label.
 * Positive deletes the checked rows; the neutral button is labeled delete all.
 */
public class DeleteListsDialogPreference extends DialogPreference implements DialogInterface.OnClickListener {

	/**
	 * icon and text both bind to the same text1 view, because SimpleAdapter pairs keys with ids
	 * only up to the length of itemViewIds; clip is never bound to a view and is read back from
	 * the row map in onClick.
	 */
	public static final String[] itemKeys = new String[] {"icon", "text", "clip"};
	public static final int[] itemViewIds = new int[] { android.R.id.text1, android.R.id.text1 };

	private final List<Map<String, ?>> items = new ArrayList<Map<String, ?>>();

	private ListView listView;
	private SimpleAdapter adapter;
	TextView messageView;

	public DeleteListsDialogPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Side length, in pixels, of the square that each drawn row icon is scaled to.
		final int iconSize = DisplayUtil.dpToPx(getContext(), 40);

		adapter= new SimpleAdapter(context, items, R.layout.list_autocomplete, itemKeys, itemViewIds);
		adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			@Override
			public boolean setViewValue(View view, Object data,
			                            String textRepresentation) {
				// Returning true claims the binding: Drawable data is drawn as the row's left
				// compound drawable. Anything else returns false, so the adapter's default binding
				// puts the label text on the same view.
				boolean r=true;
				if (view instanceof CheckedTextView
						&& data instanceof Drawable
						) {
					CheckedTextView textView = (CheckedTextView)view;
					Drawable drawable = (Drawable)data;

					Bitmap bitmap = null;
					if (drawable instanceof BitmapDrawable) {
						BitmapDrawable bd = (BitmapDrawable)drawable;
						bitmap = bd.getBitmap();
					} else if (drawable instanceof NinePatchDrawable){
						NinePatchDrawable npd = (NinePatchDrawable) drawable;
						bitmap = Bitmap.createBitmap(npd.getIntrinsicWidth(),npd.getIntrinsicHeight(),Bitmap.Config.ARGB_8888);
						Canvas canvas=new Canvas(bitmap);
						npd.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
						npd.draw(canvas);
					}
					if (bitmap != null) {
						textView.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(getContext().getResources(), Bitmap.createScaledBitmap(bitmap, iconSize, iconSize, true)), null, null, null);
					}
				} else {
					r=false;
				}
				return r;
			}
		});
	}

    /**
     * Starts from the system delete icon and the unknown-app label, and replaces both only when
     * the clip names a package and a class whose activity the package manager finds;
     * NameNotFoundException keeps those defaults. For label Mail and clip text hello, the row text
     * is Mail, a line break, then hello.
     */
    private Map<String, ?> buildItemMap(ClipItem clip) {
        Drawable icon = getContext().getResources().getDrawable(android.R.drawable.ic_delete);
        String label = getContext().getString(R.string.text_unknown_app);

        if (clip.packageName != null && clip.className != null) {
            try {
                ActivityInfo info = getContext().getPackageManager().getActivityInfo(
                                          new ComponentName(clip.packageName, clip.className), 0);
                icon = info.loadIcon(getContext().getPackageManager());
                label = info.loadLabel(getContext().getPackageManager()).toString();
            } catch (PackageManager.NameNotFoundException e) {
                e.toString();
            }
        }

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("icon", icon);
        map.put("text", label + "\n" + clip.text);
        map.put("clip", clip);
        return map;
    }

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
		                        int position, long id) {
			Dialog dialog = getDialog();
			// Keeps the positive button enabled exactly while at least one row is checked;
			// showDialog starts it disabled.
			boolean itemChecked = listView.getCheckedItemCount() > 0;

			final Button positive=((Button)dialog.findViewById(android.R.id.button1));
			positive.setEnabled(itemChecked);
		} };


	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);

		// messageView holds the not-found text, and showDialog hides it when there are clips to
		// list.
		listView = (ListView) view.findViewById(android.R.id.list);
		messageView = (TextView)view.findViewById(android.R.id.text1);
		messageView.setText(R.string.dialog_message_auto_complete_not_found);
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		super.onClick(dialogInterface, which);
		switch (which) {
			case DialogInterface.BUTTON_NEUTRAL:
			// Neutral, and any value not matched by the negative or positive cases, deletes all
			// auto-complete items.
			default:
				ClipRepository.deleteAutoCompleteItems();
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				break;
			case DialogInterface.BUTTON_POSITIVE:
				// Positions missing from the sparse array read as false, so only checked rows are
				// deleted; each row's ClipItem comes from the clip key of its map.
				SparseBooleanArray positions = listView.getCheckedItemPositions();
				for (int i = 0; i < adapter.getCount(); i++) {
					if (positions.get(i)) ClipRepository.deleteItem((ClipItem) ((Map) adapter.getItem(i)).get("clip"));
				}
				break;
		}
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
	}

	@Override
	protected void onPrepareDialogBuilder(android.app.AlertDialog.Builder builder) {
		super.onPrepareDialogBuilder(builder);
		builder.setNeutralButton(getContext().getString(R.string.dialog_button_delete_all), this);
		builder.setPositiveButton(getContext().getString(R.string.dialog_button_delete), this);
	}

	@Override
	protected void showDialog(Bundle state) {
		// The super call builds and shows the dialog, so the button views, listView and
		// messageView exist before they are looked up below.
		super.showDialog(state);

		final Dialog dialog = getDialog();
		Button buttonPositive = (Button) dialog.findViewById(android.R.id.button1);
		Button buttonNegative = (Button) dialog.findViewById(android.R.id.button2);
		Button buttonNeutral = (Button) dialog.findViewById(android.R.id.button3);

		// Clips are reloaded each time the dialog opens, so the list reflects deletions made on an
		// earlier opening.
		List<ClipItem> clips = ClipRepository.loadAutoCompleteItems();
		if (clips.size() > 0) {
			buttonPositive.setVisibility(View.VISIBLE);
			buttonNeutral.setVisibility(View.VISIBLE);

			buttonPositive.setEnabled(false);
			buttonNegative.setText(getContext().getString(android.R.string.cancel));
            messageView.setVisibility(View.GONE);

			// The adapter holds items by reference, so rows are built into a separate list and
			// copied in, and setting the adapter afterwards makes the list view read the fresh
			// contents.
			items.clear();
            List<Map<String, ?>> builtItems = new ArrayList<Map<String, ?>>();
            for (ClipItem clip : clips) {
                builtItems.add(buildItemMap(clip));
            }
            items.addAll(builtItems);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(itemClickListener);

		} else {
			// With no such clips only the negative button remains, relabeled OK, and the not-found
			// message stays visible.
			buttonPositive.setVisibility(View.GONE);
			buttonNeutral.setVisibility(View.GONE);

			listView.setVisibility(View.GONE);
			buttonNegative.setText(android.R.string.ok);
		}
	}

}
