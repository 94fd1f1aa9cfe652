/* Stand-in for the CanaryMod server API: calls the @HookHandler methods whose parameter is the hook's type. */
package net.canarymod.hook;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.canarymod.plugin.Plugin;
import net.canarymod.plugin.PluginListener;

public class HookExecutor {
    private final List<PluginListener> listeners = new ArrayList<>();

    /**
     * The plugin argument is ignored here, so listeners are not tied to their owning plugin as
     * they are in CanaryMod.
     */
    public void registerListener(PluginListener listener, Plugin plugin) {
        listeners.add(listener);
    }

    public void callHook(Object hook) throws ReflectiveOperationException {
        for (PluginListener listener : listeners)
            for (Method method : listener.getClass().getMethods())
                if (method.isAnnotationPresent(HookHandler.class) && method.getParameterTypes()[0] == hook.getClass())
                    method.invoke(listener, hook);
    }
}
