/*
 * Draws an on-screen gamepad and turns its input into emulator key events. newInstance stores a
 * gamepad type in the fragment arguments. onCreateView loads the saved direction mode from Prefs,
 * then initView finds the views, attaches the listeners, picks which buttons appear for the type
 * and ends by calling changeDcMode, which shows either the direction pad or the joystick.
 * sendKeyCode splits a bitmask of pressed directions or buttons into one EmuManager.onKeyInput
 * call per key. onDestroyView writes the mode back to Prefs, so it survives re-creation of the
 * view.
 */
package cn.elreza.temp.views;

import android.app.Activity;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.elreza.lib.util.Prefs;
import cn.elreza.emulator.EmuManager;
import cn.elreza.emulator.R;
import cn.elreza.ko.log.Logger;

public class VirtualHandleFragment extends GamePadBaseFragment {

    static final Logger LOG = Logger.getLogger(VirtualHandleFragment.class);

    /**
     * Argument key written by newInstance and read in initView to choose the button set; values 1
     * to 4 are handled there.
     */
    private static final String GAMEPAD_TYPE = "gamepad_type";
    /**
     * Prefs key for the direction mode, read in onCreateView and written in onDestroyView.
     */
    private static final String DC_MODE = "dc_mode";

    /**
     * These three are assigned only in initView and read by changeDcMode, so changeDcMode must not
     * run before initView has set them.
     */
    private DirectionKeyboardView mDirectionKeyV;
    private JoystickView mJoystickV;
    private Button mChangeHandleBt;
    
    private static int mCurrentGameType;
    
    //方向键&摇杆模式
    
    //方向键
    private static final int DC_MODE_DIRECTIONKEY = 1;
    //摇杆
    private static final int DC_MODE_JOYSTICK = 2;

    //方向键value
    private static final int UP_VALUE = 0x0001;
    /**
     * Directions use bits in the low byte and A, B, X and Y use the top four bits of 16, so no
     * direction value shares a bit with a button value.
     */
    private static final int DOWN_VALUE = 0x0010;
    private static final int LEFT_VALUE = 0x0004;
    private static final int RIGHT_VALUE = 0x0040;
    /**
     * Diagonals are ORs of two directions, e.g. UP|LEFT = 0x0001|0x0004 = 0x0005, and sendKeyCode
     * turns each one back into two key events.
     */
    private static final int UPLEFT_VALUE = (UP_VALUE | LEFT_VALUE);
    private static final int UPRIGHT_VALUE = (UP_VALUE | RIGHT_VALUE);
    private static final int DOWNLEFT_VALUE = (DOWN_VALUE | LEFT_VALUE);
    private static final int DOWNRIGHT_VALUE = (DOWN_VALUE | RIGHT_VALUE);
    //功能按键value
    private static final int A_VALUE = 0x1000;
    private static final int B_VALUE = 0x2000;
    private static final int X_VALUE = 0x4000;
    private static final int Y_VALUE = 0x8000;
    /**
     * Button pairs follow the same rule, e.g. A|B = 0x1000|0x2000 = 0x3000; pairs without a
     * constant here, such as B|X = 0x6000, fall to the default branch of sendKeyCode.
     */
    private static final int AB_VALUE = (A_VALUE | B_VALUE);
    private static final int AX_VALUE = (A_VALUE | X_VALUE);
    private static final int AY_VALUE = (A_VALUE | Y_VALUE);
    private static final int BY_VALUE = (B_VALUE | Y_VALUE);
    private static final int XY_VALUE = (X_VALUE | Y_VALUE);
    SparseArray axisValues = new SparseArray();
    //当前方向键/摇杆模式
    int mDirectionControlMode = DC_MODE_DIRECTIONKEY;
    
    /**
     * The type goes into the arguments Bundle rather than a field, because the framework keeps
     * arguments when it re-creates the fragment. initView reads it back with getArguments().
     */
    public static VirtualHandleFragment newInstance(int paramInt) {
        VirtualHandleFragment localVirtualHandleFragment = new VirtualHandleFragment();
        Bundle localBundle = new Bundle();
        localBundle.putInt(GAMEPAD_TYPE, paramInt);
        localVirtualHandleFragment.setArguments(localBundle);
        return localVirtualHandleFragment;
    }

    @Override
    public void onActivityCreated(Bundle paramBundle) {
        LOG.info("onActivityCreated");
        super.onActivityCreated(paramBundle);
    }

    @Override
    public void onAttach(Activity paramActivity) {
        super.onAttach(paramActivity);
    }

