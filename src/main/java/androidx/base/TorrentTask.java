package androidx.base;

import java.io.File;

/** A torrent's file to play: the .torrent file and the index of the file inside it. */
public final class TorrentTask {
    public final File torrentFile;
    public final int fileIndex;
    public final String fileName;

    public TorrentTask(File torrentFile, int fileIndex, String fileName) {
        this.torrentFile = torrentFile;
        this.fileIndex = fileIndex;
        this.fileName = fileName;
    }
}
