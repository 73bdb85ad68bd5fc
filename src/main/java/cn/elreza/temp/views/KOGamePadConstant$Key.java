package cn.elreza.temp.views;

public final class KOGamePadConstant$Key
{
  /**
   * Preference keys; renaming one loses values stored under the old key.
   */
  public static final String DOWNLOAD_APK_PATH = "apk_path";
  public static final String DOWNLOAD_TASK_ID = "down_task_id";
  public static final String GAME_PAD_TYPE = "gamepad_type";
  public static final String LATEST_APK_URL = "latest_apk_url";
  public static final String NEED_PRESS_VIBRATE = "vibration";
  public static final String SELECTED_SERVER = "Selected_Server";
}
