// Stand-in for QuickJS's (com.whl.quickjs, a native JS engine that can't be had) Java callback type:
// a Java function that JS code calls.
package com.whl.quickjs.wrapper;

public interface JSCallFunction {
    Object call(Object... args);
}
