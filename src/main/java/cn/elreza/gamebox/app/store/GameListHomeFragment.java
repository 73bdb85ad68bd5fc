/*
 * The store home's list of recommended games; a tap opens the game's detail. It also asks which
 * emulators the server supports and then shows the home's emulator panel, with the top bar when
 * the arcade emulator is among them.
 */
package cn.elreza.gamebox.app.store;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import cn.elreza.gamebox.ActivityMain;
import cn.elreza.gamebox.data.GameSummary;
import cn.elreza.gamebox.data.remote.ApiUrls;
import cn.elreza.gamebox.data.remote.GameDataLoader;
import cn.elreza.gamebox.data.remote.ResponseCallback;
import cn.elreza.gamebox.xmlparser.GameList;
import cn.elreza.gamebox.xmlparser.GameListParser;

public class GameListHomeFragment extends Fragment implements ResponseCallback, AdapterView.OnItemClickListener {
    /**
     * Set through setStoreHome. EmuSupportCallback reads it and shows no panel while it is still
     * null.
     */
    ActivityStoreHome storeHome;
    /**
     * The adapter holds this same list, so any change here shows after notifyDataSetChanged.
     */
    final List<GameSummary> games = new ArrayList<GameSummary>();
    private GameSummaryAdapter adapter;

    public void setStoreHome(ActivityStoreHome storeHome) {
        this.storeHome = storeHome;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        adapter = new GameSummaryAdapter(getActivity(), games);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        // The recommended games come back to this fragment's onResult. The emulator query on the
        // next line goes to its own callback, so the two answers never mix.
        GameDataLoader.loadHomeRec(getActivity(), ApiUrls.homeRecUrl(), this, new GameListParser());
        // Both requests run on every onCreateView, so a recreated view asks the server again.
        GameDataLoader.loadSupportEmuTypes(getActivity(), ApiUrls.supportEmuTypeUrl(), new EmuSupportCallback(this));
        return list;
    }

    @Override
    public void onResult(int statusCode, Object obj) {
        // A null answer leaves the games already shown in place.
        if (obj != null) {
            // Clearing first makes each answer replace the list rather than add to it.
            games.clear();
            games.addAll(((GameList) obj).games);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onError(Throwable e) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes games, the list the adapter draws, so the tap opens the row that
        // was shown.
        GameSummary game = games.get(position);
        ActivityMain.openGame(getActivity(), game.gameId, game.gameName);
    }
}
