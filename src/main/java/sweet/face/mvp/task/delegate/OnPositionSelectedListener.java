/*
 * Callback that reports a selected position as an int index.
 */
package sweet.face.mvp.task.delegate;

public interface OnPositionSelectedListener {
    void onPositionSelected(int pos);
}
