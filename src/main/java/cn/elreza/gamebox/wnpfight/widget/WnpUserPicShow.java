/*
 * A personal-show tile for one user. onFinishInflate prepares the image loader and its options and
 * finds the child views. bindUser then fills in the name, avatar, score and gender for a user and
 * records its position. A click on the gender label goes to a PicClickListener built on this view,
 * and setOnPicShowClickListener stores the listener it is handed.
 */
package cn.elreza.gamebox.wnpfight.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elreza.gamebox.R;
import cn.elreza.gamebox.wnpfight.person.model.UserItem;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

/**
 * 个人秀控件
 */
public class WnpUserPicShow extends LinearLayout {
    public int position = -1;
    public ViewGroup container;
    public TextView nameText, genderText,scoreText;
    public ImageView avatarImage;
    public UserItem user = null;
    public OnPicShowClickListener picShowListener;
    /**
     * 图片加载类
     */
    private ImageLoader imageLoader;
    /**
     * DisplayImageOptions
     */
    private DisplayImageOptions displayOptions;


    public WnpUserPicShow(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public WnpUserPicShow(Context context) {
        super(context);

    }

    /**
     * Needs onFinishInflate to have run first, since the loader, the options and the views are all
     * set up there.
     */
    public final void bindUser(UserItem user, int position) {
        this.user = user;
        this.position = position;
        nameText.setText(user.name);

        //设置头像
        imageLoader.displayImage(user.avatarUrl, avatarImage, displayOptions);
        // The score number is appended directly after the integral label, with no separator.
        scoreText.setText(getResources().getString(R.string.integral)+user.score);
        //View 适配
        if(user.gender == 1){//男生
            genderText.setText(getResources().getString(R.string.male));
        }else{//女生
            genderText.setText(getResources().getString(R.string.female));
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        //初始化用户头像信息
        imageLoader = ImageLoader.getInstance();
        // Each load shows the default user image and clears the view first, so a rebound tile does
        // not keep showing the previous avatar. Images decode as RGB_565 with in-sample scaling
        // and are cached both in memory and on disk.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.wnp_hall_me_user_image_default)
                .resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheInMemory(true).cacheOnDisk(true).displayer(new SimpleBitmapDisplayer()).build();

        container = (ViewGroup) this.findViewById(R.id.wnp_user_show_container);
        nameText = (TextView) this.findViewById(R.id.wnp_user_show_name);
        avatarImage = (ImageView) this.findViewById(R.id.wnp_user_show_avatar);
        genderText = (TextView) this.findViewById(R.id.wnp_user_show_score_gender);
        scoreText=(TextView)this.findViewById(R.id.wnp_user_show_score_integral);
        genderText.setOnClickListener(new PicClickListener(this));
    }

    public void setOnPicShowClickListener(OnPicShowClickListener listener) {
        this.picShowListener = listener;
    }
}
