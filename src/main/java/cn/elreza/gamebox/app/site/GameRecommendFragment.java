/*
 * Shows a cloud of hot-search keywords and redraws it with a new random pick every eight seconds
 * while the tab is visible. onResume starts the keyword download once through AppListLoader.
 * onSuccess keeps the result in recommendData and fills the KeywordsFlow. A WeakHandler delivers
 * message 1 after 8000 ms to RecommendHandlerCallback, which refills the flow and posts the
 * message again, so the cycle runs until stopRefresh removes the pending message on pause, when
 * the tab is hidden or on a key press. Tapping a keyword logs a search event and opens the search
 * results in ActivityGameWebRes.
 */
package cn.elreza.gamebox.app.site;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.elreza.gamebox.R;
import cn.elreza.gamebox.data.GameListHolder;
import cn.elreza.gamebox.data.cache.AppListLoader;
import cn.elreza.gamebox.data.cache.LoadCallback;
import cn.elreza.gamebox.data.cache.ServerUrls;
import cn.elreza.gamebox.parser.KeywordXmlHandler;
import cn.elreza.lib.util.MessageCallback;
import cn.elreza.lib.util.WeakHandler;

import com.umeng.analytics.MobclickAgent;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 游戏推荐<br/>
 */
public final class GameRecommendFragment extends Fragment implements LoadCallback, View.OnTouchListener, KeyEvent.Callback,
        View.OnClickListener {

    private String tag = "FragmentGameRecommend";

    /**
     * True until the first onResume starts the download, so later resumes reuse recommendData
     * instead of loading again.
     */
    private boolean needLoad = true;
    /**
     * Last keyword tapped. While it is set, the back key clears it and redraws the flow instead of
     * finishing the activity.
     */
    private String keyword = null;

    /**
     * 热门搜索
     */
    KeywordsFlow keywordsFlow;
    /**
     * Last loaded keyword data. The timed refresh, configuration changes and the back key redraw
     * from it without downloading again.
     */
    GameListHolder recommendData;
    private MessageCallback listener = new RecommendHandlerCallback(this);
    /**
     * Carries the refresh messages to RecommendHandlerCallback; message 1 is the only one posted
     * or removed in this class.
     */
    Handler handler = new WeakHandler(listener);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(2130903067, container, false);
        keywordsFlow = (KeywordsFlow) v.findViewById(R.id.main_keywordsflow);
        keywordsFlow.setDuration(800L);
        keywordsFlow.setOnItemClickListener(this);
        return v;
    }

    /**
     * 填充关键字
     */
    final void fillKeywords(KeywordsFlow flow, GameListHolder holder) {
        // A null holder, as before any successful load, adds nothing and leaves the flow as the
        // caller cleared it.
        if (holder != null) {
            // Caps the flow at eight keywords, with all fixed items placed first and random items
            // filling the rest. Example: 3 fixed and 10 random items give count 8, bCount 3 and
            // rCount 5, so five shuffled items follow the three fixed ones.
            int count = Math.min(holder.items.size() + holder.fixedItems.size(), 8);
            int bCount = holder.fixedItems.size();
            bCount = Math.min(bCount, count);
            for (int i = 0; i < bCount; i++) {
                flow.addKeyword(holder.fixedItems.get(i).name);
            }
            int rCount = count - bCount;
            if (rCount > 0) {
                // Shuffling the shared list in place gives each refill a different random subset.
                // rCount never exceeds items.size(), because count is capped by the two sizes
                // combined.
                Collections.shuffle(holder.items);
                for (int i = 0; i < rCount; i++) {
                    flow.addKeyword(holder.items.get(i).name);
                }
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (needLoad) {
            needLoad = false;
            AppListLoader.loadScfHotSearch(this.getActivity(), ServerUrls.getHotSearchUrl(), this, new KeywordXmlHandler());
        }
    }

    @Override
    public void onSuccess(Object o) {
        if (o != null) {
            recommendData = (GameListHolder) o;
            // Cleared first because addKeyword appends. The first fill uses mode 1, while every
            // later refill in this class uses mode 2.
            keywordsFlow.clear();
            fillKeywords(keywordsFlow, recommendData);
            keywordsFlow.setMode(1);
        }
    }

    @Override
    public void onFailure() {
        // a tab closed meanwhile (the device turned) says nothing: the tab shown tells its own failure
        if (getActivity() != null) {
            Toast.makeText(getActivity(), "请确认一下网络", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopRefresh();
    }

    public void startRefresh() {
        // Schedules a single message. RecommendHandlerCallback posts it again after each refill,
        // which keeps the cycle going.
        handler.sendEmptyMessageDelayed(1, 8000);
    }

    public void stopRefresh() {
        // Removes the pending message, which also ends the cycle, because only the handled message
        // posts the next one.
        handler.removeMessages(1);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager calls this when the tab is shown or hidden, so the rotation only runs while
        // the tab is on screen.
        if (isVisibleToUser) {
            startRefresh();
        } else {
            stopRefresh();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Reports a touch-down as handled and every other action as not handled.
        return event.getAction() == MotionEvent.ACTION_DOWN;
    }

    @Override
    public void onClick(View v) {
        // Keywords in the flow are TextViews, and the clicked text serves both as the analytics
        // value and as the query in the search URL.
        if (v instanceof TextView) {
            final String keyword = ((TextView) v).getText().toString();
            if (keyword == null) {
                Toast.makeText(getActivity(), "关键字为空", Toast.LENGTH_SHORT).show();
            } else {
                this.keyword = keyword;
                Map<String, String> map = new HashMap<String, String>();
                map.put("key", keyword);
                MobclickAgent.onEvent(getActivity(), "search", map);
                ActivityGameWebRes.start(getActivity(), ServerUrls.getSearchUrl(keyword));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Stopping before the redraw and starting after leaves exactly one pending message. If
        // recommendData is still null, the flow stays empty.
        super.onConfigurationChanged(newConfig);
        //移除自动刷新
        stopRefresh();
        //重新填充
        keywordsFlow.clear();
        fillKeywords(keywordsFlow, recommendData);
        keywordsFlow.setMode(2);
        //重新开启
        startRefresh();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first restores the keyword cloud after a search, and it only finishes the activity
        // when no keyword is set. Every key press, back or not, stops the refresh and is reported
        // as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (keyword != null) {
                keyword = null;
                keywordsFlow.clear();
                fillKeywords(keywordsFlow, recommendData);
                keywordsFlow.setMode(2);
                keywordsFlow.setVisibility(View.VISIBLE);
            } else {
                getActivity().finish();
            }
        }
        // 停止自动刷新
        stopRefresh();
        return true;
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int count, KeyEvent event) {
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // 继续自动刷新
        startRefresh();
        // Restarts the refresh that onKeyDown stopped, so holding a key pauses the rotation until
        // it is released.
        return true;
    }
}
