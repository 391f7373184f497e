package androidx.base;

/** MpvPlayer's steps on the main thread: 1 goes on with a start of the given generation. */
public final class MpvPlayerTask implements Runnable {
    public final MpvPlayer player;
    public final int generation;
    public final int kind;

    public MpvPlayerTask(MpvPlayer player, int generation, int kind) {
        this.player = player;
        this.generation = generation;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1 && generation == player.hwdecGeneration) player.prepareAsync();
    }
}
