package app.result;

import android.graphics.Bitmap;

/**
 * How an editor fragment hands its result back: the edited bitmap, or the end of the tool.
 */
public interface ResultListener {
    void onResult(Bitmap bitmap);

    void onCancel(boolean canceled);

    /** The blur and PIP tools end through this name. */
    default void onFinish(boolean finished) {
        onCancel(finished);
    }

    /** The glitch tool ends through this name. */
    default void onClose(boolean closed) {
        onCancel(closed);
    }
}
