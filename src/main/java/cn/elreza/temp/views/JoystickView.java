/*
 * Renders a circular on-screen joystick and turns touches into stick offsets, angles and direction
 * codes for a registered listener. onSizeChanged sets the sizes and onLayout records the on-screen
 * rectangle, and onTouchEvent uses both to move the stick, clamp it to joystickRadius, test a dead
 * zone around the center and report through handleAction or handleNoneAction. updateRadian turns
 * the stick position into an angle, and the 2-, 4- or 8-way sector functions map it to a direction
 * according to mDirectionMode. onDraw scales the stick bitmap to buttonRadius around the current
 * position, and a TouchDelegate posted to the parent widens the area that accepts touches.
 */
package cn.elreza.temp.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;

import cn.elreza.emulator.R;

public class JoystickView extends View {

    private static final String TAG = "JoystickView";

    /**
     * Direction codes handed to the listener; they run clockwise from UP, and NONE is what
     * handleNoneAction reports.
     */
    public static final int NONE = 0;
    public static final int UP = 1;
    public static final int UP_RIGHT = 2;
    public static final int RIGHT = 3;
    public static final int DOWN_RIGHT = 4;
    public static final int DOWN = 5;
    public static final int DOWN_LEFT = 6;
    public static final int LEFT = 7;
    public static final int UP_LEFT = 8;
    private static final int DIRECTION_MODE_8_WAYS = 0;
    private static final int DIRECTION_MODE_4_WAYS = 1;
    private static final int DIRECTION_MODE_2_WAYS = 2;
    /**
     * Angle bounds in radians, named as fractions of PI, used as sector edges by the direction
     * functions; PI_1_2s and PI_HALF hold the same value.
     */
    public static final double PI_1_2s = 1.5707963267948966;
    public static final double PI_Minus_1_2s = -1.5707963267948966;
    public static final double PI_HALF = 1.5707963267948966;
    public static final double PI_Minus_HALF = -1.5707963267948966;
    public static final double PI_3_2s = 4.71238898038469;
    public static final double PI_Minus_3_2s = -4.71238898038469;
    public static final double PI_1_4s = 0.7853981633974483;
    public static final double PI_Minus_1_4s = -0.7853981633974483;
    public static final double PI_3_4s = 2.356194490192345;
    public static final double PI_Minus_3_4s = -2.356194490192345;
    public static final double PI_5_8s = 1.9634954084936207;
    public static final double PI_Minus_5_8s = -1.9634954084936207;
    public static final double PI_1_8s = 0.39269908169872414;
    public static final double PI_Minus_1_8s = -0.39269908169872414;
    public static final double PI_3_8s = 1.1780972450961724;
    public static final double PI_Minus_3_8s = -1.1780972450961724;
    public static final double PI_7_8s = 2.748893571891069;
    public static final double PI_Minus_7_8s = -2.748893571891069;
    /**
     * Fraction of buttonRadius around the center inside which no direction is reported.
     */
    public static final float DEAD_ZONE_FACTOR = 0.2f;

    /**
     * Whether the current gesture began inside mGlobalRect; ACTION_MOVE uses it to pick between
     * local and raw-derived coordinates.
     */
    private boolean downEventInViewArea;
    private double lastAngle;
    /**
     * Position at which the last accepted move was recorded; ACTION_MOVE measures the finger's
     * travel against it before redrawing.
     */
    private int preXPosition;
    private int preYPosition;
    /**
     * Stick center in view-local pixels, drawn by onDraw and reset to the view center on release.
     */
    private int xPosition;
    private int yPosition;
    private int centerX;
    private int centerY;

    private Paint mBtnPaint;
    /**
     * Half of the smaller view side, set in onSizeChanged.
     */
    private int viewRadius;
    /**
     * Farthest the stick center may travel from the view center; also the divisor that turns pixel
     * offsets into rates.
     */
    private int joystickRadius;
    /**
     * Drawn radius of the stick; the dead zone is sized from it.
     */
    private float buttonRadius;
    /**
     * Half of the smaller side of the stick bitmap; onDraw divides by it to get the scale factor.
     */
    private int mBmpRadius;
    private Bitmap mStickBmp;
    private Matrix mDrawMatrix;
    /**
     * The view's visible rectangle in screen coordinates, refreshed on every layout pass and used
     * to test and convert raw touch positions.
     */
    private Rect mGlobalRect;

