/*
 * Fetches one page of a source's category list on a single background thread and publishes it on
 * listResult from the main thread. Each getList call takes a number from requestSeq, and the
 * finished page is published only if no later getList or cancelRequests has moved the counter on,
 * so older answers are dropped. Type 1 sources answer in JSON, which is published as parsed, while
 * type 0 sources answer in XML, which xmlToJson maps to the same keys. Any failure comes back as
 * an object holding only "error".
 */
package com.github.tvbox.osc.viewmodel;

import android.os.Handler;
import android.os.Looper;
import android.util.Xml;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.github.tvbox.osc.bean.MovieSort;
import com.github.tvbox.osc.bean.SourceBean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads a source's lists. A category page is published on {@link #listResult} as the JSON APIs
 * give it ({@code page}, {@code pagecount}, {@code list} of {@code vod_id}, {@code vod_name},
 * {@code vod_pic}, {@code vod_remarks}, {@code vod_tag}); an XML API's page is turned into the
 * same form. A page that can't be had is published with {@code error} set. Only the latest
 * request's page is published: {@link #cancelRequests()} drops the ones under way.
 */
public class SourceViewModel extends ViewModel {
    /**
     * Holds the latest published page; observers see only pages from the newest request.
     */
    public final MutableLiveData<JSONObject> listResult = new MutableLiveData<>();
    /**
     * Incremented by each getList and each cancelRequests; a task publishes only while its own
     * number is still current.
     */
    public final AtomicInteger requestSeq = new AtomicInteger();
    /**
     * Shared by all instances; connect and read timeouts of 15 seconds each bound every fetch.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build();
    /**
     * One thread runs requests in call order, so a new request waits for any running one; the
     * older request still finishes but is not published.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void getList(SourceBean source, MovieSort.SortData sortData, int page) {
        // With calls numbered 4 then 5, the counter is already 5 when page 4 arrives, so page 4 is
        // dropped.
        final int seq = requestSeq.incrementAndGet();
        executor.execute(() -> {
            JSONObject result;
            try {
                result = fetchList(source, sortData.id, page);
            } catch (Exception e) {
                result = new JSONObject();
                try {
                    // String.valueOf turns a null message into the text "null", so the key is
                    // still put.
                    result.put("error", String.valueOf(e.getMessage()));
                } catch (Exception ignored) {
                }
            }
            final JSONObject published = result;
            mainHandler.post(() -> {
                // Checked on the main thread at publish time, so a cancel made after the fetch but
                // before this post still drops the page.
                if (seq == requestSeq.get()) listResult.setValue(published);
            });
        });
    }

    public void cancelRequests() {
        requestSeq.incrementAndGet();
    }

    @Override
    protected void onCleared() {
        // Moving the counter stops any post still queued from publishing; shutdownNow then
        // interrupts the running fetch and drops queued tasks.
        cancelRequests();
        executor.shutdownNow();
    }

    private static JSONObject fetchList(SourceBean source, String typeId, int page) throws Exception {
        int type = source.getType();
        // Only type 0 (XML) and type 1 (JSON) are handled; any other type becomes an error result.
        if (type != 0 && type != 1) {
            throw new UnsupportedOperationException("不支持的源类型 " + type);
        }
        String api = source.getApi();
        // An api without '?' gets "?ac=videolist&t=1&pg=2" for type id 1 and page 2; one that
        // already has '?' gets '&' instead.
        String url = api + (api.contains("?") ? "&" : "?") + "ac=videolist&t=" + typeId + "&pg=" + page;
        String body;
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            // A non-success status becomes an error; try-with-resources closes the response either
            // way.
            if (!response.isSuccessful()) throw new IllegalStateException("HTTP " + response.code());
            body = response.body().string();
        }
        return type == 1 ? new JSONObject(body) : xmlToJson(body);
    }

    /** An XML API's page: {@code <list page pagecount><video><id/><name/><pic/><note/><tag/></video>...</list>}. */
    private static JSONObject xmlToJson(String xml) throws Exception {
        // Walks the pull events while keeping two pieces of state: the video being built and the
        // child tag whose text is expected.
        JSONObject out = new JSONObject();
        JSONArray list = new JSONArray();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        JSONObject video = null;
        String field = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                String tag = parser.getName();
                if ("list".equals(tag)) {
                    // Attributes that are missing or not numbers become 0 through parseInt.
                    out.put("page", parseInt(parser.getAttributeValue(null, "page")));
                    out.put("pagecount", parseInt(parser.getAttributeValue(null, "pagecount")));
                } else if ("video".equals(tag)) {
                    video = new JSONObject();
                } else if (video != null) {
                    // Any tag inside a video becomes the current field, including tags the mapping
                    // below ignores.
                    field = tag;
                }
            } else if (event == XmlPullParser.TEXT && video != null && field != null) {
                // Maps the five known child tags to the JSON API's key names; text of any other
                // tag is dropped.
                String key = "id".equals(field) ? "vod_id" : "name".equals(field) ? "vod_name"
                        : "pic".equals(field) ? "vod_pic" : "note".equals(field) ? "vod_remarks"
                        : "tag".equals(field) ? "vod_tag" : null;
                if (key != null) video.put(key, parser.getText().trim());
            } else if (event == XmlPullParser.END_TAG) {
                // A video is added to the list only at its end tag, so an unclosed last video is
                // left out.
                if ("video".equals(parser.getName()) && video != null) {
                    list.put(video);
                    video = null;
                }
                // Clearing field on every end tag keeps the whitespace between children from
                // overwriting the field just read.
                field = null;
            }
        }
        out.put("list", list);
        return out;
    }

    /**
     * Null or non-numeric text gives 0, while " 3 " gives 3.
     */
    private static int parseInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
