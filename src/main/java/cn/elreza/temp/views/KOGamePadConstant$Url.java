package cn.elreza.temp.views;

public final class KOGamePadConstant$Url
{
  /**
   * Assigned in the static block rather than inline, so it is not a compile-time constant folded
   * into callers.
   */
  public static final String KO_MOBILE_LASTEST_VERSION;
  /**
   * Debug endpoints sit beside the release one; UPDATE_DEBUG_URL carries fixed query parameters.
   */
  public static final String N_UPDATE_DEBUG_URL = "http://apitest.gamehub.example/tv/game_upgrade.fcg";
  public static final String UPDATE_BASE_URL = "http://dynamic.gamehub.example/pvc.fcg";
  public static final String UPDATE_DEBUG_URL = "http://dynamic.gamehub.example/pvc_test.fcg?pid=7&appver=2&sysver=19";

  static
  {
    KO_MOBILE_LASTEST_VERSION = "http://emu.gamehub.example/android/download/kobox_latest.apk";
  }
}
