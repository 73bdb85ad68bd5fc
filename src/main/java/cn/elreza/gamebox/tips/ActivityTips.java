/*
 * Shows the first tip from a TipList passed in the launching intent as a card 70% of the screen
 * wide, centred in a full-screen frame. onCreate reads the "datasrc" extra and inflates the tip
 * layout. It hides the content views that the tip's type does not use and loads any image through
 * the shared ImageLoader. It then records the tip as shown for the current user.
 */
package cn.elreza.gamebox.tips;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elreza.game.settings.GameSettings;
import cn.elreza.gamebox.R;
import cn.elreza.gamebox.wnpfight.WnpBaseActivity;
import cn.elreza.gamebox.wnpfight.util.GameManager2;
import cn.elreza.ko.util.ScreenUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public class ActivityTips extends WnpBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        clearRestartFlag();
        clearForegroundFlag();
        // The "datasrc" extra must hold a TipList: with no extras this throws, and with no such
        // key the null first fails where the list is read below.
        TipList tips = (TipList) (getIntent().getExtras().get("datasrc"));
        // Integer math multiplies before dividing, so a 1080-pixel-wide screen gives 1080*70/100 =
        // 756 pixels rather than truncating the fraction to zero.
        final int width = ScreenUtil.getScreenWidth(this) * 70 / 100;

        FrameLayout container = new FrameLayout(this);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Only the first tip is used; an empty list throws IndexOutOfBoundsException.
        Tip tip = tips.tips.get(0);
        ImageLoader imageLoader = ImageLoader.getInstance();
        // Images decode as RGB_565 (two bytes per pixel, no alpha) and are downsampled by an
        // integer sample size. They are cached in memory and on disk, and the target view is reset
        // before each load.
        DisplayImageOptions imgOptions = new DisplayImageOptions.Builder()
                .showStubImage(GameManager2.getInstance().getImageCacheDir())
                .resetViewBeforeLoading()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheInMemory()
                .cacheOnDisc()
                .displayer(new SimpleBitmapDisplayer()).build();
        View tipDlg = LayoutInflater.from(this).inflate(R.layout.tip_dialog, null);
        ImageView imgContent = (ImageView) tipDlg.findViewById(R.id.tipImgContent);
        ImageView imgGif = (ImageView) tipDlg.findViewById(R.id.tipGifContent);
        ImageView imgLink = (ImageView) tipDlg.findViewById(R.id.tipImgLink);
        TextView tvContent = (TextView) tipDlg.findViewById(R.id.tipTxtContent);
        View imgClose = tipDlg.findViewById(R.id.tipClose);
        imgClose.setOnClickListener(new TipCloseListener(this));
        // The tip type decides which of the content views stay visible
        if (tip.type.equals("1")) {
            imgContent.setVisibility(View.GONE);
            imgGif.setVisibility(View.GONE);
            imgLink.setVisibility(View.GONE);
        } else if (tip.type.equals("2")) {
            imgGif.setVisibility(View.GONE);
            imgLink.setVisibility(View.GONE);
            imageLoader.displayImage(tip.imageUrl, imgContent, imgOptions);
        } else if (tip.type.equals("3")) {
            imgContent.setVisibility(View.GONE);
            imgLink.setVisibility(View.GONE);
            imageLoader.displayImage(tip.imageUrl, imgGif, imgOptions);
        } else if (tip.type.equals("4")) {
            imgContent.setVisibility(View.GONE);
            imgGif.setVisibility(View.GONE);
            tvContent.setVisibility(View.GONE);
            imageLoader.displayImage(tip.imageUrl, imgLink, imgOptions);
        }
        // Concatenating with "" turns a null text into the string "null" instead of throwing. The
        // text is set even when type "4" has hidden its view.
        tvContent.setText(tip.text + "");
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        container.addView(tipDlg, params);
        setContentView(container);
        // The tip is recorded as shown as soon as the card is built, not when it is closed, and
        // again on every creation of the activity.
        GameSettings.markTipShown(GameManager2.getInstance().getUserId(), tips.tips.get(0).id);
    }
}
