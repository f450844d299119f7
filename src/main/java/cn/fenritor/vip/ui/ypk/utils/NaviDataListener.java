/*
 * Callback interface that hands over one result string through onDataReceived.
 */
package cn.fenritor.vip.ui.ypk.utils;

public interface NaviDataListener {
    void onDataReceived(String result);
}
