/*
 * A paged list of store games: by game type and emulator type in an order (the ranking), the
 * results of a search URL, or the games of a set. Pages of nine are loaded as the list scrolls to
 * its end; a tap opens the game's detail.
 */
package cn.elreza.gamebox.app.store;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import cn.elreza.gamebox.ActivityMain;
import cn.elreza.gamebox.R;
import cn.elreza.gamebox.data.GameSummary;
import cn.elreza.gamebox.data.remote.ApiUrls;
import cn.elreza.gamebox.data.remote.GameDataLoader;
import cn.elreza.gamebox.data.remote.ResponseCallback;
import cn.elreza.gamebox.xmlparser.GameList;
import cn.elreza.gamebox.xmlparser.GameListParser;

public class GameListFragment extends Fragment implements ResponseCallback, AdapterView.OnItemClickListener,
        AbsListView.OnScrollListener {
    private int gameType = -1;
    private int emuType = -1;
    private String order;
    /** Set for a search list. */
    private String searchUrl;
    /** Set (not -1) for a game set's list. */
    private int setId = -1;

    final List<GameSummary> games = new ArrayList<GameSummary>();
    private GameSummaryAdapter adapter;
    private int nextPage = 1;
    /** Games the server holds for this list; more pages are asked for while fewer are shown. */
    private int total = -1;
    private boolean loading;
    /** Set when the filters change while a page loads: that answer is for the old filters. */
    private boolean stale;

    public GameListFragment() {
    }

    public static GameListFragment newInstance(int gameType, int emuType, String order) {
        GameListFragment fragment = new GameListFragment();
        fragment.gameType = gameType;
        fragment.emuType = emuType;
        fragment.order = order;
        return fragment;
    }

    public static GameListFragment newSearchInstance(String url) {
        GameListFragment fragment = new GameListFragment();
        fragment.searchUrl = url;
        return fragment;
    }

    public static GameListFragment newCollectionInstance(int setId) {
        GameListFragment fragment = new GameListFragment();
        fragment.setId = setId;
        return fragment;
    }

    /** Shows the ranking for other filters, from its first page. */
    public void setFilter(int gameType, int emuType, String order) {
        this.gameType = gameType;
        this.emuType = emuType;
        this.order = order;
        games.clear();
        nextPage = 1;
        total = -1;
        stale = loading;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            loadNextPage();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        // With an id the list saves its state: the fragment library fails to save a pager's hidden page that keeps none
        list.setId(android.R.id.list);
        // opaque, on the panel's colour
        list.setBackgroundResource(R.color.panel_bg);
        adapter = new GameSummaryAdapter(getActivity(), games);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        list.setOnScrollListener(this);
        if (games.isEmpty()) {
            loadNextPage();
        }
        return list;
    }

    private void loadNextPage() {
        if (loading || (total >= 0 && games.size() >= total)) {
            return;
        }
        String url;
        if (searchUrl != null) {
            url = searchUrl + "&page=" + nextPage;
        } else if (setId != -1) {
            url = ApiUrls.setListUrl(setId, nextPage);
        } else {
            url = ApiUrls.emuRankUrl(gameType, emuType, nextPage, order);
        }
        loading = true;
        GameDataLoader.requestParsed(getActivity(), url, this, new GameListParser());
    }

    @Override
    public void onResult(int statusCode, Object obj) {
        loading = false;
        if (stale) {
            stale = false;
            loadNextPage();
            return;
        }
        GameList list = (GameList) obj;
        if (list == null) {
            total = games.size();
            return;
        }
        games.addAll(list.games);
        // A page with no games ends the list whatever count the server gave.
        total = list.games.isEmpty() ? games.size() : list.count;
        nextPage++;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onError(Throwable e) {
        loading = false;
        if (stale) {
            stale = false;
            loadNextPage();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        GameSummary game = games.get(position);
        ActivityMain.openGame(getActivity(), game.gameId, game.gameName);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loadNextPage();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
