package cn.calvito.base.dialog;

/**
 * The choices of EditModeDialog for the selected custom mode.
 */
public interface ModeEditListener {
    void openEditMode();

    void deleteMode();
}
