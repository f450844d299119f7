/*
 * Selection contract over Photo items: check, toggle, clear and count selections.
 */
package cn.fenritor.vip.ui.ypk.libary.photo;

/**
 * 可选择的
 */
public interface Selectable {
    boolean isSelected(final Photo photo);
    void toggleSelection(final Photo photo);
    void clearSelection();
    int getSelectedItemCount();
}
