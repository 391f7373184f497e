package androidx.base;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/** Small app-wide actions. kind 1: the storage access was declined. */
public final class AppAction implements Function0<Unit> {
    private final int kind;

    public AppAction(int kind) {
        this.kind = kind;
    }

    @Override
    public Unit invoke() {
        if (kind == 1) AppToasts.d("没有文件访问权限，读不到站点文件夹");
        return Unit.INSTANCE;
    }
}
