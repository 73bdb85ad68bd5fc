/*
 * Shows the news and announcement list. onCreate sets the layout, shows a loading dialog and sets
 * up the RankHeaderView title bar and the image display options. It then posts a request built
 * from the account id and the game user id, and NewsListResponseHandler receives the reply. The
 * loading dialog is shared state: dismissLoadingDialog closes and clears it, and onDestroy calls
 * it so the dialog is not left open when the activity is gone.
 */
package cn.elreza.gamebox.wnpfight.annovation.ui;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.elreza.gamebox.R;
import cn.elreza.gamebox.account.AppAccount;
import cn.elreza.gamebox.wnpfight.WnpBaseActivity;
import cn.elreza.gamebox.wnpfight.util.DialogUtil;
import cn.elreza.gamebox.wnpfight.util.GameManager2;
import cn.elreza.gamebox.wnpfight.widget.LoadingDialog;
import cn.elreza.gamebox.wnpfight.widget.RankHeaderView;
import cn.elreza.net.http.StartupHelper;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.loopj.android.http.RequestParams;

import java.util.List;

/**
 * 新闻公告页面
 */
public class ActivityAnnovations extends WnpBaseActivity {

    ListView listView;
    List newsList;
    DisplayImageOptions displayOptions;
    ImageLoader imageLoader;
    LayoutInflater inflater;
    Dialog dialog;
    LoadingDialog loadingDialog;
    private RankHeaderView titleBar;
    private RequestParams requestParams;
    /**
     * Created when the activity is constructed, so it already exists before onCreate runs; it is
     * built with a reference to this activity.
     */
    AdapterView.OnItemClickListener itemClickListener = new NewsItemClickListener(this);

    /**
     * Takes the activity explicitly and nulls the field after dismissing, so a later call, such as
     * the one in onDestroy after an earlier dismissal, finds null and does nothing.
     */
    static void dismissLoadingDialog(ActivityAnnovations activity) {
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
            activity.loadingDialog = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_annovations);
        listView = (ListView) findViewById(R.id.listview_news);
        // While the list adapter has no rows, news_empty_view is shown in place of the list.
        listView.setEmptyView(findViewById(R.id.news_empty_view));
        inflater = LayoutInflater.from(this);
        if (null == loadingDialog) {
            loadingDialog = LoadingDialog.create(this);
        }
        // Shown before the request is sent, and it stays up until dismissLoadingDialog runs.
        loadingDialog.show();

        titleBar = new RankHeaderView(this);
        titleBar.backButton.setOnClickListener(new AnnovationsBackClickListener(this));
        titleBar.titleText.setText(getString(R.string.text_inform));
        imageLoader = ImageLoader.getInstance();
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        // Images show the default avatar while loading and are cached in memory and on disk.
        // RGB_565 decoding uses two bytes per pixel, and IN_SAMPLE_INT scales large images down by
        // a whole-number factor.
        displayOptions = builder.showImageOnLoading(GameManager2.getInstance().getDefaultAvatarResId())// 默认占位图
                .resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.RGB_565)// 解码格式
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)// 设定所需图片的压缩类型
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new SimpleBitmapDisplayer())
                .build();

        // Built once here from the account id and the game user id and kept in the field for the
        // news request below.
        requestParams = DialogUtil.buildRequestParams(AppAccount.getAccountId(), GameManager2.getInstance().getUserId());
        StartupHelper.sendRequest(this, "http://login.service.example/client_process.php?act=client_ko_news_list", requestParams, new NewsListResponseHandler(this));
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        dismissLoadingDialog(this);
        super.onDestroy();
    }
}
