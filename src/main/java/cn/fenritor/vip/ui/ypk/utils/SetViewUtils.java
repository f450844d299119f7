/*
 * View helpers. setVisible hides with GONE, so a hidden view also gives up its layout space.
 */
package cn.fenritor.vip.ui.ypk.utils;

import android.view.View;
import android.widget.TextView;

public class SetViewUtils {

    public static void setVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static void setView(TextView textView, String text) {
        textView.setText(text);
    }
}
