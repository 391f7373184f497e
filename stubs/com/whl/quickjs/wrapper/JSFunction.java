// Stand-in for QuickJS's (com.whl.quickjs, a native JS engine that can't be had) JS function:
// here its body is a Java function; call runs it, release frees the handle (calling it afterwards
// fails, as calling a freed handle would).
package com.whl.quickjs.wrapper;

public class JSFunction extends JSObject {
    final JSCallFunction body;
    private boolean released;

    public JSFunction(JSCallFunction body) {
        this.body = body;
    }

    public Object call(Object... args) {
        if (released) throw new IllegalStateException("function released");
        return body.call(args);
    }

    public void release() {
        released = true;
    }
}
