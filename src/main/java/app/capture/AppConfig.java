/*
 * Holds one shared AppConfig, created lazily through ConfigHolder, whose public config field
 * callers set and read.
 */
package app.capture;

import app.floatwindow.FloatPopupWindow;

public class AppConfig {
    private AppConfig() {
    }

    public FloatPopupWindow config;


    /**
     * 单例
     */
    public static class ConfigHolder {
        public final static AppConfig INSTANCE = new AppConfig();
    }
}
