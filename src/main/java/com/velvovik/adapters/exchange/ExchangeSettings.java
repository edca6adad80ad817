/*
 * Holds the exchange adapter's settings as static fields, so every caller in the process shares
 * one copy. Network timeouts come from an optional RequestConfig when one is set and from built-in
 * defaults otherwise. The context is fetched from SdkContext on each call rather than stored here,
 * and plugin renderers are handed straight to the shared registry.
 */
package com.velvovik.adapters.exchange;

import android.content.Context;

import com.velvovik.adapters.exchange.api.rendering.pluginrenderer.PluginRenderer;
import com.velvovik.adapters.exchange.api.rendering.pluginrenderer.PluginRendererRegistry;
import com.velvovik.adapters.exchange.configuration.RequestConfig;
import com.velvovik.adapters.exchange.rendering.sdk.SdkContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class ExchangeSettings {
    public static boolean autoRefresh = true;
    private static List adapters = new ArrayList();
    private static String appId = "";
    private static RequestConfig config = null;
    public static boolean crashReporting = false;
    private static int defaultReadTimeout = 6000;
    private static int defaultWriteTimeout = 30000;
    private static boolean debugLogs;
    private static String endpointUrl;
    private static HashMap extras = new HashMap();
    private static boolean initialized = false;
    private static boolean paused = false;
    private static int refreshInterval = 2000;
    private static boolean secure;
    private static String sdkVersion = "";
    public static boolean testMode;

    /**
     * Log verbosity levels, each carrying a numeric value exposed through getLevel; NONE uses -1
     * so it sits below every other level.
     */
    public enum LogLevel {
        NONE(-1),
        DEBUG(3),
        WARN(5),
        ERROR(6);
        
        private final int level;

        private LogLevel(int level) {
            this.level = level;
        }

        public int getLevel() {
            return this.level;
        }
    }

    public static void setDebugLogs(boolean enable) {
        debugLogs = enable;
    }

    public static boolean isDebugLogs() {
        return debugLogs;
    }

    /**
     * Delegates to SdkContext on every call, so the result is whatever context that class holds at
     * the time.
     */
    public static Context getContext() {
        return SdkContext.getContext();
    }

    public static void setConfig(RequestConfig config) {
        ExchangeSettings.config = config;
    }

    public static int getReadTimeout() {
        RequestConfig requestConfig = config;
        // A set config wins only with a non-zero value: a config read timeout of 10000 returns
        // 10000, while no config or a config returning 0 both fall back to 6000.
        return requestConfig != null ? requestConfig.getReadTimeout() != 0 ? config.getReadTimeout() : defaultReadTimeout : defaultReadTimeout;
    }

    public static int getWriteTimeout() {
        RequestConfig requestConfig = config;
        // Same rule as the read timeout: a null config or a zero write timeout yields the default
        // 30000.
        return requestConfig != null ? requestConfig.getWriteTimeout() != 0 ? config.getWriteTimeout() : defaultWriteTimeout : defaultWriteTimeout;
    }

    /**
     * Returns the shared map itself, so entries a caller adds or removes are seen by every later
     * caller.
     */
    public static HashMap getExtras() {
        return extras;
    }

    /**
     * Always reports false, whatever the other settings hold.
     */
    public static boolean isDisabled() {
        return false;
    }

    public static boolean isPaused() {
        return paused;
    }

    public static boolean isSecure() {
        return secure;
    }

    public static String getSdkVersion() {
        return sdkVersion;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setSecure(boolean enable) {
        secure = enable;
    }

    public static String getEndpointUrl() {
        return endpointUrl;
    }

    public static void setEndpointUrl(String endpointUrl) {
        ExchangeSettings.endpointUrl = endpointUrl;
    }

    public static String getAppId() {
        return appId;
    }

    public static int getRefreshInterval() {
        return refreshInterval;
    }

    public static void setRefreshInterval(int refreshInterval) {
        ExchangeSettings.refreshInterval = refreshInterval;
    }

    /**
     * Registers into the registry's single shared instance, so a renderer added here is available
     * process-wide.
     */
    public static void registerPluginRenderer(PluginRenderer pluginRenderer) {
        PluginRendererRegistry.getInstance().registerPlugin(pluginRenderer);
    }
}
