package cn.elreza.temp.views;

public final class KOGamePadConstant$DefaultValue
{
  /**
   * Matches GAMEPAD_TYPE_RC in KOGamePadConstant$GamePadType.
   */
  public static final int DEFAULT_GAMEPAD_TYPE = 0;
  public static final boolean NEED_VIBRATE = true;
}
