/*
 * Callback interface that reports whether an asynchronous download succeeded.
 */
package cn.fenritor.vip.ui.ypk.utils.fileutiles;

public interface DownSuccessImpl {
    public void isDownLoadSuccess(boolean isSuccess);
}
