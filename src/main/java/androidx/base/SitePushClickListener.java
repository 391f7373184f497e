/*
 * Handles AddedSitePushActivity's taps: kind 0 finishes the activity, and any other kind pushes
 * sites. The push lists the stored sites in a MultiChoiceDialog and labels those whose path c is
 * already in handledUrls. On confirm, push reads each picked site's file on a worker thread, packs
 * them all into one JSON array and hands the form to sendToTv. The busy flag covers the time from
 * the start of reading until the result is back on the UI thread.
 */
package androidx.base;

import android.view.View;

import com.github.tvbox.osc.ui.activity.AddedSiteActivity;
import com.github.tvbox.osc.ui.activity.AddedSitePushActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.FormBody;

/**
 * AddedSitePushActivity's taps. kind 0: back; 1: check the sites to push (those not pushed yet
 * start checked) and send them to the TV in one form: do=site, sites = a JSON array of
 * {name, group, file, json, content}; they count as pushed once the TV took them.
 */
public final class SitePushClickListener implements View.OnClickListener {
    private final AddedSitePushActivity activity;
    private final int kind;

    public SitePushClickListener(AddedSitePushActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onClick(View v) {
        if (kind == 0) {
            activity.finish();
            return;
        }
        // Ignores taps while a push is still reading files, or when the activity reports no
        // connection.
        if (activity.busy || !activity.isConnected()) return;
        List<AddedSite> sites = KotlinCollections.X0(AddedSiteStore.a0(), new AddedSiteComparator(0));
        if (sites.isEmpty()) {
            AppToasts.d("还没有添加站点");
            return;
        }
        Set<AddedSite> notPushed = new HashSet<>();
        for (AddedSite site : sites) if (!activity.handledUrls.contains(site.c)) notPushed.add(site);
        MultiChoiceDialog dialog = new MultiChoiceDialog(activity);
        dialog.k = "选择要推送的站点";
        dialog.g.addAll(sites);
        dialog.i = site -> {
            AddedSite s = (AddedSite) site;
            String label = AddedSiteActivity.siteLabel(s);
            return activity.handledUrls.contains(s.c) ? label + "（已推送）" : label;
        };
        dialog.l = "推送已选";
        dialog.m = true;
        dialog.q(notPushed);
        dialog.j = picked -> {
            push(new ArrayList<>((Set<AddedSite>) (Set<?>) picked));
            return null;
        };
        dialog.show();
    }

    /** Reads the sites' scripts off the main thread, then sends them. */
    private void push(List<AddedSite> sites) {
        // Set before the thread starts, so a second tap is turned away by the busy check until the
        // UI-thread callback clears it.
        activity.busy = true;
        new Thread(() -> {
            JSONArray array = new JSONArray();
            try {
                for (AddedSite site : sites) {
                    String content = new String(Files.readAllBytes(new File(site.c).toPath()), StandardCharsets.UTF_8);
                    array.put(new JSONObject().put("name", AddedSiteActivity.siteLabel(site)).put("group", site.f)
                            .put("file", new File(site.c).getName()).put("json", site.e).put("content", content));
                }
            } catch (IOException | JSONException e) {
                // One unreadable file or JSON error discards the whole array, so nothing is sent
                // in part; with three picked sites and one missing file, only the error toast
                // shows.
                array = null;
            }
            // An effectively final copy, needed for use inside the lambda.
            JSONArray body = array;
            activity.runOnUiThread(() -> {
                activity.busy = false;
                if (body == null) {
                    AppToasts.d("读不到站点文件");
                    return;
                }
                activity.sendToTv(new FormBody.Builder().add("do", "site").add("sites", body.toString()).build(),
                        "已推送 " + sites.size() + " 个站点到电视", () -> {
                            // Sites are marked as pushed only by this runnable handed to sendToTv,
                            // not when the form is built.
                            for (AddedSite site : sites) activity.handledUrls.add(site.c);
                        });
            });
        }).start();
    }
}
