package androidx.base;

import com.github.tvbox.osc.util.js.Async;
import com.whl.quickjs.wrapper.JSCallFunction;

/** A promise's callbacks for {@link Async}: 0 resolves its future, 1 rejects it. */
public final class JsPromiseCallback implements JSCallFunction {
    public final Async a;
    public final int b;

    public JsPromiseCallback(Async a, int b) {
        this.a = a;
        this.b = b;
    }

    @Override
    public Object call(Object... args) {
        return b == 0 ? Async.successHandler(a, args) : Async.errorHandler(a, args);
    }
}
