// Stand-in for the CMCC number sign-in SDK's GenCheckedChangeListener: the privacy box was toggled.
package com.cmic.gen.sdk.view;

public interface GenCheckedChangeListener {
    void onCheckedChanged(boolean isChecked);
}
