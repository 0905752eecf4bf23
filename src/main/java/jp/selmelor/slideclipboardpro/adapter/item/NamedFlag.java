/*
 * Pairs a label with a fixed selected flag; toString returns the label, so anything rendering it
 * through toString shows that text.
 */
package jp.selmelor.slideclipboardpro.adapter.item;

public final class NamedFlag {
    public final boolean selected;

    private final String text;

    public NamedFlag(String text, boolean selected) {
        this.text = text;
        this.selected = selected;
    }

    @Override
    public String toString() {
        return text;
    }
}
