package androidx.base;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;

/**
 * A coroutine block (for {@link CoroutineHelper#s}): runs {@link #begin()} where it was launched, {@link #load()} on the IO dispatcher, then
 * {@link #apply(Object)} back where it was launched. A cancelled job applies nothing.
 * Each run works on a fresh {@link #copy}, as a suspend lambda does.
 */
public abstract class IoTask<T> extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    private int label;

    @SuppressWarnings("unchecked")
    protected IoTask(Continuation<?> completion) {
        super(2, (Continuation<Object>) completion);
    }

    /** Runs where the job was launched, before load. */
    protected void begin() {
    }

    /** Runs on the IO dispatcher. */
    protected abstract T load();

    /** Runs where the job was launched, with load's result. */
    protected abstract void apply(T result);

    /** The job ended without applying (cancelled, or load failed). */
    protected void ended() {
    }

    /** A fresh copy of this task that completes {@code completion}. */
    protected abstract IoTask<T> copy(Continuation<?> completion);

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public final Continuation<Unit> create(Object value, Continuation<?> completion) {
        return (Continuation) copy(completion);
    }

    @Override
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> completion) {
        return copy(completion).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected final Object invokeSuspend(Object result) {
        if (label == 0) {
            label = 1;
            begin();
            result = BuildersKt.withContext(Dispatchers.getIO(), (scope, c) -> load(), this);
            if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) return result;
        } else {
            try {
                ResultKt.throwOnFailure(result);
            } catch (RuntimeException | Error e) {
                ended();
                throw e;
            }
        }
        apply((T) result);
        return Unit.INSTANCE;
    }
}
