package cn.elreza.temp.views;

public final class KOGamePadConstant$SharedPreferenceName
{
  /**
   * Names of the preference files; GAMEPAD shares its string with the GAME_PAD_TYPE key.
   */
  public static final String DOWNLOAD = "download";
  public static final String GAMEPAD = "gamepad_type";
  public static final String SETTING = "setting";
}
