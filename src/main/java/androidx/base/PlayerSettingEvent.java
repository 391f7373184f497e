package androidx.base;

/** A player setting changed: a which one. */
public final class PlayerSettingEvent {
    public enum Kind {
        LIVE_PLAYER_TYPE,
        RENDER,
        SCALE
    }

    public final Kind a;

    public PlayerSettingEvent(Kind a) {
        this.a = a;
    }
}
