/*
 * A list adapter that keeps a full list and a visible list and filters them by case-insensitive
 * substring. The visible list starts as the list given to the constructor. The first filter run
 * copies that reference into allItems, and each run builds the matches on the Filter's worker
 * thread, with reads of allItems guarded by lock. publishResults shows the matches only while
 * ServiceState is in search mode and otherwise restores the full list. The built-in row rendering
 * inflates resourceId, which the constructor leaves at 0, so HistoryListAdapter supplies its own
 * getView.
 */
package jp.selmelor.slideclipboardpro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.selmelor.slideclipboardpro.data.ServiceState;

public class FilterableAdapter<T> extends BaseAdapter implements Filterable {

    /**
     * Guards access to allItems between the filtering thread and others; because it is public,
     * code outside the class can synchronize on the same object.
     */
    public final Object lock = new Object();

    /**
     * The last constraint passed to the filter, null before the first run. HistoryListAdapter
     * reads it to highlight matches.
     */
    CharSequence filterText;

    private int dropDownResourceId;
    private int textViewResourceId = 0;
    private int resourceId;
    /**
     * dataChanged starts true and is set true again by every notifyDataSetChanged call; nothing in
     * this class clears it.
     */
    public boolean dataChanged = true;
    public boolean notifyOnChange = true;
    /**
     * allItems stays null until the first filter run and then holds the full list. visibleItems is
     * what getCount and getItem read.
     */
    public List<T> allItems;
    public List<T> visibleItems;
    private LayoutInflater inflater;
    private ItemFilter filter;
    Context context;

    public FilterableAdapter(Context context, List<T> objects) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dropDownResourceId = 0;
        resourceId = 0;
        visibleItems = objects;
        textViewResourceId = 0;
    }

    private View createViewFromResource(int position, View convertView, ViewGroup parent,
                                        int resource) {
        View view;
        TextView text;

        if (convertView == null) {
            view = inflater.inflate(resource, parent, false);
        } else {
            view = convertView;
        }

        try {
            if (textViewResourceId == 0) {
                //  If no custom field is assigned, assume the whole resource is a TextView
                text = (TextView) view;
            } else {
                //  Otherwise, find the TextView field within the layout
                text = (TextView) view.findViewById(textViewResourceId);
            }
        } catch (ClassCastException e) {
            throw new IllegalStateException(
                    "ArrayAdapter requires the resource ID to be a TextView", e);
        }

        T item = getItem(position);
        // CharSequence items keep any spans they carry, while other items show their toString
        // text.
        if (item instanceof CharSequence) {
            text.setText((CharSequence) item);
        } else {
            text.setText(item.toString());
        }

        return view;
    }

    @Override
    public int getCount() {
        return visibleItems.size();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return createViewFromResource(position, convertView, parent, dropDownResourceId);
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new ItemFilter();
        }
        return filter;
    }

    @Override
    public T getItem(int position) {
        return visibleItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes whenever filtering reorders or shrinks the
        // visible list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createViewFromResource(position, convertView, parent, resourceId);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        dataChanged = true;
    }



    private final class ItemFilter extends Filter {
        @Override
        protected final FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            // Stored before matching, so rows bound while the filter runs already use the new
            // query for highlighting.
            filterText = prefix;

            // On the first run the full list is the same object as the initial visible list. The
            // reference is shared, not copied, so later changes to that list show up in filtering.
            if (allItems == null) {
                synchronized (lock) {
                    allItems = visibleItems;
                }
            }

            if (prefix == null || prefix.length() == 0) {
                ArrayList<T> list;
                synchronized (lock) {
                    // Copying under the lock gives the loop a snapshot that concurrent edits of
                    // allItems cannot disturb.
                    list = new ArrayList<T>(allItems);
                }
                results.values = list;
                results.count = list.size();
            } else {
                // Both sides are lowercased with the default locale. For example, query "Ab"
                // becomes "ab" and item "xaBc" becomes "xabc", indexOf returns 1, and the item is
                // kept.
                String prefixString = prefix.toString().toLowerCase(Locale.getDefault());
                ArrayList<T> values;
                synchronized (lock) {
                    values = new ArrayList<T>(allItems);
                }
                final int count = values.size();
                ArrayList<T> newValues = new ArrayList<T>();
                for (int i = 0; i < count; i++) {
                    final T value = values.get(i);
                    final String valueText = value.toString().toLowerCase(Locale.getDefault());
                    // First match against the whole, non-splitted value
                    if (valueText.indexOf(prefixString) != -1) {
                            newValues.add(value);
                    }
                }
                results.values = newValues;
                results.count = newValues.size();
            }

            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected final void publishResults(CharSequence constraint, FilterResults results) {
            // Outside search mode the results are discarded, and once a filter has run the full
            // list is shown again.
            if (ServiceState.getSearchMode()) {
                visibleItems = (List<T>) results.values;
            } else {
                if (allItems != null) {
                    visibleItems = allItems;
                }
            }
            // With zero results the list is invalidated rather than refreshed. In search mode
            // visibleItems is already the empty match list by this point.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

}
