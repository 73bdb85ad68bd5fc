/*
 * Shows the signed-in user's win and loss counts above a two-page pager, with one page for profile
 * info and one for the personal show, switched by two tab labels. onCreate reads the user from
 * GameManager2, wires the back button and both tabs to onClick, fills the counts and attaches the
 * pager adapter. onClick keeps the tab selection and the pager page in step.
 */
package cn.elreza.gamebox.wnpfight.person.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elreza.gamebox.R;
import cn.elreza.gamebox.wnp.UserInfo;
import cn.elreza.gamebox.wnpfight.WnpBaseActivity;
import cn.elreza.gamebox.wnpfight.util.GameManager2;

public class ActivityUserInfo extends WnpBaseActivity implements View.OnClickListener {
    /**
     * Slot 0 holds the info page and slot 1 the show page, matching the pager indices used in
     * onClick and the order of tabTitles; both slots are filled at the end of onCreate.
     */
    Fragment[] fragments = new Fragment[2];
    String[] tabTitles = new String[]{"个人信息", "个人秀"};
    //1.顶部栏
    private ImageView backButton;
    private TextView infoTab;
    private TextView showTab;
    private ViewPager viewPager;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn: {
                finish();
            }
            break;

            case R.id.tv_title_info:
                infoTab.setSelected(true);
                showTab.setSelected(false);
                viewPager.setCurrentItem(0);
                // Re-selecting the info tab also asks InfoFragment to reload; the instanceof test
                // skips the call when the slot holds anything else, including null.
                if (fragments[0] instanceof InfoFragment) {
                    ((InfoFragment) fragments[0]).refresh();
                }
                break;

            case R.id.tv_title_show:
                showTab.setSelected(true);
                infoTab.setSelected(false);
                viewPager.setCurrentItem(1);
                break;

        }
    }

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.activity_user_info);

        UserInfo mGameUser = GameManager2.getInstance().getUserInfo();

        // views and their click listeners
        backButton = (ImageView) this.findViewById(R.id.back_btn);
        infoTab = (TextView) findViewById(R.id.tv_title_info);
        showTab = (TextView) findViewById(R.id.tv_title_show);
        viewPager = (ViewPager) findViewById(R.id.user_info_tier);
        // The info tab starts selected to match the pager, which opens on page 0.
        infoTab.setSelected(true);
        infoTab.setOnClickListener(this);
        showTab.setOnClickListener(this);
        backButton.setOnClickListener(this);
        TextView tvLose = (TextView) findViewById(R.id.game_match_lose);
        TextView tvWin = (TextView) findViewById(R.id.game_match_win);
        // With no user loaded, both counters are set to empty text rather than keeping the
        // layout's text.
        if (mGameUser != null) {
            tvLose.setText(String.valueOf(mGameUser.losses));
            tvWin.setText(String.valueOf(mGameUser.wins));
        } else {
            tvLose.setText("");
            tvWin.setText("");
        }
        // data binding: the two pages and their adapter
        fragments[0] = new InfoFragment();
        fragments[1] = new ShowFragment();
        UserInfoPagerAdapter pagerAdapter = new UserInfoPagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
