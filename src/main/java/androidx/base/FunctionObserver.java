/*
 * Adapts a Kotlin function to a LiveData Observer. The kind chosen at construction decides how
 * each value is delivered, and only kind 0, which passes the value straight to the function, is
 * handled.
 */
package androidx.base;

import androidx.lifecycle.Observer;

import kotlin.jvm.functions.Function1;

/** An observer that hands each value to a function; {@code kind} selects how. */
public final class FunctionObserver implements Observer<Object> {
    public final int kind;
    @SuppressWarnings("rawtypes")
    public final Function1 function;

    @SuppressWarnings("rawtypes")
    public FunctionObserver(int kind, Function1 function) {
        this.kind = kind;
        this.function = function;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onChanged(Object value) {
        switch (kind) {
            case 0:
                function.invoke(value);
                return;
            // An unknown kind is accepted at construction and fails only when the first value
            // arrives.
            default:
                throw new IllegalStateException("unknown kind " + kind);
        }
    }
}
