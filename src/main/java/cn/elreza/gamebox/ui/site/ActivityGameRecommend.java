/*
 * Shows a grid of recommended sites and a search box that opens either a typed address or a
 * keyword search in ActivityGameWebRes. onCreate requests the recommendation list, parsed by
 * RecommendParser; onSuccess keeps the RecommendResult and rebuilds items through showResults,
 * while onFailure shows a retry page only when the network is down. updateSearchButton sets
 * inputEmpty from the typed text, and the search_go button reads that flag to either close the
 * screen or run search, which builds the target through buildSearchUrl.
 */
package cn.elreza.gamebox.ui.site;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elreza.lib.util.Utils;
import cn.elreza.gamebox.R;
import cn.elreza.gamebox.model.AppAccount;
import cn.elreza.gamebox.model.RecommendItem;
import cn.elreza.gamebox.model.RecommendResult;
import cn.elreza.gamebox.parser.RecommendParser;
import cn.elreza.gamebox.ui.ActivityStatement;
import cn.elreza.gamebox.widget.StatusView;
import cn.elreza.net.http.RequestCallback;
import cn.elreza.net.http.StartupHelper;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ActivityGameRecommend extends Activity implements View.OnClickListener, RequestCallback {
    private String tag = ActivityGameRecommend.class.getSimpleName();
    EditText searchInput;
    TextView clearButton;
    Button searchButton;
    private TextView statementView;
    private GridView gridView;
    private RelativeLayout loadingLayout;
    private LinearLayout resultLayout;
    private StatusView errorPage;
    /**
     * Grid entries, cleared and refilled by showResults on each non-null result.
     */
    List items;
    /**
     * Number of entries showResults picked, never more than 8.
     */
    private int itemCount;
    /**
     * Starts true, so search_go closes the screen until non-blank text is typed.
     */
    boolean inputEmpty = true;
    AdapterView.OnItemClickListener itemClickListener = new ResultItemClickListener(this);
    private TextView.OnEditorActionListener editorActionListener = new SearchEditorListener(this);
    private TextWatcher textWatcher = new SearchTextWatcher(this);
    RecommendResult result;

    private String getStringRes(int res) {
        return this.getResources().getString(res);
    }

    /**
     * Zero-length input only shows a toast; anything else, even spaces only, is turned into a URL
     * and opened.
     */
    final void search() {
        String keyword = this.searchInput.getText().toString();
        if (keyword.equals("") || keyword.length() <= 0) {
            Utils.showToast(this, this.getStringRes(R.string.site_result_empty), 1);
            return;
        }
        ActivityGameWebRes.start(this, this.buildSearchUrl(keyword));
    }

    /**
     * Fixed items come first in their own order, then shuffled random items fill the remaining
     * places, up to 8 in total. With 3 fixed and 10 random, 3 fixed and 5 random are shown; with
     * 10 fixed, only the first 8 fixed appear and count is negative, so no random item is added. A
     * null result leaves items unchanged.
     */
    private void showResults(RecommendResult result) {
        if (result != null) {
            this.items.clear();
            int size = Math.min(result.randomItems.size() + result.fixedItems.size(), 8);
            int relCount = result.fixedItems.size();
            int index = Math.min(relCount, size);
            this.itemCount = size;
            for (int i2 = 0; i2 < index; ++i2) {
                RecommendItem item = (RecommendItem)result.fixedItems.get(i2);
                this.items.add(item);
            }
            int count = size - relCount;
            if (count > 0) {
                // Shuffles the result's own randomItems list in place, so a later call may pick a
                // different random subset.
                Collections.shuffle(result.randomItems);
                for (int i3 = 0; i3 < count; ++i3) {
                    this.items.add(result.randomItems.get(i3));
                }
            }
        }
    }

    /**
     * Static entry point that lets other classes in the package run the private showResults.
     */
    static void applyResult(ActivityGameRecommend recommend, RecommendResult result) {
        recommend.showResults(result);
    }

    private void hideKeyboard() {
        Utils.hideKeyboard(this, this.searchInput);
    }

    // Switches the search button between search and cancel depending on the entered text
    static void updateSearchButton(ActivityGameRecommend recommend) {
        String text = recommend.searchInput.getText().toString();
        // Whitespace-only text keeps the go background and the clear button but shows the no label
        // and sets inputEmpty, so a press closes the screen instead of searching; empty text also
        // switches to the cancel background and hides the clear button.
        if (text.length() > 0) {
            if (text.trim().length() > 0) {
                recommend.inputEmpty = false;
                recommend.searchButton.setText(recommend.getStringRes(R.string.site_search));
            } else {
                recommend.inputEmpty = true;
                recommend.searchButton.setText(recommend.getStringRes(android.R.string.no));
            }
            recommend.searchButton.setBackgroundResource(R.drawable.search_btn_go_bg);
            recommend.clearButton.setVisibility(0);
        } else {
            recommend.inputEmpty = true;
            recommend.searchButton.setText(recommend.getStringRes(android.R.string.no));
            recommend.searchButton.setBackgroundResource(R.drawable.search_btn_cancel_bg);
            recommend.clearButton.setVisibility(8);
        }
    }

    public final String buildSearchUrl(String keyword) {
        Matcher matcher = Pattern.compile("([\\w-]+\\.)+[\\w-]+(/[\\w- ./?%&=]*)?").matcher(keyword);
        if (matcher.find() && !keyword.trim().split("/", 2)[0].matches("(?s).*\\s.*")) {
            MobclickAgent.onEvent(this, "click", "search_site");
            if (!(keyword.toLowerCase(Locale.getDefault()).startsWith("http") || keyword.toLowerCase().startsWith("https"))) {
                keyword = "http://" + keyword;
            }
        } else {
            MobclickAgent.onEvent(this, "click", "search_keyword");
            try {
                // The keyword is re-decoded from its default-charset bytes as UTF-8; if that
                // throws, the original text is passed instead.
                keyword = AppAccount.getSearchUrl(new String(keyword.getBytes(), "UTF-8"));
            }
            catch (Exception e2) {
                keyword = AppAccount.getSearchUrl(keyword);
            }
        }
        return keyword;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_go: {
                // The keyboard is hidden in both cases, before the screen closes or the search
                // starts.
                if (this.inputEmpty) {
                    this.hideKeyboard();
                    this.finish();
                    break;
                }
                this.hideKeyboard();
                this.search();
                break;
            }
            case R.id.search_clear: {
                // Setting empty text also fires the registered text watcher.
                this.searchInput.setText("");
                break;
            }
            case R.id.site_statement: {
                Intent intent = new Intent(this, ActivityStatement.class);
                intent.addFlags(268435456);
                this.startActivity(intent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_recommend_search);
        this.items = new ArrayList();
        this.gridView = (GridView)this.findViewById(R.id.grid_list);
        Button btn = (Button)this.findViewById(R.id.search_btn);
        this.searchButton = (Button)this.findViewById(R.id.search_go);
        this.searchInput = (EditText)this.findViewById(R.id.share_edittext);
        this.clearButton = (TextView)this.findViewById(R.id.search_clear);
        this.statementView = (TextView)this.findViewById(R.id.site_statement);
        this.loadingLayout = (RelativeLayout)this.findViewById(R.id.loading);
        this.resultLayout = (LinearLayout)this.findViewById(R.id.result_body);
        this.searchButton.setOnClickListener(this);
        this.searchInput.addTextChangedListener(this.textWatcher);
        this.searchInput.setOnEditorActionListener(this.editorActionListener);
        this.clearButton.setOnClickListener(this);
        this.clearButton.setVisibility(8);
        // Html.fromHtml renders the markup in the statement string.
        this.statementView.setText(Html.fromHtml(this.getResources().getString(R.string.site_statement)));
        this.statementView.setOnClickListener(this);
        GameAdapter adapter = new GameAdapter(this, this);
        btn.setOnClickListener(new SearchClickListener(this, adapter));
        // The recommendation request is sent while the loading layout is showing; onSuccess or
        // onFailure handles the reply.
        StartupHelper.requestParsed(this, AppAccount.getSiteRecommendUrl(), this, new RecommendParser());
        this.gridView.setAdapter(adapter);
        this.gridView.setOnItemClickListener(this.itemClickListener);
    }

    /**
     * Only a lost network gets the retry page; a failure while online leaves the loading layout
     * showing. A new StatusView is built on each such failure.
     */
    @Override
    public void onFailure(Throwable error, Object content) {
        if (!Utils.isNetworkAvailable(this)) {
            this.errorPage = new StatusView(this);
            this.loadingLayout.setVisibility(8);
            this.errorPage.show();
            this.errorPage.retryButton.setOnClickListener(new RetryClickListener(this));
        }
    }

    /**
     * Null content is ignored; otherwise any retry page is hidden, items are rebuilt and the
     * loading layout is swapped for the result body.
     */
    @Override
    public void onSuccess(int code, Object content) {
        if (content != null) {
            if (this.errorPage != null) {
                this.errorPage.hide();
            }
            this.result = (RecommendResult)content;
            this.showResults(this.result);
            this.loadingLayout.setVisibility(8);
            this.resultLayout.setVisibility(0);
        }
    }

    /**
     * A touch-down (action 0) that reaches the activity itself hides the keyboard and is reported
     * as handled; other actions get the default handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = true;
        if (event.getAction() == 0) {
            this.hideKeyboard();
        } else {
            ret = super.onTouchEvent(event);
        }
        return ret;
    }
}
