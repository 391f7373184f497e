/*
 * Carries each PrivacyProvider query shown here across a plain Function, so the two sides share
 * only SparseArray messages and boxed results. An instance built from a Function is the calling
 * side: each interface method puts an opcode at key 0 of a fresh SparseArray, hands it to the
 * dispatcher, and casts or unboxes the reply. An instance built from a PrivacyProvider is the
 * serving side: apply reads that opcode and calls the matching provider method. Location and
 * mediation results cross as Function proxies and are rewrapped on arrival, so both sides must use
 * the same opcode table.
 */
package com.lorradex.location;

import android.util.SparseArray;

import java.util.Map;
import java.util.function.Function;

/**
 * Bridges a {@link PrivacyProvider} across a {@link Function} boundary: each call is encoded
 * as an opcode at key 0 of a {@link SparseArray}, and nested objects are wrapped in proxies.
 */
@com.lorradex.meta.ClassTag(ids = {0, 1, 601, 13})
public class ConfigProxy implements PrivacyProvider, Function {
    // Set only by the PrivacyProvider constructor and read only by apply; it stays null in an
    // instance made from a Function.
    public volatile PrivacyProvider provider;
    // Set only by the Function constructor and used by every interface method; it stays null in an
    // instance made from a provider.
    public volatile Function dispatcher;
    @Override
    public String getDevImei() {
        SparseArray array = new SparseArray();
        array.put(0, 5);
        Object result = this.dispatcher.apply(array);
        return (String)result;
    }
    @Override
    public MediationPrivacyConfig getMediationPrivacyConfig() {
        SparseArray array = new SparseArray();
        array.put(0, 11);
        Object result = this.dispatcher.apply(array);
        // A non-null reply is taken to be a Function and wrapped in a MediationPrivacyConfigProxy
        // so the caller gets the interface type; null is returned unchanged.
        return result != null?new MediationPrivacyConfigProxy((Function)result):(MediationPrivacyConfig)result;
    }
    @Override
    public boolean isCanUseLocation() {
        SparseArray array = new SparseArray();
        array.put(0, 1);
        Object result = this.dispatcher.apply(array);
        // The reply must be a non-null Boolean, since unboxing null throws NullPointerException.
        return (Boolean)result;
    }
    @Override
    public String getDevOaid() {
        SparseArray array = new SparseArray();
        array.put(0, 9);
        Object result = this.dispatcher.apply(array);
        return (String)result;
    }
    @Override
    public boolean isCanUseAndroidId() {
        SparseArray array = new SparseArray();
        array.put(0, 10);
        Object result = this.dispatcher.apply(array);
        return (Boolean)result;
    }
    @Override
    public LocationInfo getTTLocation() {
        SparseArray array = new SparseArray();
        array.put(0, 2);
        Object result = this.dispatcher.apply(array);
        // Opcode 2 pairs with case 2 in apply, which sends back a LocationProxy over the real
        // location; this side wraps that Function in its own LocationProxy.
        return result != null?new LocationProxy((Function)result):(LocationInfo)result;
    }
    @Override
    public boolean isCanUseWriteExternal() {
        SparseArray array = new SparseArray();
        array.put(0, 8);
        Object result = this.dispatcher.apply(array);
        return (Boolean)result;
    }
    @Override
    public String getMacAddress() {
        SparseArray array = new SparseArray();
        array.put(0, 7);
        Object result = this.dispatcher.apply(array);
        return (String)result;
    }
    @Override
    public boolean isCanUsePermissionRecordAudio() {
        SparseArray array = new SparseArray();
        array.put(0, 13);
        Object result = this.dispatcher.apply(array);
        return (Boolean)result;
    }
    @Override
    public boolean alist() {
        SparseArray array = new SparseArray();
        array.put(0, 3);
        Object result = this.dispatcher.apply(array);
        return (Boolean)result;
    }
    @Override
    public boolean isCanUseMessage() {
        SparseArray array = new SparseArray();
        array.put(0, 15);
        Object result = this.dispatcher.apply(array);
        return (Boolean)result;
    }
    @Override
    public String getAndroidId() {
        SparseArray array = new SparseArray();
        array.put(0, 12);
        Object result = this.dispatcher.apply(array);
        return (String)result;
    }
    @Override
    public boolean isCanUsePhoneState() {
        SparseArray array = new SparseArray();
        array.put(0, 4);
        Object result = this.dispatcher.apply(array);
        return (Boolean)result;
    }
    @Override
    public boolean isCanUseWifiState() {
        SparseArray array = new SparseArray();
        array.put(0, 6);
        Object result = this.dispatcher.apply(array);
        return (Boolean)result;
    }
    @Override
    public Map userPrivacyConfig() {
        SparseArray array = new SparseArray();
        array.put(0, 14);
        Object result = this.dispatcher.apply(array);
        // The map is returned without a proxy, unlike location and mediation results.
        return (Map)result;
    }
    @Override
    public Object apply(Object fun) {
        SparseArray args = (SparseArray) fun;
        // Example: getDevOaid sends {0: 9}, which lands in case 9 and returns the provider's OAID
        // string. A missing key 0 gives null and fails on unboxing.
        switch((Integer)args.get(0)) {
            case 1:
                return this.provider.isCanUseLocation();
            case 2:
                LocationInfo ttLocation = this.provider.getTTLocation();
                // Wrapping lets the location cross as a Function the other side can call; the
                // calling side's getTTLocation casts it back to Function.
                return ttLocation != null?new LocationProxy((LocationInfo)ttLocation):ttLocation;
            case 3:
                return this.provider.alist();
            case 4:
                return this.provider.isCanUsePhoneState();
            case 5:
                return this.provider.getDevImei();
            case 6:
                return this.provider.isCanUseWifiState();
            case 7:
                return this.provider.getMacAddress();
            case 8:
                return this.provider.isCanUseWriteExternal();
            case 9:
                return this.provider.getDevOaid();
            case 10:
                return this.provider.isCanUseAndroidId();
            case 11:
                MediationPrivacyConfig mediationPrivacyConfig = this.provider.getMediationPrivacyConfig();
                return mediationPrivacyConfig != null?new MediationPrivacyConfigProxy((MediationPrivacyConfig)mediationPrivacyConfig):mediationPrivacyConfig;
            case 12:
                return this.provider.getAndroidId();
            case 13:
                return this.provider.isCanUsePermissionRecordAudio();
            case 14:
                return this.provider.userPrivacyConfig();
            case 15:
                return this.provider.isCanUseMessage();
            default:
                // Unknown opcodes yield null, which the calling side's boolean methods cannot
                // unbox.
                return null;
        }
    }
    // Calling-side constructor: only the interface methods work on this instance.
    public ConfigProxy(Function inv) {
        this.dispatcher = inv;
    }
    public ConfigProxy(PrivacyProvider builder) {
        this.provider = builder;
    }
}
