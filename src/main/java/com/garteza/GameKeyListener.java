/*
 * Declares three no-argument callbacks, named for exiting, key changes and options.
 */
package com.garteza;

/**
 * game key listener
 */
public interface GameKeyListener {

    public abstract void onExitGame();

    public abstract void onGameKeyChanged();

    public abstract void onOption();

}
