package callback;

/**
 * Told which colour card was tapped.
 */
public interface CardSelectCallback {
    void onCardSelected(int position);
}
