package cn.elreza.temp.views;

public final class KOGamePadConstant$GamePadType
{
  /**
   * Values double as indexes into GAME_PAD_TYPE_NAMES, so keep both in the same order.
   */
  public static final int GAMEPAD_TYPE_RC = 0;
  public static final int GAMEPAD_TYPE_VH_ARCADE = 1;
  public static final int GAMEPAD_TYPE_VH_FC = 2;
  public static final int GAMEPAD_TYPE_VH_GBA = 3;
  public static final int GAMEPAD_TYPE_VH_PSP = 4;
  public static final String[] GAME_PAD_TYPE_NAMES = {"RC", "VH_ARCADE", "VH_FC", "VH_GBA", "VH_PSP"};
}
