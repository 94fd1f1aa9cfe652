/* Stand-in for the CanaryMod server API: a plugin, described by the Canary.inf on the classpath. */
package net.canarymod.plugin;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

public abstract class Plugin {

    public abstract boolean enable();

    public abstract void disable();

    public String getVersion() {
        return descriptor().getProperty("version");
    }

    /** The plugin's descriptor Canary.inf. */
    public static Properties descriptor() {
        Properties inf = new Properties();
        try (InputStream in = Plugin.class.getClassLoader().getResourceAsStream("Canary.inf")) {
            inf.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return inf;
    }
}
