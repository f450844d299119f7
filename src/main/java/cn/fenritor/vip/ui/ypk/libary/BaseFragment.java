/*
 * Base fragment that adds helpers for starting activities from the fragment. It can optionally
 * finish the calling activity, or start one for a result, which is then delivered to this
 * fragment. It also carries three public fields, a travel type, a height and a show flag, for
 * subclasses to use.
 */
package cn.fenritor.vip.ui.ypk.libary;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {

    public String apptraveltype;

    public int height;
    /**
     * Starts as true, while apptraveltype is null and height is 0 until a subclass sets them.
     */
    public boolean isshow=true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * The intent targets cls using act as its context. act is finished only after startActivity
     * has been called.
     */
    public <T> void doActivity(Activity act, Class<T> cls, boolean finish) {
        startActivity(new Intent(act, cls));
        if (finish) act.finish();
    }

    public void doActivity(Activity act, Intent intent, boolean finish) {
        startActivity(intent);
        if (finish) act.finish();
    }

    /**
     * Results come back to this fragment's onActivityResult with request code requestCode.
     */
    public <T> void doActivityForResult(Activity act, Class<T> cls, int requestCode) {
        startActivityForResult(new Intent(act, cls), requestCode);
    }

    /**
     * Like the Class-based overload, but it takes a prepared intent, so extras and flags can be
     * set before the call.
     */
    public void doActivityForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

}
