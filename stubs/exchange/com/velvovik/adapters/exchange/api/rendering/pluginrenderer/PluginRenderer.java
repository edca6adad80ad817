/*
 * Stand-in for the exchange's renderer (its banner and full-screen views and the plug-in renderer
 * registry), which is not rebuilt here: it shows a won bid's markup in a WebView and reports
 * rendered, impression, click and dismissal to the bridge's listeners.
 */
package com.velvovik.adapters.exchange.api.rendering.pluginrenderer;

/**
 * A renderer an app adds for creatives the exchange's own views do not render.
 */
public interface PluginRenderer {
}
