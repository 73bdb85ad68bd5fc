package cn.elreza.gamebox;

/** Posted by ActivitySplash: opens the main screen once the splash delay has passed. */
class SplashRunnable implements Runnable {
    private final ActivitySplash splash;

    SplashRunnable(ActivitySplash splash) {
        this.splash = splash;
    }

    @Override
    public void run() {
        ActivitySplash.startMain(splash);
    }
}
