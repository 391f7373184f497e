package com.quatatix.vivatb.utils;

import com.quatatix.vivatb.custom.WMAdBaseAdapter;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/** The adapters whose ads are loaded or showing, so they are not dropped while in use. */
public class AdapterPool {
    private static final AdapterPool INSTANCE = new AdapterPool();
    private final Set<WMAdBaseAdapter> adapters = Collections.newSetFromMap(new IdentityHashMap<WMAdBaseAdapter, Boolean>());

    public static AdapterPool getInstance() {
        return INSTANCE;
    }

    public synchronized void add(WMAdBaseAdapter adapter) {
        if (adapter != null) adapters.add(adapter);
    }

    public void addAdapter(WMAdBaseAdapter adapter) {
        add(adapter);
    }

    public synchronized void remove(WMAdBaseAdapter adapter) {
        adapters.remove(adapter);
    }

    public void removeAdapter(WMAdBaseAdapter adapter) {
        remove(adapter);
    }

    /** Lets go of an adapter whose load failed or whose ad is done with. */
    public void release(WMAdBaseAdapter adapter) {
        if (adapter == null) return;
        remove(adapter);
    }

    public synchronized boolean contains(WMAdBaseAdapter adapter) {
        return adapters.contains(adapter);
    }
}
