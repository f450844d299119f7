/*
 * Builds two kinds of dialog tied to a Context: one with a custom layout holding two text fields
 * and confirm/cancel buttons, and a progress dialog that swaps in its own layout when created.
 * Each static helper makes a throwaway UIUtils, calls init to build both dialogs, and returns one
 * of them. Layouts and view ids are looked up by name at runtime through Util.getResourceId
 * against the application context, not through R constants. Both dialog classes are non-static
 * inner classes, so each holds a reference to the UIUtils that built it.
 */
package cn.fenritor.vip.ui.ypk.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import cn.fenritor.vip.ui.ypk.VeApplication;

/**
 * 窗口工具
 */

public class UIUtils {

    /**
     * Set only by init; until init runs, both getters return null.
     */
    Context mctx=null;
    private CustomDialog 			 customDialog=null;
    private CustomProgressDialog     customProgressDialog=null;

    /**
     * Builds both dialogs on every call, so each static helper also builds one it then discards.
     * CustomDialog inflates its layout inside its constructor.
     */
    public void init(Context ctx){
        mctx=ctx;
        customProgressDialog=new CustomProgressDialog(mctx);
        customDialog=new CustomDialog(mctx);
    }

    /**
     * The dialog is already showing when returned, so the caller owns dismissing it.
     */
    public static CustomProgressDialog showCustomProgressDialog(Context ctx){
        UIUtils util=new UIUtils();
        util.init(ctx);
        CustomProgressDialog customProgressDialog=util.getCustomProgressDialog();
        customProgressDialog.show();
        return customProgressDialog;
    }

    public CustomProgressDialog getCustomProgressDialog(){
        return customProgressDialog;
    }


    /**
     * Returned unshown, so the caller can attach button listeners and read the fields before
     * calling show.
     */
    public static CustomDialog genCustomDialog(Context mctx){
        UIUtils util=new UIUtils();
        util.init(mctx);
        return util.getCustomDialog();
    }

    public CustomDialog getCustomDialog(){
        return customDialog;
    }

    public class CustomDialog extends Dialog {

        private Button positiveButton;//确定按钮
        private Button negativeButton;//取消按钮
        private EditText et_property1;
        private EditText et_property2;

        /**
         * The layout is inflated here, so the field getters and listener setters work before the
         * first show.
         */
        public CustomDialog(Context context) {
            super(context);
            setCustomDialog();
        }

        public void setCustomDialog() {
            // Resources are found by name string, so renaming the layout or any view id in XML
            // must be matched by these strings.
            View mView = LayoutInflater.from(this.getContext()).inflate(Util.getResourceId(VeApplication.getAppContext(), "layout", "dialog_normal"), null);
            et_property1= (EditText) mView.findViewById(Util.getResourceId(VeApplication.getAppContext(),"id","et_property1"));
            et_property2= (EditText) mView.findViewById(Util.getResourceId(VeApplication.getAppContext(),"id","et_property2"));
            positiveButton = (Button) mView.findViewById(Util.getResourceId(VeApplication.getAppContext(),"id","positiveButton"));
            negativeButton = (Button) mView.findViewById(Util.getResourceId(VeApplication.getAppContext(),"id","negativeButton"));
            // Android requires requestWindowFeature before content is added. super is called
            // directly because this class overrides setContentView with no-ops.
            super.requestWindowFeature(Window.FEATURE_NO_TITLE);
            super.setContentView(mView);
        }

        public EditText getEt_property1() {
            return et_property1;
        }

        public EditText getEt_property2() {
            return et_property2;
        }

        /**
         * The listener replaces the button's click handling and nothing here dismisses the dialog,
         * so the listener has to call dismiss itself.
         */
        public void setOnPositiveListener(View.OnClickListener listener){
            positiveButton.setOnClickListener(listener);
        }

        public void setOnNegativeListener(View.OnClickListener listener){
            negativeButton.setOnClickListener(listener);
        }

        // 内容视图已在setCustomDialog中设置，忽略外部设置
        @Override
        public void setContentView(View view,ViewGroup.LayoutParams params) {
        }

        @Override
        public void setContentView(View view) {
        }

        @Override
        public void setContentView(int layoutResID) {
        }

    }

    public class CustomProgressDialog extends ProgressDialog {
        public CustomProgressDialog(Context context) {
            super(context);
        }

        public CustomProgressDialog(Context context, int theme) {
            super(context, theme);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // onCreate runs on the first show, after ProgressDialog's own setup, so this replaces
            // its default content with the named layout.
            this.setContentView(Util.getResourceId(VeApplication.getAppContext(), "layout", "dialog_progress"));
        }

        /**
         * Ignores the instance it is called on and builds, shows and returns a fresh dialog for
         * the given context.
         */
        public CustomProgressDialog show(Context context) {
            CustomProgressDialog dialog = new CustomProgressDialog(context);
            dialog.show();
            return dialog;
        }
    }
}
