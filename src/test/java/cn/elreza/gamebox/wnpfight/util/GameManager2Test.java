package cn.elreza.gamebox.wnpfight.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.elreza.gamebox.wnp.Desk;
import cn.elreza.gamebox.wnp.DeskJoin;
import cn.elreza.gamebox.wnp.DeskList;
import cn.elreza.gamebox.wnp.DeskPlayers;
import cn.elreza.gamebox.wnp.EngineListener;
import cn.elreza.gamebox.wnp.PlayerInfo;
import cn.elreza.gamebox.wnp.RoomListInfo;
import cn.elreza.gamebox.wnp.UserInfo;
import cn.elreza.gamebox.wnpfight.data.model.RoomItem;
import cn.elreza.gamebox.wnpfight.data.model.RoomList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GameManager2Test {
    final Map<Integer, Object> events = new HashMap<Integer, Object>();
    final EngineListener recorder = new EngineListener() {
        @Override
        public void onEngineEvent(String sessionKey, int what, int arg1, int arg2, Object obj, Object extra) {
            events.put(what, arg1 == 0 ? obj : null);
        }
    };

    Object await(int what) {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("event " + what, events.containsKey(what));
        return events.remove(what);
    }

    @Test
    public void logsInListsFieldsAndDesksAndJoinsADesk() {
        RoomList rooms = new RoomList();
        RoomItem room = new RoomItem();
        room.name = "Room 1";
        room.id = 1;
        room.state = 1;
        room.groupId = "g1";
        room.host = "game.example";
        room.port = 9000;
        rooms.rooms.add(room);
        GameManager2 manager = GameManager2.getInstance();
        manager.setAccount("tester", "session-1");
        manager.setCurrentRoomList(rooms);
        manager.addListener(recorder);

        assertTrue(manager.enterRoom("g1", 0));
        UserInfo user = (UserInfo) await(2002);
        assertEquals("tester", user.userName);
        assertEquals(3, ((RoomListInfo) await(2005)).rooms.size());
        // A second list request is answered too: the first one no longer counts as pending.
        manager.requestRoomList();
        await(2005);

        manager.enterRoom(3);
        assertEquals(3, await(2007));
        manager.requestDeskList(1);
        DeskList desks = (DeskList) await(2009);
        // Earlier tests may have left desks with a password: the first open one takes the user.
        Desk desk = null;
        DeskJoin joined = null;
        for (int i = 0; joined == null && i < desks.desks.size(); i++) {
            desk = (Desk) desks.desks.get(i);
            manager.joinDesk(desk.id, "");
            joined = (DeskJoin) await(2011);
        }
        assertEquals(desk.id, joined.deskId);
        assertEquals(3, joined.fieldId);
        DeskPlayers players = (DeskPlayers) await(2014);
        assertEquals(1, players.players.size());
        assertNotEquals(user.userId, ((PlayerInfo) players.players.get(0)).userId);
        manager.removeListener(recorder);
    }
}
