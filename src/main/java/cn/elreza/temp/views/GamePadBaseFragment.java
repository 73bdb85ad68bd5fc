package cn.elreza.temp.views;

import android.support.v4.app.Fragment;

/** Base of the on-screen game pads, which the emulator screens put into their pad container. */
public class GamePadBaseFragment extends Fragment {
}
