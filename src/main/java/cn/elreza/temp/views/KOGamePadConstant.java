/*
 * Groups the constants for the gamepad settings: default values, gamepad type codes and their
 * names, preference keys, preference file names and update endpoint addresses.
 */
package cn.elreza.temp.views;

/**
 * 手柄伴侣相关的常量
 *
 */
public final class KOGamePadConstant {

    public static final class DefaultValue
    {
      /**
       * Matches GAMEPAD_TYPE_RC in GamePadType.
       */
      public static final int DEFAULT_GAMEPAD_TYPE = 0;
      public static final boolean NEED_VIBRATE = true;
    }

    public static final class GamePadType
    {
      public static final int GAMEPAD_TYPE_RC = 0;
      public static final int GAMEPAD_TYPE_VH_ARCADE = 1;
      public static final int GAMEPAD_TYPE_VH_FC = 2;
      public static final int GAMEPAD_TYPE_VH_GBA = 3;
      public static final int GAMEPAD_TYPE_VH_PSP = 4;
      /**
       * Indexed by the type codes above, so GAMEPAD_TYPE_VH_GBA (3) gives "VH_GBA".
       */
      public static final String[] GAME_PAD_TYPE_NAMES = {"RC", "VH_ARCADE", "VH_FC", "VH_GBA", "VH_PSP"};
    }

    public static final class Key
    {
      public static final String DOWNLOAD_APK_PATH = "apk_path";
      public static final String DOWNLOAD_TASK_ID = "down_task_id";
      public static final String GAME_PAD_TYPE = "gamepad_type";
      public static final String LATEST_APK_URL = "latest_apk_url";
      public static final String NEED_PRESS_VIBRATE = "vibration";
      public static final String SELECTED_SERVER = "Selected_Server";
    }

    public static final class SharedPreferenceName
    {
      public static final String DOWNLOAD = "download";
      /**
       * This file name is the same string as the GAME_PAD_TYPE key.
       */
      public static final String GAMEPAD = "gamepad_type";
      public static final String SETTING = "setting";
    }

    public static final class Url
    {
      public static final String KO_MOBILE_LASTEST_VERSION;
      public static final String N_UPDATE_DEBUG_URL = "http://apitest.gamehub.example/tv/game_upgrade.fcg";
      public static final String UPDATE_BASE_URL = "http://dynamic.gamehub.example/pvc.fcg";
      public static final String UPDATE_DEBUG_URL = "http://dynamic.gamehub.example/pvc_test.fcg?pid=7&appver=2&sysver=19";

      /**
       * KO_MOBILE_LASTEST_VERSION is assigned here, so unlike the other strings it is not a
       * compile-time constant; readers get it at class initialization and it is not inlined into
       * their code.
       */
      static
      {
        KO_MOBILE_LASTEST_VERSION = "http://emu.gamehub.example/android/download/kobox_latest.apk";
      }
    }
}
