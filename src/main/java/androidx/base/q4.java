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
public final class q4 implements View.OnClickListener {
    private final AddedSitePushActivity activity;
    private final int kind;

    public q4(AddedSitePushActivity activity, int kind) {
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
        if (activity.busy || !activity.isConnected()) return;
        List<q5> sites = tn.X0(c6.a0(), new h4(0));
        if (sites.isEmpty()) {
            k52.d("还没有添加站点");
            return;
        }
        Set<q5> notPushed = new HashSet<>();
        for (q5 site : sites) if (!activity.handledUrls.contains(site.c)) notPushed.add(site);
        q71 dialog = new q71(activity);
        dialog.k = "选择要推送的站点";
        dialog.g.addAll(sites);
        dialog.i = site -> {
            q5 s = (q5) site;
            String label = AddedSiteActivity.siteLabel(s);
            return activity.handledUrls.contains(s.c) ? label + "（已推送）" : label;
        };
        dialog.l = "推送已选";
        dialog.m = true;
        dialog.q(notPushed);
        dialog.j = picked -> {
            push(new ArrayList<>((Set<q5>) (Set<?>) picked));
            return null;
        };
        dialog.show();
    }

    /** Reads the sites' scripts off the main thread, then sends them. */
    private void push(List<q5> sites) {
        activity.busy = true;
        new Thread(() -> {
            JSONArray array = new JSONArray();
            try {
                for (q5 site : sites) {
                    String content = new String(Files.readAllBytes(new File(site.c).toPath()), StandardCharsets.UTF_8);
                    array.put(new JSONObject().put("name", AddedSiteActivity.siteLabel(site)).put("group", site.f)
                            .put("file", new File(site.c).getName()).put("json", site.e).put("content", content));
                }
            } catch (IOException | JSONException e) {
                array = null;
            }
            JSONArray body = array;
            activity.runOnUiThread(() -> {
                activity.busy = false;
                if (body == null) {
                    k52.d("读不到站点文件");
                    return;
                }
                activity.sendToTv(new FormBody.Builder().add("do", "site").add("sites", body.toString()).build(),
                        "已推送 " + sites.size() + " 个站点到电视", () -> {
                            for (q5 site : sites) activity.handledUrls.add(site.c);
                        });
            });
        }).start();
    }
}
