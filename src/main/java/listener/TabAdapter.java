package listener;

/** A tool panel that the cut-out screen puts back to its first state when it returns to the lasso. */
public interface TabAdapter {
    void reset();
}
