package androidx.base;

/** Loads a video's detail info; a response for an older request is dropped. */
public class DetailInfoLoader {
    public int requestId;
    public String info;

    public void onResponse(int id, String body) {
        if (id == requestId) info = body;
    }
}
