/*
 * A Function1 that routes on kind: 7 takes a folder page result for FolderBrowseActivity, 3 takes
 * a Boolean for a filter row's check mark, and any other kind throws. The folder path works on the
 * BrowsedFolder that pageQueue.d() returns: it updates that folder's c and d, adds the result's
 * items to pendingItems, and calls onBatchLoaded only when loading is false.
 */
package androidx.base;

import android.widget.CheckBox;

import com.github.tvbox.osc.ui.activity.FolderBrowseActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** A function handed a value; {@code kind} selects what it does. */
@SuppressWarnings("rawtypes")
public final class KindFunction implements Function1 {
    public final Object target;
    public final int kind;

    public KindFunction(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public Unit invoke(Object value) {
        switch (kind) {
            case 7:
                folderPageLoaded((FolderBrowseActivity) target, (JSONObject) value);
                return Unit.INSTANCE;
            case 3:
                // ContentFilterPushActivity: sets a filter row's (ItemContentFilterBinding) check mark
                ((CheckBox) ((ItemContentFilterBinding) target).b).setChecked((Boolean) value);
                return Unit.INSTANCE;
            default:
                throw new IllegalStateException("unknown kind " + kind);
        }
    }

    /** A page of the folder being browsed came: its items are queued and handed to the list in batches. */
    private static void folderPageLoaded(FolderBrowseActivity activity, JSONObject result) {
        // fetching is cleared before any early return, so it is false on every path out.
        activity.fetching = false;
        BrowsedFolder page = (BrowsedFolder) activity.pageQueue.d();
        if (page == null || result == null) return;
        JSONArray list = result.optJSONArray("list");
        // A missing or empty list shows the empty view when c is 1. Otherwise the result's "error"
        // text is toasted, and with no error key, finishLoading is called with true.
        if (list == null || list.length() == 0) {
            if (page.c == 1) {
                activity.showEmpty();
            } else if (result.has("error")) {
                AppToasts.d(result.optString("error"));
            } else {
                FolderBrowseActivity.finishLoading(page, true);
            }
            return;
        }
        if (page.c == 1) activity.hideLoading();
        // optInt gives 0 when pagecount is absent; c goes up by one before the items are queued.
        page.d = result.optInt("pagecount");
        page.c++;
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.optJSONObject(i);
            // Entries that are not JSON objects come back null from optJSONObject and are skipped.
            if (item != null) activity.pendingItems.add(item);
        }
        // While loading is true, a page that arrives only adds to pendingItems, and no second
        // onBatchLoaded call starts.
        if (!activity.loading) {
            activity.loading = true;
            activity.onBatchLoaded(activity.currentRequestId, activity.refreshCount, page);
        }
    }
}
