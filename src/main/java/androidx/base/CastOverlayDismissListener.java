package androidx.base;

/** Told when a casting overlay goes: d(stopCasting) true when the cast was stopped on the TV too. */
public interface CastOverlayDismissListener {
    void d(boolean stopCasting);
}
