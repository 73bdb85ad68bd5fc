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

import com.b.a.b.d_2;
import com.b.a.b.e_2;
import com.b.a.b.f_2;

/**
 * 个人秀控件
 */
public class WnpUserPicShow extends LinearLayout {
    /**
     * Stays -1 until bindUser is called.
     */
    public int position = -1;
    public ViewGroup container;
    public TextView nameText, genderText,scoreText;
    public ImageView avatarImage;
    public UserItem user = null;
    public OnPicShowClickListener picShowListener;
    /**
     * 图片加载类
     */
    private f_2 imageLoader;
    /**
     * DisplayImageOptions
     */
    private d_2 displayOptions;


    public WnpUserPicShow(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public WnpUserPicShow(Context context) {
        super(context);

    }

    /**
     * The user must not be null, and this needs onFinishInflate to have run so the loader and
     * views exist.
     */
    public final void bindUser(UserItem user, int position) {
        this.user = user;
        this.position = position;
        nameText.setText(user.name);

        //设置头像
        imageLoader.a(user.avatarUrl, avatarImage, displayOptions);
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
        imageLoader = f_2.a();
        displayOptions = new e_2()
                .a(R.drawable.wnp_hall_me_user_image_default)
                .a()
                .a(Bitmap.Config.RGB_565).a(com.b.a.b.a.e.IN_SAMPLE_INT).b().c().a(new com.b.a.b.c.b()).d();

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
