package com.github.tvbox.osc.bean;

/**
 * A local video: a file on storage (path) or a document in a picked folder (path is its
 * content URI). The id is the media store's id where one is known, else 0.
 */
public class VideoInfo {
    private long id;
    private String path;
    private String displayName;
    private long size;
    private long dateModified;
    private boolean checked;

    public VideoInfo(long id, String path, String displayName, long size, long dateModified) {
        this.id = id;
        this.path = path;
        this.displayName = displayName;
        this.size = size;
        this.dateModified = dateModified;
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getDisplayName() {
        return displayName;
    }

    public long getSize() {
        return size;
    }

    public long getDateModified() {
        return dateModified;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
