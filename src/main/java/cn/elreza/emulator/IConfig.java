/*
 * Contract for a configuration that can be loaded and saved.
 */
package cn.elreza.emulator;

/**
 * Configration Interface
 */
public interface IConfig {
    void load();
    void save();
}
