package cn.elreza.ko.gm;

/** GameManager's helper for game system events; GameManager only keeps it. */
final class GameEventHelper {
    private final GameManager manager;

    GameEventHelper(GameManager manager) {
        this.manager = manager;
    }
}
