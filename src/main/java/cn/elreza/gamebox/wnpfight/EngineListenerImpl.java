/*
 * Routes engine events by code to static handlers on the hall, passing the first argument and the
 * payload; any code not listed is dropped. Login (2002), room list (2005), room entry (2007) and
 * desk joins (2011, 2013) each go to one handler. The balance codes 2034 and 2035 go to four
 * handlers in turn, with the balance refresh last.
 */
package cn.elreza.gamebox.wnpfight;

import cn.elreza.gamebox.wnp.EngineListener;

/** The hall's engine events: login, room list, room entry, desk and balance. */
class EngineListenerImpl implements EngineListener {
    private final ActivityGameHell hell;

    EngineListenerImpl(ActivityGameHell hell) {
        this.hell = hell;
    }

    @Override
    public void onEngineEvent(String sessionKey, int what, int arg1, int arg2, Object obj, Object extra) {
        switch (what) {
            case 2002:
                ActivityGameHell.handleLoginAck(hell, arg1, obj);
                break;
            case 2005:
                ActivityGameHell.handleRoomList(hell, arg1, obj);
                break;
            case 2007:
                // Only a first argument of 0 shows the joining loader before handleEnterRoom runs;
                // any other value goes straight to that handler.
                if (arg1 == 0) {
                    ActivityGameHell.showJoiningLoading(hell);
                }
                ActivityGameHell.handleEnterRoom(hell, arg1, obj);
                break;
            case 2011:
            case 2013:
                ActivityGameHell.handleJoinDesk(hell, arg1, obj);
                break;
            case 2034:
            case 2035:
                ActivityGameHell.handleCoinsChanged(hell, arg1, obj);
                ActivityGameHell.handleExchangeResult(hell, arg1, obj);
                ActivityGameHell.handlePurchaseResult(hell, arg1, obj);
                ActivityGameHell.refreshBalance(hell);
                break;
            default:
                break;
        }
    }
}
