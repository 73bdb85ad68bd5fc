package cn.elreza.gamebox.wnpfight.person.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.elreza.gamebox.R;
import cn.elreza.gamebox.wnp.UserInfo;
import cn.elreza.gamebox.wnpfight.util.DialogUtil;
import cn.elreza.gamebox.wnpfight.util.GameManager2;

/** The user's own information: name, level, score, coins and diamonds. */
public class InfoFragment extends Fragment {
    TextView infoText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        infoText = new TextView(getActivity());
        // With an id the text saves its state: the fragment library fails to save a pager's hidden page that keeps none
        infoText.setId(android.R.id.text1);
        refresh();
        return infoText;
    }

    public void refresh() {
        UserInfo user = GameManager2.getInstance().getUserInfo();
        if (infoText != null && user != null) {
            infoText.setText(getString(R.string.user_info_text, user.nickName, DialogUtil.getLevelName(user.score),
                    user.score, user.balance, user.diamonds));
        }
    }
}
