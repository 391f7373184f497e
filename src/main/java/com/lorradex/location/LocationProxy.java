/*
 * Passes the two coordinates of a LocationInfo through a Function using SparseArray messages. An
 * instance built from a Function forwards getLatitude and getLongitude as opcodes 1 and 2; one
 * built from a LocationInfo answers those opcodes in apply with boxed doubles.
 */
package com.lorradex.location;

import android.util.SparseArray;

import java.util.function.Function;

/**
 * Bridges a {@link LocationInfo} across a {@link Function} boundary: calls are encoded as
 * an opcode at key 0 of a {@link SparseArray} (1 = latitude, 2 = longitude).
 */
@com.lorradex.meta.ClassTag(ids = {0, 1, 601, 46})
public class LocationProxy implements LocationInfo, Function {
    public volatile LocationInfo location;
    public volatile Function dispatcher;
    @Override
    public double getLatitude() {
        SparseArray array = new SparseArray();
        array.put(0, 1);
        Object result = this.dispatcher.apply(array);
        // A null reply, as from an unknown opcode, throws NullPointerException on unboxing.
        return (Double)result;
    }
    @Override
    public double getLongitude() {
        SparseArray array = new SparseArray();
        array.put(0, 2);
        Object result = this.dispatcher.apply(array);
        return (Double)result;
    }
    @Override
    public Object apply(Object fun) {
        SparseArray args = (SparseArray) fun;
        // Example: {0: 2} returns location.getLongitude() boxed as a Double; any other opcode
        // returns null.
        switch((Integer)args.get(0)) {
            case 1:
                return this.location.getLatitude();
            case 2:
                return this.location.getLongitude();
            default:
                return null;
        }
    }
    public LocationProxy(Function inv) {
        this.dispatcher = inv;
    }
    public LocationProxy(LocationInfo builder) {
        this.location = builder;
    }
}
