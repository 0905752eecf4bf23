/*
 * Gives the rest of the app static access to clip groups, clip items and a few settings. The
 * settings methods read and write single entries in the key-value store under the keys from
 * ClipDbBase. The item and group methods assemble SQL from the shared column names, run it through
 * DbAccess, and convert the results with ClipRecordMapper. Group id ZERO holds auto-complete
 * entries and group id ONE the clipboard history, and several queries hard-code these ids; text
 * arguments used for matching are encrypted first because the table stores text in encrypted form.
 */
package jp.selmelor.slideclipboardpro.db;

import android.annotation.SuppressLint;
import android.util.Base64;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.List;

import jp.selmelor.base.db.DbAccess;
import jp.selmelor.base.util.StringHelper;
import jp.selmelor.slideclipboardpro.data.ServiceState;
import jp.selmelor.slideclipboardpro.db.model.ClipGroup;
import jp.selmelor.slideclipboardpro.db.model.ClipItem;

public final class ClipRepository extends ClipDbBase {
    /**
     * This column order fixes the positions that parseGroups reads, so a column added or moved
     * here must be mirrored there.
     */
    private static final String groupSelectQuery = SELECT +
            idColumn + COMMA +
            groupNameColumn + COMMA +
            groupCreatedColumn + COMMA +
            groupOrderColumn + COMMA +
            groupEnabledColumn + FROM + groupTable;

    /**
     * This column order fixes the eleven positions that parseItems reads, so a column added or
     * moved here must be mirrored there.
     */
    private static final String itemSelectQuery = SELECT +
            idColumn + COMMA +
            groupIdColumn + COMMA +
            textColumn + COMMA +
            updatedColumn + COMMA +
            useCountColumn + COMMA +
            lastUsedColumn + COMMA +
            passwordColumn + COMMA +
            packageColumn + COMMA +
            classColumn + COMMA +
            inputTypeColumn + COMMA +
            eventTypeColumn + FROM + itemTable;
    /**
     * Ends with LIMIT and no number, so callers append one. It selects the clipboard group ONE,
     * ordered by use count with the highest first, cut to that many rows.
     */
    private static final String itemWhereClause = WHERE + groupIdColumn + EQUALS + ONE + ORDER_BY + useCountColumn + DESC + LIMIT;

    /**
     * Returns true only when the stored flag equals ONE. If no flag exists yet, ZERO is stored and
     * false is returned. The flag is never changed to ONE here, so the answer stays the same until
     * saveFirstRunFlag changes it.
     */
    public static boolean consumeFirstRunFlag() {
        String flag = jp.selmelor.base.db.KeyValueStore.get(initFlagKey);
        if (flag == null) {
            jp.selmelor.base.db.KeyValueStore.insert(initFlagKey, ZERO);
            flag = ZERO;
        }
        return flag.equals(ONE);
    }

    public static long saveFirstRunFlag(boolean enabled) {
        // Inserts the entry when it is absent and updates it otherwise, so it can be called before
        // or after consumeFirstRunFlag.
        return jp.selmelor.base.db.KeyValueStore.get(initFlagKey) == null ? jp.selmelor.base.db.KeyValueStore.insert(initFlagKey, enabled ? ONE : ZERO) : jp.selmelor.base.db.KeyValueStore.update(initFlagKey, enabled ? ONE : ZERO);
    }

    public static String getLastCheckValue() {
        return jp.selmelor.base.db.KeyValueStore.get(lastCheckKey);
    }

    /**
     * Stores the current time in milliseconds. saveLastCheck writes through update rather than
     * insert, so this insert is the one that creates the entry.
     */
    public static long initLastCheck() {
        return jp.selmelor.base.db.KeyValueStore.insert(lastCheckKey, Long.toString(System.currentTimeMillis()));
    }

    public static long saveLastCheck() {
        return jp.selmelor.base.db.KeyValueStore.update(lastCheckKey, Long.toString(System.currentTimeMillis()));
    }

    /**
     * Compares the stored flag with ONE. The ClipDbBase constructor seeds the flag as ZERO and
     * enableEncryption sets it to ONE; no method here sets it back.
     */
    public static boolean isEncryptionEnabled() {
        return jp.selmelor.base.db.KeyValueStore.get(encryptionFlagKey).equals(ONE);
    }

