/*
 * Static comparator helpers: the default comparator, value comparison and a comparator built from
 * SortKey values, each forwarding unchanged to ComparatorUtils.
 */
package app.sort;

import app.keys.SortKey;

import java.util.Comparator;

public final class ComparatorsKt extends ComparatorsBase {

  public static Comparator defaultComparator() {
    return ComparatorUtils.defaultComparator();
  }

  public static int compareValues(Comparable a, Comparable b) {
    return ComparatorUtils.compareValues(a, b);
  }

  public static Comparator createComparator(SortKey... keys) {
    return ComparatorUtils.createComparator(keys);
  }
}
