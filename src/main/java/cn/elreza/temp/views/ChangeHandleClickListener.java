/*
 * Each click flips the fragment's mDirectionControlMode field, then asks the fragment to apply it
 * through changeDcMode.
 */
package cn.elreza.temp.views;

import android.view.View;

/** Switches the pad between the d-pad and the stick. */
class ChangeHandleClickListener implements View.OnClickListener {
    private final VirtualHandleFragment fragment;

    ChangeHandleClickListener(VirtualHandleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Mode 1 becomes 2, and any other value becomes 1.
        fragment.mDirectionControlMode = fragment.mDirectionControlMode == 1 ? 2 : 1;
        fragment.changeDcMode();
    }
}
