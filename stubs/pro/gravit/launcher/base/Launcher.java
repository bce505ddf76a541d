// Stand-in for the launcher's Launcher: only the config and its launch server address.
package pro.gravit.launcher.base;

public final class Launcher {
    private static final Config CONFIG = new Config();

    public static Config getConfig() {
        return CONFIG;
    }

    public static final class Config {
        public String address;
    }
}
