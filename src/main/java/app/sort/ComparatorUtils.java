package app.sort;

import app.keys.SortKey;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

/** Comparators, handed on to the Kotlin standard library's. */
class ComparatorUtils {

    /** Natural order. */
    static Comparator defaultComparator() {
        return ComparisonsKt.naturalOrder();
    }

    /** Natural order with null before any value. */
    static int compareValues(Comparable a, Comparable b) {
        return ComparisonsKt.compareValues(a, b);
    }

    /** Orders by the first key, ties broken by the next ones. */
    static Comparator createComparator(SortKey... keys) {
        return ComparisonsKt.compareBy(keys);
    }
}
