/*
 * Checks the whole text again after each edit, not just the changed part, so nameValid follows the
 * field's latest content.
 */
package cn.elreza.gamebox.login;

import android.text.Editable;
import android.text.TextWatcher;

/** Keeps nameValid for the name being typed. */
class PersonCenterWatcher implements TextWatcher {
    private final ActivityPersonCenter center;

    PersonCenterWatcher(ActivityPersonCenter center) {
        this.center = center;
    }

    /**
     * The other two callbacks are required by TextWatcher and left empty.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        center.nameValid = ActivityPersonCenter.isValidName(s.toString());
    }
}
