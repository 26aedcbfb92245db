package listener;

/**
 * Told by an eraser whether it has a step to undo, so that the panel holding the undo button can
 * enable or disable it.
 */
public interface UndoStateListener {
    void onUndoStateChanged(boolean canUndo);
}
