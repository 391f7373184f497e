package com.quatatix.vivatb.common;

import com.quatatix.vivatb.custom.WMCustomAdapterProxy;
import com.quatatix.vivatb.strategy.AdStrategy;
import com.quatatix.vivatb.utils.AdapterRegistry;

import java.util.HashMap;
import java.util.Map;

/** One proxy per network, made by class name on first use. */
public class AdapterProxyManager {
    private static final AdapterProxyManager INSTANCE = new AdapterProxyManager();
    private final Map<String, WMCustomAdapterProxy> proxies = new HashMap<>();

    public static AdapterProxyManager getInstance() {
        return INSTANCE;
    }

    /** The strategy's network proxy, or null when its class is missing or is not a proxy. */
    public synchronized WMCustomAdapterProxy getProxy(AdStrategy strategy) {
        String name = AdapterRegistry.getProxyClassName(strategy);
        if (name == null) return null;
        WMCustomAdapterProxy proxy = proxies.get(name);
        if (proxy != null) return proxy;
        try {
            Object o = Class.forName(name).newInstance();
            if (!(o instanceof WMCustomAdapterProxy)) return null;
            proxy = (WMCustomAdapterProxy) o;
            proxies.put(name, proxy);
            return proxy;
        } catch (Throwable t) {
            return null;
        }
    }
}
