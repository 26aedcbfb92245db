package app.keys;

import kotlin.jvm.functions.Function1;

/** Picks from an item the value that it is sorted by (null sorts first). */
public interface SortKey extends Function1<Object, Comparable<?>> {
}
