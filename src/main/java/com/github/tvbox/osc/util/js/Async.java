/*
 * Calls a named method on a QuickJS object and exposes its result as a CompletableFuture. A plain
 * return value completes the future at once, while an object with a then function is treated as a
 * promise: two JsPromiseCallback instances are handed to then and catch, and settle the future
 * through successHandler or errorHandler. Every fetched JSFunction is released after its call.
 */
package com.github.tvbox.osc.util.js;

import androidx.base.JsPromiseCallback;

import com.whl.quickjs.wrapper.JSCallFunction;
import com.whl.quickjs.wrapper.JSFunction;
import com.whl.quickjs.wrapper.JSObject;

import java.util.concurrent.CompletableFuture;

/**
 * Async 用于将 JS Promise 转为 CompletableFuture
 * <p>
 * 管理异步函数执行，提供Promise转CompletableFuture功能
 * 支持异常处理：JS Promise的reject会被Java Future捕获
 */
public class Async {
    private final CompletableFuture<Object> future = new CompletableFuture<>();
    private final JSCallFunction success = new JsPromiseCallback(this, 0);

    private final JSCallFunction error = new JsPromiseCallback(this, 1);

    private Async() {
    }

    /**
     * Static entry points take the instance explicitly, giving code outside the class a route to
     * the private resolve and reject methods.
     */
    public static Object errorHandler(Async async, Object[] p) {
        return async.rejectWith(p);
    }

    public static Object successHandler(Async async, Object[] p) {
        return async.resolveWith(p);
    }

    private void call(JSFunction jsFunction, Object[] args) {
        try {
            Object result = jsFunction.call(args);
            // Any JSObject goes to then, which completes with the object itself when it has no
            // then function.
            if (result instanceof JSObject) {
                then((JSObject) result);
            } else {
                future.complete(result);
            }
        } catch (Throwable e) {
            // The finally block releases the function even when the call throws.
            future.completeExceptionally(e);
        } finally {
            jsFunction.release();
        }
    }

    private void consume(JSFunction fun, JSCallFunction next) {
        if (fun == null) return;
        try {
            // Passes the Java callback as the only argument, so this runs promise.then(success)
            // and promise.catch(error).
            fun.call(next);
        } finally {
            fun.release();
        }
    }

    private Object resolveWith(Object[] p) {
        // Resolves with the first argument only, or null when there is none.
        Object res = p != null && p.length > 0 ? p[0] : null;
        future.complete(res);
        return null;
    }

    private Object rejectWith(Object[] p) {
        // A missing or null rejection value becomes an Exception with an empty message.
        String res = p != null && p.length > 0 && p[0] != null ? p[0].toString() : "";
        future.completeExceptionally(new Exception(res));
        return null;
    }

    public static CompletableFuture<Object> run(JSObject obj, String method, Object[] args) {
        // A fresh instance per run keeps each future separate.
        return new Async().call(obj, method, args);
    }

    private void then(JSObject promise) {
        JSFunction then = promise.getJSFunction("then");
        if (then == null) {
            future.complete(promise);
            return;
        }
        consume(then, success);
        consume(promise.getJSFunction("catch"), error);
    }

    private CompletableFuture<Object> call(JSObject context, String method, Object[] args) {
        JSFunction fun = context.getJSFunction(method);
        // A missing method completes with null instead of failing.
        if (fun == null) {
            future.complete(null);
        } else {
            call(fun, args);
        }
        return future;
    }
}
