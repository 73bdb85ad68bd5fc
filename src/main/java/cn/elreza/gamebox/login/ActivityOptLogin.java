/*
 * Serves as an entry screen in front of the game hall. For entry type 0 it shows a cancelable
 * loading dialog and requests the room list for gameId, taken from the intent or from
 * GameManager2. Each onResume then either opens the hall, once rooms are loaded and no current
 * room list is set, or requests a login seed when auto-login is on without a token.
 * checkEntryConfirm shows the first room's notice when that room's state is 0, and otherwise goes
 * straight to launchGame. When the hall returns, the screen finishes.
 */
package cn.elreza.gamebox.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elreza.lib.util.Utils;
import cn.elreza.gamebox.login.account.AccountListener;
import cn.elreza.gamebox.login.account.AccountManager;
import cn.elreza.gamebox.login.core.LoginManager;
import cn.elreza.gamebox.wnpfight.ActivityGameHell;
import cn.elreza.gamebox.wnpfight.WnpBaseActivity;
import cn.elreza.gamebox.wnpfight.data.model.GameRoomData;
import cn.elreza.gamebox.wnpfight.data.model.RoomItem;
import cn.elreza.gamebox.wnpfight.data.model.RoomList;
import cn.elreza.gamebox.wnpfight.data.request.RoomListCallback;
import cn.elreza.gamebox.wnpfight.data.request.RoomListRequest;
import cn.elreza.gamebox.wnpfight.util.DialogUtil;
import cn.elreza.gamebox.wnpfight.util.GameManager2;
import cn.elreza.gamebox.wnpfight.widget.LoadingDialog;
import cn.elreza.kosdk.R;
import cn.elreza.net.http.HttpUtil;

public class ActivityOptLogin extends WnpBaseActivity {
    /**
     * Static, so any code can ask the screen to close; onResume finishes when it is set, and
     * onDestroy clears it so a later instance is not closed.
     */
    public static boolean exitRequested = false;
    LoadingDialog loadingDialog = null;
    GameRoomData gameListHolder = null;
    private LinearLayout guestLayout;
    private boolean autoLogin;
    LoginSessionManager sessionManager;
    RoomListCallback loadCallback = new RoomListLoadCallback(this);

    // 0 loads the room list and opens the game hall, other values just finish
    private int entryType;

    String gameId;

    final void showQuitDialog() {
        DialogUtil.showDialog(this, R.string.gc_no_name, 2131296700, 2131296669, new QuitConfirmListener(this),
                2131296668, new QuitCancelListener(this), false, false);
    }

    /**
     * Opens the hall only when there is a token and loaded room data; otherwise it does nothing
     * for entry type 0.
     */
    public final void launchGame() {
        if (this.entryType == 0) {
            if (LoginManager.user != null && LoginManager.user.token != null && this.gameListHolder != null) {
                // The first room list becomes current, which also stops onResume from calling
                // checkEntryConfirm again.
                GameManager2.getInstance().setCurrentRoomList((RoomList) this.gameListHolder.roomLists.get(0));
                Intent intent = new Intent(this, ActivityGameHell.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // Request code 0 makes onActivityResult finish this screen when the hall returns.
                startActivityForResult(intent, 0);
            }
        } else {
            finish();
        }
    }

    public final void checkEntryConfirm() {
        if (this.gameListHolder == null) {
            return;
        }
        // Expects at least one room list; onResume checks that the lists are non-empty before
        // calling.
        RoomList roomList = (RoomList) this.gameListHolder.roomLists.get(0);
        // With no room, the hall is opened and tells the user itself.
        RoomItem roomItem = roomList.rooms.isEmpty() ? null : (RoomItem) roomList.rooms.get(0);
        // Only a first room with state 0 gets its notice shown before going on.
        if (roomItem != null && roomItem.state == 0) {
            DialogUtil.showMessageDialog(this, R.string.gc_no_name, roomItem.notice, R.string.gc_okay_string,
                    new RoomNoticeListener(this), 0, null, true, true);
        } else {
            launchGame();
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are also forwarded to the session manager, which handles the login flows started
        // from this screen.
        this.sessionManager.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_normal_splash);

        this.entryType = getIntent().getIntExtra("entertype", 0);
        this.autoLogin = getIntent().getBooleanExtra("key_auto_login", false);

        this.gameId = getIntent().getStringExtra("gameid");
        // Without an intent extra, the game id comes from GameManager2.
        if (this.gameId == null) {
            this.gameId = GameManager2.getInstance().getGameId();
        }

        TextView name_tv = (TextView) findViewById(R.id.login_none);
        this.guestLayout = (LinearLayout) findViewById(R.id.guest_login_layout);

        this.sessionManager = new LoginSessionManager(this);
        this.sessionManager.setAccountListener(this.accountListener);
        // The same listener is given both to the session manager and to AccountManager.
        AccountManager.addListener(this.accountListener);

        if (this.entryType == 0) {
            clearRestartFlag();
            this.loadingDialog = LoadingDialog.createCancelable(this);
            this.loadingDialog.setOnCancelListener(new LoadingCancelListener(this));
            this.loadingDialog.show();
            RoomListRequest.load(this, this.gameId, this.loadCallback);
        }

        name_tv.setOnClickListener(new SkipLoginListener(this));
        if (AccountManager.channelId == 214) {
            LoginSessionManager.requestLogin();
        }
    }

    @Override
    protected void onDestroy() {
        exitRequested = false;
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (intent != null) {
            this.autoLogin = intent.getBooleanExtra("key_auto_login", false);
            setIntent(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //退出
        if (exitRequested) finish();

        // Any login marked pending is cleared when the screen returns to the foreground.
        this.sessionManager.loginPending = false;
        if (this.entryType == 0) {
            // Proceeds when a non-blank token exists or auto-login is off. Otherwise, with a saved
            // username and a network, it fetches a login seed.
            if ((LoginManager.user.token != null && LoginManager.user.token.trim().length() != 0) || !this.autoLogin) {
                // Requires loaded lists and no current room list, so returning from other screens
                // does not reopen the hall once it has been launched.
                if (this.gameListHolder != null && !this.gameListHolder.roomLists.isEmpty() &&
                        GameManager2.getInstance().getCurrentRoomList() == null) {
                    checkEntryConfirm();
                }
            } else if (AccountManager.getUserName(this) != null && Utils.isNetworkAvailable(this)) {
                HttpUtil.requestGetServer(this, "http://login.service.example/client_process.php?act=client_seed", null, new SeedRequestCallback(this));
            }

            // The guest-login area stays visible until the user has a token.
            if (LoginManager.user != null && LoginManager.user.token != null) {
                this.guestLayout.setVisibility(View.GONE);
            } else {
                this.guestLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public AccountListener accountListener = new OptAccountListener(this);
}
