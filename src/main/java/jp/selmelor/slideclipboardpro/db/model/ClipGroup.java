/*
 * Holds one clip group row plus its loaded items; toString returns the name, so anything that
 * prints a group shows its name.
 */
package jp.selmelor.slideclipboardpro.db.model;

import java.util.List;

public final class ClipGroup {
    public long id;
    public List<ClipItem> items;
    public String name;
    public long createdTime;
    public boolean enabled;
    public int order;

    @Override
    public final String toString() {
        return name;
    }
}
