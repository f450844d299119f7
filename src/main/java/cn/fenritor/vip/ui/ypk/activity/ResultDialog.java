/*
 * Shows the phone-number one-tap login result as plain text in a dialog built wholly in code, with
 * no layout resource.
 */
package cn.fenritor.vip.ui.ypk.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import cn.fenritor.vip.ui.ypk.MainActivity;

/**
 * 本机号码一键登录结果弹框，显示MainActivity记录的认证数据mResultString
 */
public class ResultDialog extends Dialog {
    private final Context context;

    public ResultDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView result = new TextView(getContext());
        // The context passed to the constructor must be a MainActivity, or this cast throws
        // ClassCastException when the dialog is first shown.
        result.setText(((MainActivity) context).mResultString);
        setContentView(result);
    }
}
