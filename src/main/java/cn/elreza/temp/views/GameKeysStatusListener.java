package cn.elreza.temp.views;

/** The game keys go to the pad as key codes, as the d-pad's do. */
class GameKeysStatusListener extends DirectionKeyStatusListener implements GameKeysView.IGameKeyStatusChangeListener {

    GameKeysStatusListener(VirtualHandleFragment fragment) {
        super(fragment);
    }
}
