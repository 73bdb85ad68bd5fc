/*
 * Routes the private room's engine events to the room's static handlers by event code. Desk list,
 * join, search and balance codes each go to one handler. Any other code is ignored.
 */
package cn.elreza.gamebox.wnpfight.create;

import cn.elreza.gamebox.wnp.EngineListener;

/** The private room's engine events: desk list, join, search and balance. */
class PrivateRoomEngineListener implements EngineListener {
    private final ActivityPrivateRoom room;

    PrivateRoomEngineListener(ActivityPrivateRoom room) {
        this.room = room;
    }

    @Override
    public void onEngineEvent(String sessionKey, int what, int arg1, int arg2, Object obj, Object extra) {
        // Only what selects the handler; arg1 and obj are passed through as they came.
        switch (what) {
            case 2009:
                ActivityPrivateRoom.onDeskListResult(room, arg1, obj);
                break;
            case 2011:
                ActivityPrivateRoom.onJoinDeskResult(room, arg1, obj);
                break;
            // Search results have their own code, separate from the full desk list (2009).
            case 2037:
                ActivityPrivateRoom.onSearchDeskResult(room, arg1, obj);
                break;
            case 2034:
                ActivityPrivateRoom.onGoldInfo(room, arg1, obj);
                break;
            // Code 2035 goes to both the recharge and the exchange handler, in that order, with
            // the same arg1 and obj.
            case 2035:
                ActivityPrivateRoom.onRechargeResult(room, arg1, obj);
                ActivityPrivateRoom.onExchangeResult(room, arg1, obj);
                // Runs after both handlers, so the shown balance reflects whichever of them
                // applied.
                ActivityPrivateRoom.refreshGold(room);
                break;
            default:
                break;
        }
    }
}
