package app.sort;

/** Base of the comparator facade ComparatorsKt; it adds nothing. */
public class ComparatorsBase {
}
