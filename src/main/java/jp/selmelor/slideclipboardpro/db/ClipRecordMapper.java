/*
 * Converts between model objects and database rows. toItemValues and toGroupValues build
 * ContentValues for inserts and updates, while parseItems and parseGroups turn query results,
 * given as rows of strings, back into ClipItem and ClipGroup objects. Clip text is encrypted on
 * the way in and decrypted on the way out, with the key read from the key-value store under
 * secretKeyPref on every call. Parsing relies on column positions matching the select queries in
 * ClipRepository, and parseGroups calls back into ClipRepository to fill each group's items.
 */
package jp.selmelor.slideclipboardpro.db;

import android.content.ContentValues;
import android.util.Base64;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.selmelor.base.data.Constants;
import jp.selmelor.base.util.StringHelper;
import jp.selmelor.slideclipboardpro.comparator.HistoryComparator;
import jp.selmelor.slideclipboardpro.db.model.ClipGroup;
import jp.selmelor.slideclipboardpro.db.model.ClipItem;

public final class ClipRecordMapper extends ClipDbBase {

    /**
     * The id is never put, so an insert receives a new autoincrement id and an update keeps the
     * row's id. If encryption throws for any reason, the row gets Constants.ERROR_TEXT instead of
     * the text, and parseItems passes that value through unchanged.
     */
    public static ContentValues toItemValues(ClipItem ci) {
        ContentValues values = new ContentValues();
        try {
            // text is stored encrypted and Base64-encoded
            values.put(textColumn, Base64.encodeToString(
                    jp.selmelor.base.crypto.Crypto.encrypt(ci.text.getBytes(), StringHelper.decodeBase64(jp.selmelor.base.db.KeyValueStore.get(secretKeyPref))), Base64.DEFAULT));
        } catch (Exception e) {
            e.toString();
            values.put(textColumn, Constants.ERROR_TEXT);
        }
        values.put(groupIdColumn, ci.groupId);
        // ClipItem.sortOrder is kept in the updated column and read back from position 3 in
        // parseItems.
        values.put(updatedColumn, ci.sortOrder);
        values.put(useCountColumn, ci.useCount);
        values.put(lastUsedColumn, ci.lastUsed);
        values.put(passwordColumn, ci.password);
        values.put(packageColumn, ci.packageName);
        values.put(classColumn, ci.className);
        values.put(inputTypeColumn, ci.inputType);
        values.put(eventTypeColumn, ci.eventType);
        return values;
    }

    /**
     * The id is left out, as in toItemValues; updateGroup selects the row by id instead.
     */
    public static ContentValues toGroupValues(ClipGroup cg) {
        ContentValues values = new ContentValues();
        values.put(groupNameColumn, cg.name);
        values.put(groupCreatedColumn, cg.createdTime);
        values.put(groupOrderColumn, cg.order);
        // stored inverted: 0 when enabled
        values.put(groupEnabledColumn, cg.enabled ? 0 : 1);
        return values;
    }

    public static List<ClipGroup> parseGroups(List<String[]> result) {
        List<ClipGroup> groups = new ArrayList<ClipGroup>();

        // A null or empty result gives an empty list rather than null.
        if (result != null && result.size() != 0) {
                for (String[] entry : result) {
                    ClipGroup group = new ClipGroup();
                    // Positions follow groupSelectQuery: id, name, created time, order, enabled.
                    // Each numeric cell must hold a decimal string, or the parse call throws.
                    group.id = Long.parseLong(entry[0]);
                    group.name = entry[1];
                    group.createdTime = Long.parseLong(entry[2]);
                    group.order = Integer.parseInt(entry[3]);
                    // Reverses the inversion in toGroupValues: a stored 0 means enabled.
                    group.enabled = Integer.parseInt(entry[4]) == 0;
                    // Runs one item query per group, so loading N groups issues N+1 queries in
                    // total.
                    group.items = ClipRepository.loadItemsByGroup(group.id);
                    // The comparator receives 1 for an enabled group and -1 for a disabled one,
                    // together with the group's order value.
                    Collections.sort(group.items, new HistoryComparator(group.enabled ? 1 : -1, group.order));
                    groups.add(group);
            }
        }

        return groups;
    }

    public static List<ClipItem> parseItems(List<String[]> result) {
        List<ClipItem> items = new ArrayList<ClipItem>();

        if (result != null && result.size() != 0) {
                for (String[] entry : result) {
                    ClipItem item = new ClipItem();

                    // Positions follow itemSelectQuery: 0 id, 1 group id, 2 text, 3 updated, 4 use
                    // count, 5 last used, 6 password, 7 package, 8 class, 9 input type, 10 event
                    // type.
                    item.id = Long.parseLong(entry[0]);
                    item.groupId = Long.parseLong(entry[1]);

                    try {
                        // A row written with ERROR_TEXT was never encrypted, so it is returned as
                        // is. Any other text is Base64-decoded and decrypted. A failure there also
                        // yields ERROR_TEXT, so one unreadable row does not stop the others from
                        // loading.
                        item.text = entry[2].equals(Constants.ERROR_TEXT) ?
                                entry[2] :
                                new String(jp.selmelor.base.crypto.Crypto.decrypt(StringHelper.decodeBase64(entry[2]), StringHelper.decodeBase64(jp.selmelor.base.db.KeyValueStore.get(secretKeyPref))));
                    } catch (Exception e) {
                        e.toString();
                        item.text = Constants.ERROR_TEXT;
                    }
                    // The length counts the characters of the decrypted text, or of ERROR_TEXT
                    // when decryption failed.
                    item.length = item.text.length();

                    item.sortOrder = Long.parseLong(entry[3]);
                    item.useCount = Long.parseLong(entry[4]);
                    item.lastUsed = Long.parseLong(entry[5]);
                    // Any nonzero stored value marks a password item.
                    item.password = Integer.parseInt(entry[6]) != 0;
                    item.packageName = entry[7];
                    item.className = entry[8];
                    item.inputType = Long.parseLong(entry[9]);
                    item.eventType = Long.parseLong(entry[10]);

                    items.add(item);
            }
        }

        return items;
    }
}
