package cn.elreza.temp.views;

/** The d-pad's keys go to the pad as key codes. */
class DirectionKeyStatusListener implements DirectionKeyboardView.IDirctionKeyStatusChangeListener {
    private final VirtualHandleFragment fragment;

    DirectionKeyStatusListener(VirtualHandleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onKeyStatusChange(int keyCode, int keyStatus) {
        fragment.sendKeyCode(keyStatus, keyCode);
    }
}
