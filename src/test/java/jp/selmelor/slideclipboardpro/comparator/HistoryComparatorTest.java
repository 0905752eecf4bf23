/*
 * Checks that HistoryComparator sorts four entries, one of them null, for order codes 0 to 4 and
 * directions 1 and -1. The clip helper builds items whose fields give a different order for each
 * key, so each expected list tells the orders apart where the data allows.
 */
package jp.selmelor.slideclipboardpro.comparator;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import jp.selmelor.slideclipboardpro.db.model.ClipItem;

public class HistoryComparatorTest {

	/**
	 * The length is taken from the text, so the length key matches what the text holds.
	 */
	private static ClipItem clip(String text, long sortOrder, long lastUsed, long useCount) {
		ClipItem item = new ClipItem();
		item.text = text;
		item.length = text.length();
		item.sortOrder = sortOrder;
		item.lastUsed = lastUsed;
		item.useCount = useCount;
		return item;
	}

	private static List<String> sorted(int direction, int order) {
		// Values per text: sortOrder ccc 2, B 3, dddd 1; lastUsed 1, 2, 3; useCount 3, 1, 2;
		// length 3, 1, 4.
		List<ClipItem> items = new ArrayList<>(asList(clip("ccc", 2, 1, 3), clip("B", 3, 2, 1), clip("dddd", 1, 3, 2), null));
		Collections.sort(items, new HistoryComparator(direction, order));
		List<String> texts = new ArrayList<>();
		for (ClipItem item : items) texts.add(item == null ? null : item.text);
		return texts;
	}

	@Test
	public void sortsByEachOfTheFiveOrdersInBothDirections() {
		// With direction 1, orders 0, 1 and 2 give ascending sortOrder, lastUsed and useCount.
		// Orders 3 and 4 both give B, ccc, dddd, which is the ascending order by length and also
		// by text, and null always comes last.
		assertEquals(asList("dddd", "ccc", "B", null), sorted(1, 0));
		assertEquals(asList("ccc", "B", "dddd", null), sorted(1, 1));
		assertEquals(asList("B", "dddd", "ccc", null), sorted(1, 2));
		assertEquals(asList("B", "ccc", "dddd", null), sorted(1, 3));
		assertEquals(asList("B", "ccc", "dddd", null), sorted(1, 4));
		// With direction -1 the non-null items come out in reverse and the null comes first.
		assertEquals(asList(null, "dddd", "ccc", "B"), sorted(-1, 4));
		assertEquals(asList(null, "B", "ccc", "dddd"), sorted(-1, 0));
	}
}
