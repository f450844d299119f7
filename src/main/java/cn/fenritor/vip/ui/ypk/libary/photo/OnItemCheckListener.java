package cn.fenritor.vip.ui.ypk.libary.photo;

/**
 * 当缩略图的选中状态改变了,由多选框进行回调
 */

public interface OnItemCheckListener {
    /**
     * @param position
     * @param photo
     * @param isCheck  是否选中
     * @param selectedItemCount 总共选中数量 
     * @return 如果返回false,则无法选中 改变状态
     */
    boolean OnItemCheck(int position, final Photo photo, final boolean isCheck, final int selectedItemCount);
}
