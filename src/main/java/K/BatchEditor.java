/*
 * Callers pair each beginBatchEdit with a later endBatchEdit.
 */
package K;

/**
 * An editor that can treat several edits as one change.
 */
public interface BatchEditor {
    void beginBatchEdit();

    void endBatchEdit();
}
