/*
 * Keeps games and download tasks in two SQLite tables behind one lazily created instance. init
 * must run before any other call, because every method uses db. Every public method is
 * synchronized on the instance, so calls from different threads run one at a time. Reads of games
 * attach each game's task through a second query on tasks.
 */
package cn.elreza.ko.gm.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.elreza.ko.gm.download.vo.Task;
import cn.elreza.ko.gm.entity.LocalGameInfo;
import cn.elreza.ko.gm.model.GameInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * GameManager's database: the games (with a recycled flag for games whose file went missing) and
 * each game's download task. Local games get ids from 900000 up. "active" selects the games that
 * are not recycled (true) or the recycled ones (false).
 */
public class GameDataManager {
    /**
     * The floor for generated ids: generateId never returns less than this.
     */
    private static final int FIRST_LOCAL_ID = 900000;
    private static GameDataManager instance;
    /**
     * Null until init opens the database.
     */
    private SQLiteDatabase db;

    /**
     * Synchronized on the class, so two threads cannot each create an instance.
     */
    public static synchronized GameDataManager getInstance() {
        if (instance == null) {
            instance = new GameDataManager();
        }
        return instance;
    }

    public synchronized void init(Context context, String dbName) {
        // A second init is a no-op, even if it passes another context or database name.
        if (db != null) {
            return;
        }
        // The schema is version 1 and onUpgrade does nothing, so a schema change in onCreate does
        // not reach databases that already exist.
        db = new SQLiteOpenHelper(context, dbName, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // recycled defaults to 0, and insertGame never sets it, so every inserted game
                // starts active.
                db.execSQL("CREATE TABLE games (id INTEGER PRIMARY KEY, name TEXT, type INTEGER,"
                        + " status INTEGER, file_name TEXT, package_name TEXT, directory TEXT,"
                        + " size INTEGER, url TEXT, recycled INTEGER DEFAULT 0)");
                // game_id is the primary key, so each game holds at most one task row.
                db.execSQL("CREATE TABLE tasks (game_id INTEGER PRIMARY KEY, task_id INTEGER,"
                        + " url TEXT, save_path TEXT, file_name TEXT, file_size INTEGER,"
                        + " status INTEGER, error_code INTEGER, downloaded_size INTEGER,"
                        + " speed INTEGER, start_time INTEGER, end_time INTEGER, time_left INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
    }

    public synchronized int generateId() {
        Cursor c = db.rawQuery("SELECT MAX(id) FROM games", null);
        try {
            int max = c.moveToFirst() ? c.getInt(0) : 0;
            // The result is one past the larger of the highest id and 899999. If the highest id is
            // 1234 the result is 900000, and if it is 900004 the result is 900005. The id is not
            // reserved until insertGame writes it.
            return Math.max(max, FIRST_LOCAL_ID - 1) + 1;
        } finally {
            c.close();
        }
    }

    public synchronized void insertGame(GameInfo game) {
        ContentValues v = new ContentValues();
        v.put("id", game.getGameId());
        v.put("name", game.getName());
        v.put("type", game.getType());
        v.put("status", game.getState());
        v.put("file_name", game.getFileName());
        v.put("package_name", game.getPackageName());
        v.put("directory", game.getDirectory());
        v.put("size", game.getSize());
        v.put("url", game.getUrl());
        // REPLACE swaps out the whole row for an existing id. Because recycled is not put, a
        // recycled game inserted again comes back with recycled 0.
        db.insertWithOnConflict("games", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized GameInfo getGame(int id) {
        // The lookup is by id alone, so a recycled game is returned as well.
        List games = queryGameRows("id = ?", new String[]{String.valueOf(id)});
        return games.isEmpty() ? null : (GameInfo) games.get(0);
    }

    public synchronized GameInfo queryGame(String packageName, boolean active) {
        List games = queryGameRows("package_name = ? AND recycled = ?",
                new String[]{String.valueOf(packageName), active ? "0" : "1"});
        return games.isEmpty() ? null : (GameInfo) games.get(0);
    }

    public synchronized GameInfo queryGame(LocalGameInfo file, boolean active) {
        List games = queryGameRows("directory = ? AND file_name = ? AND recycled = ?",
                new String[]{String.valueOf(file.getParent()), String.valueOf(file.getName()), active ? "0" : "1"});
        return games.isEmpty() ? null : (GameInfo) games.get(0);
    }

    public synchronized boolean hasGame(LocalGameInfo file) {
        // Only games that are not recycled count.
        return queryGame(file, true) != null;
    }

    /** The games of the given statuses (all statuses for null). */
    public synchronized List queryGames(boolean active, Integer[] status) {
        // For status {2, 5} and active true, this builds "recycled = ? AND status IN (?, ?)" with
        // the arguments "0", "2" and "5". An empty array gives "IN ()", which SQLite accepts and
        // which matches no row.
        StringBuilder where = new StringBuilder("recycled = ?");
        List<String> args = new ArrayList<String>();
        args.add(active ? "0" : "1");
        if (status != null) {
            where.append(" AND status IN (");
            for (int i = 0; i < status.length; i++) {
                where.append(i == 0 ? "?" : ", ?");
                args.add(String.valueOf(status[i]));
            }
            where.append(")");
        }
        return queryGameRows(where.toString(), args.toArray(new String[0]));
    }

    public synchronized void updateStatus(int gameId, int status) {
        ContentValues v = new ContentValues();
        v.put("status", status);
        // Only the named column changes, and an id with no row changes nothing; the same holds for
        // the other update methods.
        updateGame(gameId, v);
    }

    public synchronized void updateSize(int gameId, long size) {
        ContentValues v = new ContentValues();
        v.put("size", size);
        updateGame(gameId, v);
    }

    public synchronized void updateFile(int gameId, String savePath, String fileName, long totalSize) {
        ContentValues v = new ContentValues();
        v.put("directory", savePath);
        v.put("file_name", fileName);
        v.put("size", totalSize);
        updateGame(gameId, v);
    }

    public synchronized void recycleGame(int gameId) {
        ContentValues v = new ContentValues();
        // Recycling keeps the row and its task, and resetGame sets the flag back to 0.
        v.put("recycled", 1);
        updateGame(gameId, v);
    }

    public synchronized void resetGame(int gameId) {
        ContentValues v = new ContentValues();
        v.put("recycled", 0);
        updateGame(gameId, v);
    }

    public synchronized void removeGame(int gameId) {
        // The task row stays; deleteGameData removes both the game and its task.
        db.delete("games", "id = ?", new String[]{String.valueOf(gameId)});
    }

    /** The game and its task. */
    public synchronized void deleteGameData(int gameId) {
        removeGame(gameId);
        removeTask(gameId);
    }

    public synchronized void insertTask(Task task) {
        db.insertWithOnConflict("tasks", null, taskValues(task), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized void updateTask(Task task) {
        // Updates only an existing task row of that game; unlike insertTask, it adds nothing when
        // none exists.
        db.update("tasks", taskValues(task), "game_id = ?", new String[]{String.valueOf(task.getGameId())});
    }

    /**
     * Writes only the timing and progress columns and leaves url, status and the other columns as
     * they are.
     */
    public synchronized void updateTaskTime(Task task) {
        ContentValues v = new ContentValues();
        v.put("start_time", task.getStartTime());
        v.put("end_time", task.getEndTime());
        v.put("time_left", task.getTimeLeft());
        v.put("downloaded_size", task.getDownloadedSize());
        db.update("tasks", v, "game_id = ?", new String[]{String.valueOf(task.getGameId())});
    }

    /** The task of the game with this id. */
    public synchronized Task getTask(int gameId) {
        return queryTask("game_id = ?", gameId);
    }

    /** The task with this engine task id. */
    public synchronized Task queryTaskById(int taskId) {
        // task_id is not a key, so if several rows match, the first row the query returns is used.
        return queryTask("task_id = ?", taskId);
    }

    public synchronized void removeTask(int gameId) {
        db.delete("tasks", "game_id = ?", new String[]{String.valueOf(gameId)});
    }

    public synchronized void deleteTask(int taskId, int gameId) {
        // The OR removes any row that matches either id, which can be two different rows.
        db.delete("tasks", "task_id = ? OR game_id = ?", new String[]{String.valueOf(taskId), String.valueOf(gameId)});
    }

    private void updateGame(int gameId, ContentValues v) {
        db.update("games", v, "id = ?", new String[]{String.valueOf(gameId)});
    }

    private List queryGameRows(String where, String[] args) {
        List<GameInfo> games = new ArrayList<GameInfo>();
        // A null column list reads every column, and "id" orders the games.
        Cursor c = db.query("games", null, where, args, null, null, "id");
        try {
            while (c.moveToNext()) {
                GameInfo game = new GameInfo();
                game.setGameId(c.getInt(c.getColumnIndexOrThrow("id")));
                game.setName(c.getString(c.getColumnIndexOrThrow("name")));
                game.setType(c.getInt(c.getColumnIndexOrThrow("type")));
                game.setState(c.getInt(c.getColumnIndexOrThrow("status")));
                game.setFileName(c.getString(c.getColumnIndexOrThrow("file_name")));
                game.setPackageName(c.getString(c.getColumnIndexOrThrow("package_name")));
                game.setDirectory(c.getString(c.getColumnIndexOrThrow("directory")));
                game.setSize(c.getLong(c.getColumnIndexOrThrow("size")));
                game.setUrl(c.getString(c.getColumnIndexOrThrow("url")));
                games.add(game);
            }
        } finally {
            // The cursor is closed before the task lookups below, and each game then costs one
            // more query.
            c.close();
        }
        for (GameInfo game : games) {
            game.setDownloadInfo(getTask(game.getGameId()));
        }
        return games;
    }

    private Task queryTask(String where, int id) {
        Cursor c = db.query("tasks", null, where, new String[]{String.valueOf(id)}, null, null, null);
        try {
            if (!c.moveToFirst()) {
                // Null when no task row matches.
                return null;
            }
            Task task = new Task();
            task.setGameId(c.getInt(c.getColumnIndexOrThrow("game_id")));
            task.setId(c.getInt(c.getColumnIndexOrThrow("task_id")));
            task.setUrl(c.getString(c.getColumnIndexOrThrow("url")));
            task.setSavePath(c.getString(c.getColumnIndexOrThrow("save_path")));
            task.setFileName(c.getString(c.getColumnIndexOrThrow("file_name")));
            task.setFileSize(c.getLong(c.getColumnIndexOrThrow("file_size")));
            task.setStatus(c.getInt(c.getColumnIndexOrThrow("status")));
            task.setErrorCode(c.getInt(c.getColumnIndexOrThrow("error_code")));
            task.setDownloadedSize(c.getLong(c.getColumnIndexOrThrow("downloaded_size")));
            task.setDownloadSpeed(c.getInt(c.getColumnIndexOrThrow("speed")));
            task.setStartTime(c.getLong(c.getColumnIndexOrThrow("start_time")));
            task.setEndTime(c.getLong(c.getColumnIndexOrThrow("end_time")));
            task.setTimeLeft(c.getLong(c.getColumnIndexOrThrow("time_left")));
            return task;
        } finally {
            c.close();
        }
    }

    private static ContentValues taskValues(Task task) {
        ContentValues v = new ContentValues();
        v.put("game_id", task.getGameId());
        v.put("task_id", task.getId());
        v.put("url", task.getUrl());
        v.put("save_path", task.getSavePath());
        v.put("file_name", task.getFileName());
        v.put("file_size", task.getFileSize());
        v.put("status", task.getStatus());
        v.put("error_code", task.getErrorCode());
        v.put("downloaded_size", task.getDownloadedSize());
        v.put("speed", task.getDownloadSpeed());
        v.put("start_time", task.getStartTime());
        v.put("end_time", task.getEndTime());
        v.put("time_left", task.getTimeLeft());
        return v;
    }
}