    /**
     * Dead-zone radius squared, so it can be compared with squared distances without a square
     * root.
     */
    private double mDeadZoneRegionSquare;

    /**
     * Margins in pixels that onLayout passes to expandTouchArea for each side.
     */
    private int scaledLeft = 100;
    private int scaledTop = 100;
    private int scaledRight = 100;
    private int scaledBottom = 100;

    /**
     * Minimum squared travel before a move is accepted; the default 256 equals setThreshold(16).
     */
    private int threshold;
    /**
     * The view's hit rectangle in parent coordinates, filled by onSizeChanged.
     */
    Rect mTouchRect;
    /**
     * One of the DIRECTION_MODE values; 0 selects 8-way directions.
     */
    private int mDirectionMode;

    private Drawable mBackground;


    private OnJoystickActionListener mActionListener = null;

    /**
     * Code-only constructor; initJoystickView gets null attributes, so no styled attributes are
     * read.
     */
    public JoystickView(Context context) {
        super(context);
        this.downEventInViewArea = false;
        this.lastAngle = 0.0D;
        this.preXPosition = 0;
        this.preYPosition = 0;
        this.xPosition = 0;
        this.yPosition = 0;
        this.centerX = 0;
        this.centerY = 0;
        this.mBtnPaint = null;
        this.viewRadius = 0;
        this.joystickRadius = 0;
        this.buttonRadius = 0.0F;

        this.mBmpRadius = 0;

        this.mStickBmp = null;
        this.mDrawMatrix = new Matrix();
        this.mGlobalRect = new Rect();

        threshold = 256;
        mTouchRect = new Rect();
        this.mDirectionMode = 0;
        initJoystickView(context, null);
    }

    /**
     * Inflation constructor; background and stick images come from the layout attributes, with
     * defaults when they are absent.
     */
    public JoystickView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.downEventInViewArea = false;
        this.lastAngle = 0.0D;
        this.preXPosition = 0;
        this.preYPosition = 0;
        this.xPosition = 0;
        this.yPosition = 0;
        this.centerX = 0;
        this.centerY = 0;
        this.mBtnPaint = null;
        this.viewRadius = 0;
        this.joystickRadius = 0;
        this.buttonRadius = 0.0F;

        this.mBmpRadius = 0;

        this.mStickBmp = null;
        this.mDrawMatrix = new Matrix();
        this.mGlobalRect = new Rect();

        threshold = 256;
        mTouchRect = new Rect();

        initJoystickView(context, attrs);

