package cn.elreza.ko.gm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.elreza.ko.gm.entity.LocalGameInfo;
import cn.elreza.ko.gm.model.GameInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** GameManager's local games: a scanned file is recorded, and recycled once its file is gone. */
@RunWith(RobolectricTestRunner.class)
public class GameManagerTest {

    @Test
    public void aLocalGameIsRecordedThenRecycledWhenItsFileGoes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        GameManager manager = GameManager.getInstance();
        manager.init(context, context.getFilesDir().getPath(), "ko_games.db", false);
        File rom = new File(context.getFilesDir(), "mario.nes");
        try (FileOutputStream out = new FileOutputStream(rom)) {
            out.write(new byte[]{'N', 'E', 'S', 0x1a});
        }
        LocalGameInfo scanned = new LocalGameInfo();
        scanned.setFile(true);
        scanned.setPath(rom.getPath());
        scanned.setName(rom.getName());
        scanned.setParent(rom.getParent());
        scanned.setSize(rom.length());
        scanned.setType(2);
        scanned.setExtension("nes");

        manager.addLocalGame(context, scanned);
        GameInfo game = manager.findGame("mario.nes");
        assertEquals(900000, game.getGameId());
        assertEquals(5, game.getState());
        manager.addLocalGame(context, scanned);
        assertEquals(1, manager.getGamesByStatus(new Integer[]{5}).size());

        rom.delete();
        manager.recycleGames(context);
        assertTrue(manager.getGamesByStatus(new Integer[]{5}).isEmpty());
        assertTrue(manager.findGame("mario.nes").isRemoved());
    }
}
