// Stand-in for the CMCC number sign-in SDK's GenBackPressedListener: back pressed on the auth page.
package com.cmic.gen.sdk.view;

public interface GenBackPressedListener {
    void onBackPressed();
}