    @Override
    public void onCreate(Bundle paramBundle) {
        LOG.info("onCreate");
        super.onCreate(paramBundle);
    }

    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup container, Bundle savedInstanceState) {
        View view = paramLayoutInflater.inflate(R.layout.gamepad_virtual_handle_fragment, null);
        // Must be read before initView, because initView ends with changeDcMode, which uses this
        // value; with no stored value the direction pad is shown.
        mDirectionControlMode = Prefs.getInt2(getActivity(), DC_MODE, DC_MODE_DIRECTIONKEY);
        this.initView(view);
        return view;
    }

    @Override
    public void onDestroy() {
        LOG.info("onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        LOG.info("onDestroyView");
        super.onDestroyView();
        // Stores whatever mode is current at teardown, so the next onCreateView restores the same
        // pad.
        Prefs.setInt(getActivity(), DC_MODE, mDirectionControlMode);
    }

    @Override
    public void onPause() {
        LOG.info("onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        LOG.info("onResume");
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle paramBundle) {
        // This stores mCurrentGameType under the DC_MODE key; the mode itself is kept through
        // Prefs in onDestroyView and onCreateView, not through this bundle.
        paramBundle.putInt(DC_MODE, mCurrentGameType);
        super.onSaveInstanceState(paramBundle);
    }

    @Override
    public void onStart() {
        LOG.info("onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        LOG.info("onStop");
        super.onStop();
    }

    /**
     * Only an exact 1 (DC_MODE_DIRECTIONKEY) shows the direction pad and gives the toggle the
     * joystick-named background. Any other value, including a stored 2, shows the joystick and the
     * direction-pad background.
     */
    final void changeDcMode() {
        if(1 == mDirectionControlMode){
            mDirectionKeyV.setVisibility(View.VISIBLE);
            mJoystickV.setVisibility(View.GONE);
            mChangeHandleBt.setBackgroundResource(R.drawable.virtual_handle_change_joystick_bt_bg_selector);
        }else{
            mDirectionKeyV.setVisibility(View.GONE);
            mJoystickV.setVisibility(View.VISIBLE);
            mChangeHandleBt.setBackgroundResource(R.drawable.virtual_handle_change_dkv_bt_bg_selector);
        }
        // setBackgroundResource installs a new drawable that does not carry the earlier alpha, so
        // 100 of 255 must be applied again after every switch.
        mChangeHandleBt.getBackground().setAlpha(100);
    }

    private void initView(View view){
        //方向按钮
        mDirectionKeyV = (DirectionKeyboardView) view.findViewById(R.id.virtual_handle_dkv);
        // An alpha of 100 out of 255 leaves each background about 39% opaque; the same value is
        // used for every control in this method.
        mDirectionKeyV.getBackground().setAlpha(100);
        mJoystickV = (JoystickView) view.findViewById(R.id.virtual_handle_jsv);
        mJoystickV.getBackground().setAlpha(100);
        GameKeysView gameKeysView = (GameKeysView) view.findViewById(R.id.virtual_handle_gkv);

        //功能按钮
        mChangeHandleBt = (Button) view.findViewById(R.id.virtual_handle_bt_change_handle);

        Button menuBt = (Button) view.findViewById(R.id.virtual_handle_bt_menu);
        // Hidden for every gamepad type, yet it still gets the shared touch listener below.
        menuBt.setVisibility(View.GONE);
        Button selectBt = (Button) view.findViewById(R.id.virtual_handle_bt_select);
        Button startBt = (Button) view.findViewById(R.id.virtual_handle_bt_start);
        Button leftBt = (Button) view.findViewById(R.id.virtual_handle_bt_l);
        Button rightBt = (Button) view.findViewById(R.id.virtual_handle_bt_r);
        leftBt.getBackground().setAlpha(100);
        rightBt.getBackground().setAlpha(100);
        
        mDirectionKeyV.setKeyStatusChangeListener(new DirectionKeyStatusListener(this));
        mJoystickV.setOnJoystickActionListener(new JoystickActionListener(this), 0);
        gameKeysView.setKeyStatusChangeListener(new GameKeysStatusListener(this));
        mChangeHandleBt.setOnClickListener(new ChangeHandleClickListener(this));
        ButtonTouchListener localButtonTouchListener = new ButtonTouchListener(this);
        // Type 1 hides L and R. Type 2 also hides them and swaps in the select/start backgrounds.
        // Types 3 and 4 keep L and R and swap the same backgrounds. Any other value leaves every
        // button as laid out.
        switch (getArguments().getInt(GAMEPAD_TYPE)) {
            case 1:
                leftBt.setVisibility(View.GONE);
                rightBt.setVisibility(View.GONE);
                break;
            case 2:
                leftBt.setVisibility(View.GONE);
                rightBt.setVisibility(View.GONE);
                selectBt.setBackgroundResource(R.drawable.virtual_handle_select_bt_bg_selector);
                startBt.setBackgroundResource(R.drawable.virtual_handle_start_bt_bg_selector);
                break;
            case 3:
            case 4:
                leftBt.setOnTouchListener(localButtonTouchListener);
                rightBt.setOnTouchListener(localButtonTouchListener);
                selectBt.setBackgroundResource(R.drawable.virtual_handle_select_bt_bg_selector);
                startBt.setBackgroundResource(R.drawable.virtual_handle_start_bt_bg_selector);
                break;
            default:
                break;
        }
        // Attached after the switch, so every type gets the touch listener whether or not a case
        // already set it.
        leftBt.setOnTouchListener(localButtonTouchListener);
        rightBt.setOnTouchListener(localButtonTouchListener);
        menuBt.setOnTouchListener(localButtonTouchListener);
        // Alpha is set after the switch because setBackgroundResource there may have replaced the
        // select and start drawables.
        selectBt.getBackground().setAlpha(100);
        startBt.getBackground().setAlpha(100);
        mChangeHandleBt.getBackground().setAlpha(100);
        selectBt.setOnTouchListener(localButtonTouchListener);
        startBt.setOnTouchListener(localButtonTouchListener);

        // Applies the loaded mode once every view exists; it also resets the toggle background and
        // its alpha.
        changeDcMode();
    }

    /**
     * paramInt1 is the action, passed through unchanged to each onKeyInput call. paramInt2 is one
     * of the masks above, mapped to the emulator codes noted beside each call.
     */
    final void sendKeyCode(int paramInt1, int paramInt2) {
        LOG.info("action:" + paramInt1 + ";keycode:" + paramInt2);
        switch (paramInt2) {
            default:
                // Any mask not listed, e.g. UP|DOWN = 0x0011, is passed straight on as the key
                // code.
                EmuManager.getInstance().onKeyInput(0, paramInt2, paramInt1);
                break;
            case UP_VALUE:
                EmuManager.getInstance().onKeyInput(0, 0x13, paramInt1);//上
                break;
            case DOWN_VALUE:
                EmuManager.getInstance().onKeyInput(0, 0x14, paramInt1);//下
                break;
            case LEFT_VALUE:
                EmuManager.getInstance().onKeyInput(0, 0x15, paramInt1);//左
                break;
            case RIGHT_VALUE:
                EmuManager.getInstance().onKeyInput(0, 0x16, paramInt1);//右
                break;
                
            // Each diagonal or pair sends two events with the same action, in the order shown: for
            // 0x0005, up first and then left.
            case UPLEFT_VALUE:
                EmuManager.getInstance().onKeyInput(0, 0x13, paramInt1);//上
                EmuManager.getInstance().onKeyInput(0, 0x15, paramInt1);//左
                break;
            case UPRIGHT_VALUE:
            	EmuManager.getInstance().onKeyInput(0, 0x13, paramInt1);//上
            	EmuManager.getInstance().onKeyInput(0, 0x16, paramInt1);//右
                break;
            case DOWNLEFT_VALUE:
            	EmuManager.getInstance().onKeyInput(0, 0x14, paramInt1);//下
            	EmuManager.getInstance().onKeyInput(0, 0x15, paramInt1);//左
                break;
            case DOWNRIGHT_VALUE:
            	EmuManager.getInstance().onKeyInput(0, 0x14, paramInt1);//下
            	EmuManager.getInstance().onKeyInput(0, 0x16, paramInt1);//右
                break;
                
            case A_VALUE:
            	EmuManager.getInstance().onKeyInput(0, 0x60, paramInt1);//A
                break;
            case B_VALUE:
            	EmuManager.getInstance().onKeyInput(0, 0x61, paramInt1);//B
                break;
            case X_VALUE:
            	EmuManager.getInstance().onKeyInput(0, 0x63, paramInt1);//X
                break;
            case Y_VALUE:
            	EmuManager.getInstance().onKeyInput(0, 0x64, paramInt1);//Y
                break;
                
            case AB_VALUE:
            	EmuManager.getInstance().onKeyInput(0, 0x60, paramInt1);//A
            	EmuManager.getInstance().onKeyInput(0, 0x61, paramInt1);//B
                break;
            case AX_VALUE:
            	EmuManager.getInstance().onKeyInput(0, 0x60, paramInt1);//A
            	EmuManager.getInstance().onKeyInput(0, 0x63, paramInt1);//X
                break;
            case AY_VALUE:
            	EmuManager.getInstance().onKeyInput(0, 0x60, paramInt1);//A
            	EmuManager.getInstance().onKeyInput(0, 0x64, paramInt1);//Y
                break;
            case BY_VALUE:
            	EmuManager.getInstance().onKeyInput(0, 0x61, paramInt1);//B
            	EmuManager.getInstance().onKeyInput(0, 0x64, paramInt1);//Y
                break;
            case XY_VALUE:
            	EmuManager.getInstance().onKeyInput(0, 0x63, paramInt1);//X
            	EmuManager.getInstance().onKeyInput(0, 0x64, paramInt1);//Y
                break;
        }
    }
}
