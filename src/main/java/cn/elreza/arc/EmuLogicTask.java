package cn.elreza.arc;

/**
 * The "logic" thread's work: the arcade core runs the screen's game (FBAEmulatorActivity.args) and
 * returns when the screen stops it.
 */
public class EmuLogicTask implements Runnable {
    private final FBAEmulatorActivity activity;

    public EmuLogicTask(FBAEmulatorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        FBAEmulatorActivity.LOG.debug("logic thread starts " + activity.pkgname);
        Emulator.init(FBAEmulatorActivity.args);
    }
}
