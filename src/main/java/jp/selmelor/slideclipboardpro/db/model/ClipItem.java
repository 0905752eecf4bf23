/*
 * A plain record of one stored clip, holding its tab, order, usage and the field it was saved for.
 * Equality and hashing use only text, so clips with the same text collide in sets and maps, even
 * with different ids or tabs.
 */
package jp.selmelor.slideclipboardpro.db.model;

/**
 * One clip. Two clips are equal when their texts are.
 */
public final class ClipItem {
    public long id;
    /** The tab (ClipGroup id) the clip belongs to. */
    public long groupId;
    public String text;
    /** Position in the manual order; set to the time of adding, moving or editing. */
    public long sortOrder;
    public long useCount;
    /** Time of the last addition or use; shown as "... ago". */
    public long lastUsed;
    /** The text is a password: shown masked. */
    public boolean password;
    public String packageName;
    public String className;
    public long inputType;
    /** Accessibility event type of the field the clip was stored for. */
    public long eventType;
    public int length;

    @Override
    public boolean equals(Object o) {
        // Two clips whose texts are both null count as equal.
        return o instanceof ClipItem && (text == null ? ((ClipItem) o).text == null : text.equals(((ClipItem) o).text));
    }

    @Override
    public int hashCode() {
        return text == null ? 0 : text.hashCode();
    }

    @Override
    public String toString() {
        return text;
    }
}
