/*
 * Holds one Settings object, made when the class loads; its heartbeat switch is volatile, so a
 * write on one thread is seen by readers on others.
 */
package com.igexin.push.connect;

/** Connection switches the server's config sets (ConfigStore). */
public final class ServerConfig {
    private ServerConfig() {
    }

    public static final class Settings {
        private static final Settings INSTANCE = new Settings();
        public volatile boolean heartbeatEnabled;

        private Settings() {
        }

        public static Settings getInstance() {
            return INSTANCE;
        }
    }
}
