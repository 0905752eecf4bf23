/*
 * Stores the two values given at construction for subclasses to read.
 */
package jp.selmelor.base.comparator;

/**
 * Holds the sort settings of a comparator: direction 1 ascending, -1 descending, and the sort type.
 */
public class BaseComparator {

	protected int direction;
	protected int sortType;

	public BaseComparator(int direction, int sortType) {
		this.direction = direction;
		this.sortType = sortType;
	}
}
