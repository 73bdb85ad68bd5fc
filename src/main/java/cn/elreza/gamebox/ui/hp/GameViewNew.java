/*
 * Lays out a fixed set of child views, addressed by their position in getChildAt order, inside a
 * 278 by 382 design box that is scaled uniformly to fit the measured size and centred along the
 * axis with spare room. onMeasure must run first: it computes scale, offsetX and offsetY and
 * rewrites each child's layout width and height from per-index tables. onLayout then reads those
 * sizes and walks a running top position to place each child. Clicks and long clicks on the view
 * itself, and clicks on the thumb image, all arrive at this class's handlers, which share the
 * clickEnabled flag. Image loading settings live in static fields built once by the first
 * instance.
 */
package cn.elreza.gamebox.ui.hp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elreza.gamebox.R;
import cn.elreza.ko.gm.model.GameInfo;
import cn.elreza.ko.log.Logger;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class GameViewNew extends ViewGroup implements View.OnClickListener, View.OnLongClickListener {
    private static final String TAG = GameViewNew.class.getSimpleName();
    /**
     * Children are identified purely by position: INDEX_n is the n-th child returned by
     * getChildAt, so reordering children in the inflated layout changes the size and position each
     * one receives.
     */
    private final int INDEX_0 = 0;
    private final int INDEX_1 = 1;
    private final int INDEX_2 = 2;
    private final int INDEX_3 = 3;
    private final int INDEX_4 = 4;
    private final int INDEX_5 = 5;
    private final int INDEX_6 = 6;
    private final int INDEX_7 = 7;
    private final int INDEX_8 = 8;
    private final int INDEX_9 = 9;

    /**
     * Design-unit size used by child 8 both as its width in onMeasure and as its height through
     * getSlotWidth.
     */
    private final int BUTTON_SIZE = 60;

    /**
     * Design-unit gap added to most left positions and to the slot tops; every use is multiplied
     * by scale first.
     */
    private final int MARGIN = 10;
    /**
     * HEIGHT_SMALL, WIDTH_LARGE, HEIGHT_MEDIUM, HEIGHT_TALL and HEIGHT_ALT are the design-unit
     * heights getSlotWidth returns for child 0, children 1 to 3, children 4 and 5, child 6 and
     * child 7; HEIGHT_MEDIUM is also the width of children 4 and 5.
     */
    private final int HEIGHT_SMALL = 72;
    private final int WIDTH_LARGE = 176;

    private final int HEIGHT_MEDIUM = 100;
    private final int HEIGHT_TALL = 63;
    private final int HEIGHT_ALT = 61;

    /**
     * Extra design-unit left indent given only to children 1 and 2, placing them MARGIN + PADDING
     * = 50 units from the left edge of the box.
     */
    private final int PADDING = 40;

    /**
     * Default child width in design units, used by onMeasure for every index without its own case:
     * 0, 3, 6, 7 and any index above 8.
     */
    private final int DESIGN_ITEM_WIDTH = 268;
    private final int DESIGN_ITEM_HEIGHT = 372;

    /**
     * The box onMeasure fits into the available space; its 278:382 ratio decides whether width or
     * height limits the scale.
     */
    private final int DESIGN_WIDTH = 278;
    private final int DESIGN_HEIGHT = 382;


    /**
     * Pixels per design unit; offsetX and offsetY are the centring margins. All three are written
     * by onMeasure and read by getSlotWidth, getSlotTop and onLayout, so positions are stale until
     * a measure pass has run.
     */
    private float scale = 1.0f;

    private float offsetX = 0;
    private float offsetY = 0;

    /**
     * Scratch pair reused by every layout pass: index 0 is the running top of the current row and
     * index 1 the top given to the next child. getTopAr resets both before onLayout mutates them.
     */
    private int mTopAr[] = new int[]{0, 0};
    private GameInfo gameInfo = null;


    private GameEventListener eventListener;
    private ImageView iconView = null;
    private TextView nameText = null;
    private ImageView mainImageView = null;
    private ImageView badgeImageView1 = null;
    private ImageView badgeImageView2 = null;
    private ImageView badgeImageView3 = null;
    private ImageView backgroundImageView = null;
    private ImageView badgeImageView4 = null;
    private TextView countText = null;

    private TextView titleText;

    /**
     * Static, so one ImageLoader and one set of options serve every instance; the null check in
     * the constructor builds them only once.
     */
    private static DisplayImageOptions displayOptions;
    private static ImageLoader imageLoader;
    /**
     * Gate read by onClick; both click handlers set it back to true.
     */
    private boolean clickEnabled = true;

    public GameViewNew(Context context) {
        this(context, null);
    }

    public GameViewNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameViewNew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Options: the default game icon while loading, views cleared before each load, RGB_565
        // bitmaps at two bytes per pixel, integer-factor subsampling, and caching both in memory
        // and on disk.
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance();
            displayOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.vsg_default_game_icon)
                    .resetViewBeforeLoading(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();
        }
    }

    /**
     * Returns the scaled height of the child at index, which onMeasure stores as lp.height.
     * Children 1 to 3 get 176 units, 4 and 5 get 100, and any index above 8 gets 0, so such
     * children have zero height. Example: scale 2.0 and index 6 give 63 * 2 = 126.
     */
    private int getSlotWidth(int index) {
        float width = 0;
        switch (index) {
            case INDEX_0:
                width = HEIGHT_SMALL * scale;
                break;
            case INDEX_1:
            case INDEX_2:
            case INDEX_3:
                width = WIDTH_LARGE * scale;
                break;
            case INDEX_4:
            case INDEX_5:
                width = HEIGHT_MEDIUM * scale;
                break;
            case INDEX_6:
                width = HEIGHT_TALL * scale;
                break;
            case INDEX_7:
                width = HEIGHT_ALT * scale;
                break;
            case INDEX_8:
                width = BUTTON_SIZE * scale;
                break;
            default:
                break;
        }
        return (int) width;
    }


    /**
     * Scaled top of a child slot measured from offsetY, truncated to int. Slots 1 to 3 sit under
     * slot 0 at 72 + 10 = 82 units, slots 4 and 5 at 120, slot 6 at 258 and slot 7 at 321; slot 8
     * and higher indexes start at the box top. onLayout calls this only for slots 0, 4 and 8 and
     * derives the other tops from child heights.
     */
    private int getSlotTop(int index) {
        float top = offsetY;
        switch (index) {
            case INDEX_0:
                top += MARGIN * scale;
                break;
            case INDEX_1:
            case INDEX_2:
            case INDEX_3:
                top += (HEIGHT_SMALL + MARGIN) * scale;
                break;
            case INDEX_4:
            case INDEX_5:
                top += (HEIGHT_MEDIUM + 2 * MARGIN) * scale;
                break;
            case INDEX_6:
                top += (WIDTH_LARGE + HEIGHT_SMALL + MARGIN) * scale;
                break;
            case INDEX_7:
                top += (WIDTH_LARGE + HEIGHT_SMALL + HEIGHT_TALL + MARGIN) * scale;
                break;
            case INDEX_8:
                top += 0;
            default:
                break;
        }
        return (int) top;
    }

    /**
     * Download progress in tenths, from 0 to 10, by integer division after multiplying by 10: 350
     * of 1000 bytes gives 3500 / 1000 = 3. A file size of 0 or less returns 0, and a downloaded
     * count at or above the size returns 10. gameInfo and its download info must be set before
     * calling.
     */
    private int getDLProgress() {
        int progress = 0;
        long fileSize = gameInfo.getDownloadInfo().getFileSize();
        long dlsize = gameInfo.getDownloadInfo().getDownloadedSize();
        if (fileSize > 0) {
            if (dlsize < fileSize) {
                progress = (int) (dlsize * 10 / fileSize);
            } else {
                progress = 10;
            }
        }
        Logger.getLogger(getClass()).log(TAG, "here progress dlsize[" + dlsize + "]filesize[" + fileSize + "]progress[" + progress + "]");
        return progress;
    }

    /**
     * Built lazily on first need and then reused for the life of this view.
     */
    private ColorFilter grayColorFilter = null;

    private ColorFilter getIconColorFilter() {
        ColorFilter cf = null;
        // Games in state -1 are drawn desaturated, except game id 101900, which gets no filter;
        // every other case returns null.
        if (!("" + this.gameInfo.getGameId()).equals("101900") && this.gameInfo.getState() == -1) {
            if (grayColorFilter == null) {
                ColorMatrix cm = new ColorMatrix();
                // Saturation 0 maps every colour to its grey luminance.
                cm.setSaturation(0);
                grayColorFilter = new ColorMatrixColorFilter(cm);
            }
            cf = grayColorFilter;
        }
        return cf;
    }

    /**
     * Page number is the view's tag parsed as an integer plus one, so tag "2" gives 3. A missing
     * tag, a non-String tag or non-numeric text throws inside the try and leaves the default of 1.
     */
    private int getPageIndex() {
        int index = 1;
        try {
            GameViewNew gv = this;
            index = Integer.parseInt(((String) gv.getTag())) + 1;
        } catch (Exception ex) {
            // ignore
        }
        return index;
    }

    /**
     * Both entries start at the top of slot 0, so each layout pass begins from the same place even
     * though the array is reused.
     */
    private int[] getTopAr() {
        mTopAr[0] = getSlotTop(0);
        mTopAr[1] = getSlotTop(0);
        return mTopAr;
    }

    public GameInfo getGame() {
        return gameInfo;
    }

    /**
     * A consumed long click is not followed by a click from Android, so clickEnabled stays true.
     * The flag is then always set back to true, ready for the next click.
     */
    public void onClick(View v) {
        // Only a click on the host view itself, while a listener is set, reaches the page-index
        // branch.
        int id = v.getId();
        if (clickEnabled) {
            if (id == this.getId()) {
                if (eventListener != null) {
                    getPageIndex();
                }
            } else if (id == R.id.home_page_item_thumb_image_view) {
                // thumb clicks are not forwarded
            }
        }
        clickEnabled = true;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Views are looked up by id here for their content, while sizing and placement go by child
        // index.
        iconView = (ImageView) findViewById(R.id.home_page_item_thumb_image_view);
        nameText = (TextView) findViewById(R.id.home_page_item_title_text_view);
        mainImageView = (ImageView) findViewById(R.id.home_page_item_main_image_view);
        badgeImageView1 = (ImageView) findViewById(R.id.home_page_item_new_image_view);
        badgeImageView2 = (ImageView) findViewById(R.id.home_page_item_like_image_view);
        badgeImageView3 = (ImageView) findViewById(R.id.home_page_item_hot_image_view);
        backgroundImageView = (ImageView) findViewById(R.id.home_page_item_background_image_view);
        badgeImageView4 = (ImageView) findViewById(R.id.home_page_item_recommend_image_view);
        countText = (TextView) findViewById(R.id.home_page_item_count_text_view);
        titleText = (TextView) findViewById(R.id.home_page_item_count_description_text_view);

        this.setOnClickListener(this);
        this.setOnLongClickListener(this);
        // iconView must exist in the inflated layout; if the lookup returned null this call throws
        // NullPointerException.
        iconView.setOnClickListener(this);


    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // ar is mTopAr itself, so the updates below carry the running top from one child to the
        // next.
        int ar[] = getTopAr();
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            final ViewGroup.LayoutParams lp = child.getLayoutParams();
            int left = 0;
            // Every left starts from offsetX, so the box stays centred horizontally when height
            // limits the scale.
            float lf_margin = offsetX;
            switch (i) {
                case INDEX_0:

                    lf_margin += (MARGIN * scale);

                    left = (int) (lf_margin);
                    break;
                case INDEX_1:
                case INDEX_2:
                    lf_margin += ((MARGIN + PADDING) * scale);
                    left = (int) (lf_margin);
                    break;
                case INDEX_3:
                    lf_margin += (MARGIN * scale);

                    left = (int) (lf_margin);
                    break;
                case INDEX_4:
                    // Children 4 and 5 get the same left of 10 + 168 * 0.5 = 94 design units, and
                    // they also share a top, so both occupy one spot.
                    lf_margin += MARGIN * scale + 168 * scale * 0.5f;
                    left = (int) (lf_margin);
                    break;
                case INDEX_5:

                    lf_margin += MARGIN * scale + 168 * scale * 0.5f;
                    left = (int) (lf_margin);
                    break;
                case INDEX_6:
                    lf_margin += (MARGIN * scale);

                    left = (int) (lf_margin);
                    break;
                case INDEX_7:
                    lf_margin += (MARGIN * scale);

                    left = (int) (lf_margin);
                    break;
                case INDEX_8:
                    // Child 8 has no margin and sits at the box's top-left corner, since its top
                    // is reset after child 7.
                    left = (int) (lf_margin);
                    break;
                default:
                    lf_margin += (MARGIN * scale);

                    left = (int) (lf_margin);
                    break;
            }
            // Each child takes ar[1] as its top and its lp sizes as its extent, so onMeasure must
            // have rewritten lp before layout.
            int top = (int) (ar[1]);
            child.layout(left, top, left + lp.width, top + lp.height);
            // Advances the running top: after child 0 by its height; children 1 to 3 share that
            // row; after child 3 the next top jumps to slot 4; after child 5 the row moves down by
            // 176 units; child 7 sits under child 6; after child 7 both reset to the box top.
            // Example at scale 1 with no offset: tops are 10, 82, 82, 82, 120, 120, 258, 321 and
            // 0.
            switch (i) {
                case INDEX_0:
                    ar[0] += lp.height;
                    ar[1] = ar[0];
                    break;
                case INDEX_3:
                    ar[1] = getSlotTop(4);
                    break;
                case INDEX_5:
                    ar[0] += getSlotWidth(3);
                    ar[1] = ar[0];
                    break;
                case INDEX_6:
                    ar[0] += lp.height;
                    ar[1] = ar[0];
                    break;
                case INDEX_7:
                    ar[0] = getSlotTop(8);
                    ar[1] = ar[0];
                default:
                    break;
            }
        }
    }

    public boolean onLongClick(View v) {
        // Resets the gate and returns true so the long click is consumed.
        clickEnabled = true;

        if (v.getId() == this.getId()) {
            if (eventListener != null) {
                getPageIndex();
            }
        }

        return true;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int rw = MeasureSpec.getSize(widthMeasureSpec);
        int rh = MeasureSpec.getSize(heightMeasureSpec);
        // Offsets are cleared first so only the axis with spare room gets one.
        offsetX = 0;
        offsetY = 0;
        // Cross-multiplied aspect test: true when the view is taller than the 278:382 box, so
        // width limits the scale and the spare height is split above and below. Example: 556 by
        // 1000 gives 278000 > 212392, scale 2.0 and offsetY (1000 - 764) / 2 = 118.
        if (rh * DESIGN_WIDTH > rw * DESIGN_HEIGHT) {
            scale = (float) rw / (float) DESIGN_WIDTH;
            offsetY = (rh - scale * DESIGN_HEIGHT) * 0.5f;
        } else {
            scale = (float) rh / (float) DESIGN_HEIGHT;
            offsetX = (rw - scale * DESIGN_WIDTH) * 0.5f;
        }
        Logger.getLogger(GameViewNew.this.getClass()).log(TAG, "onMeasure:rw[" + rw + "]rh[" + rh
                + "]scale[" + scale + "]dx[" + offsetX + "]dy[" + offsetY + "]");
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            android.view.ViewGroup.LayoutParams lp = child.getLayoutParams();
            // Children without params get fresh ones; both sizes are overwritten below.
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            float lp_width = 0;
            switch (i) {
                case INDEX_1:
                case INDEX_2:
                    // Children 1 and 2 are 188 units wide, which from their 50-unit left reaches
                    // 238 of the 278-unit box.
                    lp_width = 188 * scale;
                    break;
                case INDEX_4:
                case INDEX_5:
                    lp_width = HEIGHT_MEDIUM * scale;
                    break;
                case INDEX_8:
                    lp_width = BUTTON_SIZE * scale;
                    break;
                default:
                    lp_width = (DESIGN_ITEM_WIDTH) * scale;
                    break;
            }
            // Width comes from this table and height from getSlotWidth, both truncated to int.
            lp.width = (int) lp_width;
            lp.height = getSlotWidth(i);
            child.setLayoutParams(lp);
        }
        // Children are measured against the parent's own specs, but onLayout places them by
        // lp.width and lp.height, not by their measured sizes.
        measureChildren(widthMeasureSpec, heightMeasureSpec);// 对子view进行测量的方法
        // The view itself takes its default size from the specs, not the scaled box.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    public void setGameEventListener(GameEventListener listener) {
        eventListener = listener;
    }

}
