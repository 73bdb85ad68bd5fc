package cn.elreza.ko.app;

/** App-wide constants. */
public class AppConfig {
    /** Name of the app's main process: Android names it after the package. */
    public static final String MAIN_PROCESS = "cn.elreza.gamebox";
}