        mDirectionMode = 0;

    }

    /**
     * Same as the two-argument constructor, but also passes a default style to the superclass.
     */
    public JoystickView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.downEventInViewArea = false;
        this.lastAngle = 0.0D;
        this.preXPosition = 0;
        this.preYPosition = 0;
        this.xPosition = 0;
        this.yPosition = 0;
        this.centerX = 0;
        this.centerY = 0;
        this.mBtnPaint = null;
        this.viewRadius = 0;
        this.joystickRadius = 0;
        this.buttonRadius = 0.0F;

        this.mBmpRadius = 0;

        this.mStickBmp = null;
        this.mDrawMatrix = new Matrix();
        this.mGlobalRect = new Rect();

        threshold = 256;
        mTouchRect = new Rect();

        initJoystickView(context, attrs);

        mDirectionMode = 0;
    }

    /**
     * Dispatches to a sector function; any mode that is not 2- or 4-way falls through the default
     * label to 8-way.
     */
    private int getDirection(double radian, int directionMode) {
        int i;
        switch (directionMode) {
            case DIRECTION_MODE_4_WAYS:
                i = getDirectionIn4Ways(radian);
                break;
            case DIRECTION_MODE_2_WAYS:
                i = getDirectionIn2Ways(radian);
                break;
            default:
            case DIRECTION_MODE_8_WAYS:
                i = getDirectionIn8Ways(radian);
                break;
        }
        return i;
    }

    /**
     * Splits at the vertical axis: an angle of exactly PI/2 or beyond counts as LEFT, so 1.6 gives
     * LEFT and 1.0 gives RIGHT.
     */
    private int getDirectionIn2Ways(double radian) {
        int i;
        if ((radian >= PI_1_2s) || (radian <= PI_Minus_1_2s)) {
            i = LEFT;
        } else {
            i = RIGHT;
        }
        return i;
    }

    /**
     * Quarter sectors centered on the axes, returned as raw codes equal to RIGHT, UP, DOWN and
     * LEFT; for example, 1.0 lies in [PI/4, 3PI/4) and gives 1 (UP).
     */
    private int getDirectionIn4Ways(double radian) {
        int i;
        if ((radian < PI_1_4s) && (radian >= PI_Minus_1_4s)) {
            i = 3;
        } else if ((radian < PI_3_4s) && (radian >= PI_1_4s)) {
            i = 1;
        } else if ((radian < PI_Minus_1_4s) && (radian >= PI_Minus_3_4s)) {
            i = 5;
        } else {
            i = 7;
        }
        return i;
    }

    /**
     * Eighth sectors, each PI/4 wide and centered on an axis or diagonal; 0.5 lies in [PI/8,
     * 3PI/8) and gives UP_RIGHT, while anything at or beyond ±7PI/8, such as 2.9 or -PI, ends as
     * LEFT.
     */
    private int getDirectionIn8Ways(double radian) {
        int i;
        if ((radian < PI_5_8s) && (radian >= PI_3_8s)) {
            i = UP;
        } else if ((radian < PI_3_8s) && (radian >= PI_1_8s)) {
            i = UP_RIGHT;
        } else if ((radian < PI_1_8s) && (radian > PI_Minus_1_8s)) {
            i = 3;
        } else if ((radian < PI_Minus_1_8s) && (radian >= PI_Minus_3_8s)) {
            i = DOWN_RIGHT;
        } else if ((radian < PI_Minus_3_8s) && (radian >= PI_Minus_5_8s)) {
            i = DOWN;
        } else if ((radian < PI_Minus_5_8s) && (radian >= PI_Minus_7_8s)) {
            i = DOWN_LEFT;
        } else if ((radian < PI_7_8s) && (radian >= PI_5_8s)) {
            i = UP_LEFT;
        } else {
            i = LEFT;
        }

        return i;
    }

    /**
     * Returns the smaller value; on a tie it returns second, which is the same number.
     */
    private int getMin(int first, int second) {
        int i;
        if (first >= second) {
            i = second;
        } else {
            i = first;
        }
        return i;
    }

    /**
     * Divides the pixel offsets by joystickRadius, so a stick clamped to the rim gives rates near
     * ±1; with joystickRadius 75, an xDistance of 75 gives 1.0. y stays positive downward, as on
     * screen.
     */
    private void handleAction(boolean actionType, int xDistance, int yDistance, double radian, int direction) {
        if (actionType) {
            if (this.mActionListener != null) {
                double xRate = xDistance * 1.0d / this.joystickRadius;
                double yRate = yDistance * 1.0d / this.joystickRadius;
                this.mActionListener.onActionChanged(actionType, xRate, yRate, direction, radian);
            }
        } else if (!actionType && this.mActionListener != null) {
            this.mActionListener.onActionChanged(actionType, 0.0d, 0.0d, 0, 0.0d);
        }
    }

    /**
     * Reports an active state with zero rates and direction NONE; it is used both for the dead
     * zone and for release.
     */
    private void handleNoneAction() {
        if (this.mActionListener != null) {
            this.mActionListener.onActionChanged(true, 0.0d, 0.0d, 0, 0.0d);
        }
    }

    /**
     * Falls back to 200 pixels when the parent sets no limit and otherwise takes the given size;
     * AT_MOST falls through to the EXACTLY branch.
     */
    private int measure(int measureSpec) {
        int result = 200;
        int mode = View.MeasureSpec.getMode(measureSpec);
        int size = View.MeasureSpec.getSize(measureSpec);
        switch (mode) {
            case MeasureSpec.UNSPECIFIED:
                result = 200;
                return result;
            case MeasureSpec.AT_MOST:

            case MeasureSpec.EXACTLY:
                result = size;
        }
        return result;
    }

    // Angle of the stick relative to the center, screen y pointing down, in (-PI, PI].
    private double updateRadian() {
        // Folds atan(|dy/dx|) into the right quadrant so that angles above the center are
        // positive; with center (230,230), a stick at (305,155) gives atan(1) = PI/4, and one at
        // (155,305) gives PI/4 - PI = -3PI/4.
        double d;
        if (this.xPosition > this.centerX) {
            if (this.yPosition < this.centerY) {
                d = Math.abs(Math.atan(1.0D * (this.yPosition - this.centerY) / (this.xPosition - this.centerX)));
                this.lastAngle = d;
            } else if (this.yPosition > this.centerY) {
                d = -Math.abs(Math.atan(1.0D * (this.yPosition - this.centerY) / (this.xPosition - this.centerX)));
                this.lastAngle = d;
            } else {
                // Exactly on the horizontal axis to the right.
                d = 0.0D;
                this.lastAngle = d;
            }
        } else if (this.xPosition < this.centerX) {
            if (this.yPosition < this.centerY) {
                d = Math.PI - Math.abs(Math.atan(1.0D * (this.yPosition - this.centerY) / (this.xPosition - this.centerX)));
                this.lastAngle = d;
            } else if (this.yPosition > this.centerY) {
                d = Math.abs(Math.atan(1.0D * (this.yPosition - this.centerY) / (this.xPosition - this.centerX))) - Math.PI;
                this.lastAngle = d;
            } else {
                // A point straight left of the center gives -PI, which both sector functions treat
                // as LEFT.
                d = -Math.PI;
                this.lastAngle = d;
            }
        } else if (this.yPosition > this.centerY) {
            d = PI_Minus_HALF;
            this.lastAngle = d;
        } else if (this.yPosition < this.centerY) {
            d = PI_HALF;
            this.lastAngle = d;
        } else {
            // At the exact center the angle is 0, which maps to RIGHT.
            d = 0.0D;
            this.lastAngle = d;
        }
        return d;
    }

    /**
     * Posts the work to the parent's queue so it runs after the current layout pass, then installs
     * a TouchDelegate that replaces any delegate the parent already had.
     */
    public void expandTouchArea(int left, final int top, final int right, final int bottom) {
        ((View) getParent()).post(new Runnable() {
            public void run() {
                // Enlarge the hit rect by the given margins and let the parent route touches here.
                if ((getTouchRect() != null) && (getParent() != null)) {
                    // Works on a copy so that mTouchRect keeps its original bounds and margins do
                    // not pile up across layouts; a hit rect (10,10,470,470) with margins of 100
                    // becomes (-90,-90,570,570).
                    Rect delegateArea = new Rect(getTouchRect());
                    delegateArea.left -= left;
                    delegateArea.top -= top;
                    delegateArea.right += right;
                    delegateArea.bottom += bottom;
                    ((View) getParent()).setTouchDelegate(new TouchDelegate(delegateArea, JoystickView.this));
                }
            }
        });

    }

    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Returns the live rectangle that onSizeChanged fills, in parent coordinates.
     */
    public Rect getTouchRect() {
        return mTouchRect;
    }

    /**
     * Paint flag 1 is ANTI_ALIAS_FLAG. The background and stick bitmap are loaded only when attrs
     * is non-null, each falling back to a built-in drawable resource.
     */
    protected void initJoystickView(Context context, AttributeSet attrs) {
        setTag(TAG);
        mBtnPaint = new Paint(1);
        mBtnPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.JoystickView);
            mBackground = a.getDrawable(R.styleable.JoystickView_backgroundImage);
            if (mBackground == null) {
                mBackground = getResources().getDrawable(R.drawable.stick_default_bg);
            }

            setBackgroundDrawable(mBackground);
            Drawable stickDrawable = a.getDrawable(R.styleable.JoystickView_stickImage);
            if (stickDrawable != null && (stickDrawable instanceof BitmapDrawable)) {
                mStickBmp = ((BitmapDrawable) stickDrawable).getBitmap();
                // The smaller half-side lets a non-square bitmap still fit inside buttonRadius
                // after scaling.
                mBmpRadius = getMin(mStickBmp.getWidth() / 2, mStickBmp.getHeight() / 2);
            } else {
                mStickBmp = BitmapFactory.decodeResource(getResources(), R.drawable.stick_default);
                mBmpRadius = getMin(mStickBmp.getWidth() / 2, mStickBmp.getHeight() / 2);
            }
            // The TypedArray must be recycled once its values have been read.
            a.recycle();
        }
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Scales so that mBmpRadius maps to buttonRadius, for example 155/100 = 1.55, then
        // translates so the stick is centered on (xPosition, yPosition).
        mDrawMatrix.postScale(buttonRadius / mBmpRadius, buttonRadius / mBmpRadius);
        mDrawMatrix.postTranslate(xPosition - buttonRadius, yPosition - buttonRadius);
        canvas.drawBitmap(mStickBmp, mDrawMatrix, mBtnPaint);
        // The post* calls add to the matrix, so it must be reset or the next frame would compound
        // this transform.
        mDrawMatrix.reset();
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The screen rectangle must be current before the next touch, because onTouchEvent tests
        // raw coordinates against it.
        getGlobalVisibleRect(mGlobalRect);
        expandTouchArea(scaledLeft, scaledTop, scaledRight, scaledBottom);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Forces a square view sized to the smaller measured side; for example, an EXACTLY width
        // of 300 and an AT_MOST height of 500 give 300 by 300.
        int i = Math.min(measure(widthMeasureSpec), measure(heightMeasureSpec));
        setMeasuredDimension(i, i);

    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // For a 460 by 460 view: center 230, viewRadius 230, buttonRadius 230*310/460 = 155,
        // joystickRadius 230-155 = 75, and a squared dead zone of 31*31 = 961.
        this.centerX = (w >> 1);
        this.centerY = (h >> 1);
        this.viewRadius = getMin(this.centerX, this.centerY);
        this.xPosition = this.centerX;
        this.yPosition = this.centerY;
        // The product and division are integer math, done before the result is widened to float.
        this.buttonRadius = (this.viewRadius * 310 / 460);
        // Uses half the width; onMeasure requests a square, so this normally equals viewRadius
        // minus buttonRadius.
        this.joystickRadius = ((w >> 1) - (int) this.buttonRadius);
        this.mDeadZoneRegionSquare = (DEAD_ZONE_FACTOR * this.buttonRadius * (DEAD_ZONE_FACTOR * this.buttonRadius));
        // The hit rectangle is in parent coordinates, which is what the TouchDelegate built in
        // expandTouchArea expects.
        getHitRect(this.mTouchRect);
    }

    /**
     * Updates the stick position for the gesture, reports the result to the listener, clamps the
     * stick to joystickRadius and redraws when something changed.
     */
    public boolean onTouchEvent(MotionEvent event) {
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        int x = (int) event.getX();
        int y = (int) event.getY();
        String log = "onTouchEvent() action = " + event.getAction();
        log = "onTouchEvent() [x,y] = [" + x + "," + y + "]";
        log = "onTouchEvent() [rawX,rawY] = [" + rawX + "," + rawY + "]";
        int action = event.getAction();
        // mGlobalRect is in screen coordinates, so it is compared with the raw position; touches
        // delegated from the widened area fall outside it.
        boolean contains = this.mGlobalRect.contains(rawX, rawY);
        boolean need2draw = false;
        switch (action) {
            default:
                break;
            case MotionEvent.ACTION_DOWN:
                if (contains) {
                    this.downEventInViewArea = true;
                    this.xPosition = x;
                    this.yPosition = y;
                    this.preXPosition = x;
                    this.preYPosition = y;

                } else {
                    this.downEventInViewArea = false;
                    this.xPosition = (rawX - this.mGlobalRect.left);
                    this.yPosition = (rawY - this.mGlobalRect.top);
                    this.preXPosition = (rawX - this.mGlobalRect.left);
                    this.preYPosition = (rawY - this.mGlobalRect.top);

                }
                need2draw = true;
                // On a down the dead zone and rates are computed before the final clamp, so a
                // touch beyond joystickRadius reports rates above 1 for this event.
                int xDistance = xPosition - centerX;
                int yDistance = yPosition - centerY;
                double distance = xDistance * xDistance + yDistance * yDistance;
                if (distance >= mDeadZoneRegionSquare) {
                    double radian = updateRadian();
                    int direction = getDirection(radian, mDirectionMode);
                    handleAction(true, xDistance, yDistance, radian, direction);
                } else {
                    handleNoneAction();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A gesture that started outside keeps using raw-derived coordinates even after it
                // enters the view.
                if (contains) {
                    if (downEventInViewArea) {
                        this.xPosition = x;
                        this.yPosition = y;
                    } else {
                        this.xPosition = (rawX - this.mGlobalRect.left);
                        this.yPosition = (rawY - this.mGlobalRect.top);
                    }
                } else {
                    this.xPosition = (rawX - this.mGlobalRect.left);
                    this.yPosition = (rawY - this.mGlobalRect.top);
                }
                // Only redraw once the finger has moved past the threshold; keep the stick within joystickRadius.
                if ((this.xPosition - this.preXPosition)
                        * (this.xPosition - this.preXPosition)
                        + (this.yPosition - this.preYPosition)
                        * (this.yPosition - this.preYPosition) >= threshold) {
                    need2draw = true;
                    double d1 = Math.sqrt((this.xPosition - this.centerX)
                            * (this.xPosition - this.centerX)
                            + (this.yPosition - this.centerY)
                            * (this.yPosition - this.centerY));
                    // Pulls the stick back along the same ray; with center 230, joystickRadius 75
                    // and a finger at x 330, d1 is 100 and x becomes 230 + 100*75/100 = 305.
                    if (d1 >= this.joystickRadius) {
                        this.xPosition = ((int) (this.centerX + (this.xPosition - this.centerX)
                                * this.joystickRadius / d1));
                        this.yPosition = ((int) (this.centerY + (this.yPosition - this.centerY)
                                * this.joystickRadius / d1));
                    }
                    this.preXPosition = this.xPosition;
                    this.preYPosition = this.yPosition;
                }
                // The variables declared in the ACTION_DOWN case are in scope here, because a
                // switch body shares one block.
                xDistance = xPosition - centerX;
                yDistance = yPosition - centerY;
                distance = xDistance * xDistance + yDistance * yDistance;
                if (distance >= mDeadZoneRegionSquare) {
                    double radian = updateRadian();
                    int direction = getDirection(radian, mDirectionMode);
                    handleAction(true, xDistance, yDistance, radian, direction);
                } else {
                    handleNoneAction();
                }

                break;
            // Release or cancel recenters the stick and reports zero input through
            // handleNoneAction instead of an inactive state.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                this.downEventInViewArea = false;
                need2draw = true;
                this.xPosition = this.centerX;
                this.yPosition = this.centerY;
                this.preXPosition = this.xPosition;
                this.preYPosition = this.yPosition;

                handleNoneAction();
                break;
        }
        // A final clamp covers down positions and moves below the threshold, which skipped the
        // clamp above, so the drawn stick stays within joystickRadius.
        double d2 = Math.sqrt((this.xPosition - this.centerX)
                * (this.xPosition - this.centerX)
                + (this.yPosition - this.centerY)
                * (this.yPosition - this.centerY));
        if (d2 > this.joystickRadius) {
            this.xPosition = ((int) (this.centerX + (this.xPosition - this.centerX)
                    * this.joystickRadius / d2));
            this.yPosition = ((int) (this.centerY + (this.yPosition - this.centerY)
                    * this.joystickRadius / d2));
        }

        if (need2draw) {
            invalidate();
        }
        // Returning true keeps the MOVE and UP events of the gesture coming to this view.
        return true;
    }


    /**
     * Accepts only the values 0 (8-way), 1 (4-way) and 2 (2-way) and throws
     * IllegalArgumentException for anything else.
     */
    public void setHandleDirectionMode(int mode) {
        if (mode != DIRECTION_MODE_2_WAYS && mode != DIRECTION_MODE_4_WAYS && mode != DIRECTION_MODE_8_WAYS) {
            throw new IllegalArgumentException();
        } else {
            this.mDirectionMode = mode;
        }

    }

    /**
     * Replaces any previous listener; null is accepted, because every callback checks for it.
     */
    public void setOnJoystickActionListener(OnJoystickActionListener onJoystickActionListener, long interval) {
        this.mActionListener = onJoystickActionListener;
    }

    /**
     * Stores the square, so that it compares directly with squared travel: setThreshold(10) stores
     * 100.
     */
    public void setThreshold(int threshold) {
        this.threshold = threshold * threshold;
    }

    /**
     * x and y are offsets divided by joystickRadius, with y positive downward; radian is positive
     * above the center; direction is one of the direction codes.
     */
    public interface OnJoystickActionListener
    {
         void onActionChanged(boolean active, double x, double y, int direction, double radian);
    }
}