    public static long enableEncryption() {
        return jp.selmelor.base.db.KeyValueStore.update(encryptionFlagKey, ONE);
    }

    /**
     * Excludes the auto-complete group by requiring an id greater than ZERO, and orders by
     * creation time. parseGroups then loads and sorts each group's items.
     */
    public static List<ClipGroup> loadGroups() {
        return ClipRecordMapper.parseGroups(
                DbAccess.query(
                        groupSelectQuery + WHERE +
                                idColumn + GREATER_THAN + ZERO + ORDER_BY +
                                groupCreatedColumn,
                        (String[]) null));
    }

    /**
     * Returns a list holding at most the single group with id ZERO, with its items loaded.
     */
    public static List<ClipGroup> loadAutoCompleteGroups() {
        return ClipRecordMapper.parseGroups(
                DbAccess.query(
                        groupSelectQuery + WHERE +
                                idColumn + EQUALS + ZERO,
                        (String[]) null));
    }

    /**
     * The group id is bound as a placeholder argument rather than concatenated into the SQL.
     */
    public static List<ClipItem> loadItemsByGroup(long groupId) {
        return ClipRecordMapper.parseItems(
                DbAccess.query(
                        itemSelectQuery + WHERE +
                                groupIdColumn + EQUALS + PLACEHOLDER,
                        new String[]{
                                Long.toString(groupId)
                        }));
    }

    /**
     * Matching compares stored strings, so a row is found only when encrypting this text now
     * yields exactly the string stored for it. If encryption throws, the plain text is used as the
     * argument instead.
     */
    public static List<ClipItem> findItemsByGroupAndText(long groupId, String text) {
        try {
            text = Base64.encodeToString(jp.selmelor.base.crypto.Crypto.encrypt(text.getBytes(), StringHelper.decodeBase64(jp.selmelor.base.db.KeyValueStore.get(secretKeyPref))), Base64.DEFAULT);
        } catch (Exception e) {
            e.toString();
        }
        return ClipRecordMapper.parseItems(
                DbAccess.query(
                        itemSelectQuery + WHERE +
                                groupIdColumn + EQUALS + PLACEHOLDER + AND +
                                textColumn + EQUALS + PLACEHOLDER,
                        new String[]{
                                Long.toString(groupId),
                                text
                        }));
    }

    /**
     * Finds auto-complete items in group ZERO that were recorded with the same package and class
     * as ServiceState's current component, the node's input type and ServiceState's current event
     * type. All four values are compared as strings bound to placeholders.
     */
    @SuppressLint("NewApi")
    public static List<ClipItem> findItemsForNode(AccessibilityNodeInfo node) {
        return ClipRecordMapper.parseItems(
                DbAccess.query(
                        itemSelectQuery + WHERE +
                                groupIdColumn + EQUALS + ZERO + AND +
                                packageColumn + EQUALS + PLACEHOLDER + AND +
                                classColumn + EQUALS + PLACEHOLDER + AND +
                                inputTypeColumn + EQUALS + PLACEHOLDER + AND +
                                eventTypeColumn + EQUALS + PLACEHOLDER,
                        new String[]{
                                ServiceState.getComponentName().getPackageName(),
                                ServiceState.getComponentName().getClassName(),
                                Integer.toString(node.getInputType()),
                                Integer.toString(ServiceState.getEventType())
                        }));
    }

    @SuppressLint("NewApi")
    public static List<ClipItem> findItemsForNodeAndText(AccessibilityNodeInfo node, String text) {
        try {
            text = Base64.encodeToString(jp.selmelor.base.crypto.Crypto.encrypt(text.getBytes(), StringHelper.decodeBase64(jp.selmelor.base.db.KeyValueStore.get(secretKeyPref))), Base64.DEFAULT);
        } catch (Exception e) {
            e.toString();
        }
        return ClipRecordMapper.parseItems(
                DbAccess.query(
                        itemSelectQuery + WHERE +
                                groupIdColumn + EQUALS + ZERO + AND +
                                textColumn + EQUALS + PLACEHOLDER + AND +
                                packageColumn + EQUALS + PLACEHOLDER + AND +
                                classColumn + EQUALS + PLACEHOLDER + AND +
                                inputTypeColumn + EQUALS + PLACEHOLDER + AND +
                                eventTypeColumn + EQUALS + PLACEHOLDER,
                        new String[]{
                                text,
                                ServiceState.getComponentName().getPackageName(),
                                ServiceState.getComponentName().getClassName(),
                                Integer.toString(node.getInputType()),
                                Integer.toString(ServiceState.getEventType())
                        }));
    }

