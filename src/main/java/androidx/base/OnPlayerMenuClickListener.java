package androidx.base;

/** Told of the player menu's buttons (the live screen's {@link LiveMenuClickListener}). */
public interface OnPlayerMenuClickListener {
}
