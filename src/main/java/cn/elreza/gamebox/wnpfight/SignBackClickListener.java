/*
 * Finishes the sign activity, returning to the screen that started it; the clicked view is not
 * used.
 */
package cn.elreza.gamebox.wnpfight;

import android.view.View;

/** Closes the sign-in page. */
class SignBackClickListener implements View.OnClickListener {
    private final ActivitySign sign;

    SignBackClickListener(ActivitySign sign) {
        this.sign = sign;
    }

    @Override
    public void onClick(View v) {
        sign.finish();
    }
}