    /**
     * Returns all auto-complete items, sorted by the package column in descending order.
     */
    public static List<ClipItem> loadAutoCompleteItems() {
        return ClipRecordMapper.parseItems(
                DbAccess.query(
                        itemSelectQuery + WHERE +
                                groupIdColumn + EQUALS + ZERO + ORDER_BY +
                                packageColumn + DESC + COMMA + packageColumn + DESC,
                        (String[]) null));
    }

    /**
     * Appends ONE as the limit, so the list holds at most the most-used clipboard item. Ties in
     * use count come back in whatever order the database returns.
     */
    public static List<ClipItem> loadFirstHistoryItem() {
        return ClipRecordMapper.parseItems(
                DbAccess.query(
                        itemSelectQuery + itemWhereClause + ONE,
                        (String[]) null));
    }

    /**
     * Removes every item of group ZERO and returns DbAccess.delete's result; the group row itself
     * stays.
     */
    public static int deleteAutoCompleteItems() {
        return DbAccess.delete(itemTable, groupIdColumn + EQUALS + ZERO, null);
    }

    /**
     * Deletes the count most-used clipboard items: the subquery picks their ids using
     * itemWhereClause, with count bound as the limit. A count of 0 deletes nothing, and a negative
     * count means no limit in SQLite, so every clipboard item goes.
     */
    public static int deleteFirstHistoryItems(int count) {
        return DbAccess.delete(
                itemTable,
                idColumn + IN + OPEN_PAREN + SELECT + idColumn + FROM + itemTable + itemWhereClause + PLACEHOLDER + CLOSE_PAREN,
                new String[]{
                        Integer.toString(count)
                });
    }

    /**
     * Deletes the items of one group and leaves the group row. deleteGroup does the reverse, so
     * removing a group completely needs both calls.
     */
    public static int deleteItemsByGroup(long groupId) {
        return DbAccess.delete(
                itemTable,
                groupIdColumn + EQUALS + PLACEHOLDER,
                new String[]{
                        Long.toString(groupId)
                }
        );
    }

    /**
     * Encrypts the text through toItemValues. The returned row id is not written back into
     * item.id.
     */
    public static long insertItem(ClipItem item) {
        return DbAccess.insert(itemTable, ClipRecordMapper.toItemValues(item));
    }

    public static long insertGroup(ClipGroup group) {
        return DbAccess.insert(groupTable, ClipRecordMapper.toGroupValues(group));
    }

    /**
     * Rewrites every mapped column of the row whose id equals item.id, re-encrypting the text on
     * each call.
     */
    public static int updateItem(ClipItem item) {
        return DbAccess.update(itemTable, ClipRecordMapper.toItemValues(item),
                        idColumn + EQUALS + PLACEHOLDER,
                        new String[]{
                                Long.toString(item.id)
                        });
    }

    public static int updateGroup(ClipGroup group) {
        return DbAccess.update(groupTable, ClipRecordMapper.toGroupValues(group),
                idColumn + EQUALS + PLACEHOLDER,
                new String[]{
                        Long.toString(group.id)
                });
    }

    public static int deleteItem(ClipItem item) {
        return DbAccess.delete(itemTable,
                idColumn + EQUALS + PLACEHOLDER,
                new String[]{
                        Long.toString(item.id)
                });
    }

    /**
     * Removes only the group row; its items remain unless deleteItemsByGroup is called as well.
     */
    public static int deleteGroup(ClipGroup group) {
        return DbAccess.delete(groupTable,
                idColumn + EQUALS + PLACEHOLDER,
                new String[]{
                        Long.toString(group.id)
                });
    }
}
