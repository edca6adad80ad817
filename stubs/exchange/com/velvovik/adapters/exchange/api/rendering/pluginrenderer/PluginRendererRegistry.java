/*
 * Stand-in for the exchange's renderer (its banner and full-screen views and the plug-in renderer
 * registry), which is not rebuilt here: it shows a won bid's markup in a WebView and reports
 * rendered, impression, click and dismissal to the bridge's listeners.
 */
package com.velvovik.adapters.exchange.api.rendering.pluginrenderer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The plug-in renderers registered; the stand-in views render every creative themselves.
 */
public final class PluginRendererRegistry {
    private static final PluginRendererRegistry INSTANCE = new PluginRendererRegistry();
    private final List<PluginRenderer> plugins = new CopyOnWriteArrayList<>();

    public static PluginRendererRegistry getInstance() {
        return INSTANCE;
    }

    public boolean registerPlugin(PluginRenderer plugin) {
        return plugins.add(plugin);
    }
}
