package androidx.base;

import android.net.Uri;

import com.orhanobut.hawk.Hawk;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The added sites: script files in a folder the user picked (Hawk added_site_folder). Each folder
 * inside it is a group; loose files form the group "未命名" (id ""). A site's name and saved JSON
 * config are kept in Hawk (added_site_meta, by the file's path). The lists are read from disk by
 * {@link #reload()} and after each change, which is then told to the listeners in {@link #c}.
 */
public final class AddedSiteStore {
    public static final String KEY_FOLDER = "added_site_folder";
    public static final String KEY_META = "added_site_meta";
    public static final String UNNAMED = "未命名";

    /** Told (on any thread) after the sites changed. */
    public static final CopyOnWriteArrayList<Runnable> c = new CopyOnWriteArrayList<>();
    /** Group of the site being edited, "" when none is. */
    public static String d = "";

    private static volatile List<AddedSite> sites = Collections.emptyList();
    private static volatile List<AddedSiteGroup> groups = Collections.emptyList();
    private static volatile String scannedFolder;

    private AddedSiteStore() {
    }

    /** Whether a folder was picked. */
    public static boolean B() {
        return X() != null;
    }

    public static File X() {
        String path = Hawk.get(KEY_FOLDER, "");
        return path.isEmpty() ? null : new File(path);
    }

    public static void setFolder(File folder) {
        Hawk.put(KEY_FOLDER, folder.getAbsolutePath());
        reload();
    }

    public static List<AddedSite> a0() {
        scanIfNeeded();
        return sites;
    }

    public static List<AddedSiteGroup> A() {
        scanIfNeeded();
        return groups;
    }

    /** The folder of a group that has one; null for "未命名", an unknown id, or null. */
    public static SiteGroupDir S(String groupId) {
        File folder = X();
        if (folder == null || groupId == null || groupId.isEmpty()) return null;
        File dir = new File(folder, groupId);
        return dir.isDirectory() ? new SiteGroupDir(groupId, dir) : null;
    }

    public static AddedSite u(String id) {
        for (AddedSite site : a0()) {
            if (site.a.equals(id)) return site;
        }
        return null;
    }

    /** The key of the default JSON config of a site. */
    public static String p(AddedSite site) {
        return "added_" + site.a.replaceAll("[^A-Za-z0-9]", "_");
    }

    /** The api of the default JSON config: the file's URL. */
    public static String g(String path) {
        return Uri.fromFile(new File(path)).toString();
    }

    private static void scanIfNeeded() {
        File folder = X();
        String path = folder == null ? null : folder.getAbsolutePath();
        if (path != null && !path.equals(scannedFolder)) reload();
    }

    /** Reads the folder's groups and sites from disk. */
    public static synchronized void reload() {
        File folder = X();
        ArrayList<AddedSite> foundSites = new ArrayList<>();
        ArrayList<AddedSiteGroup> foundGroups = new ArrayList<>();
        if (folder != null) {
            JSONObject meta = meta();
            boolean loose = false;
            File[] files = folder.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.getName().startsWith(".")) continue;
                    if (file.isDirectory()) {
                        foundGroups.add(new AddedSiteGroup(file.getName(), file.getName()));
                        File[] inner = file.listFiles();
                        if (inner == null) continue;
                        for (File site : inner) {
                            if (site.isFile() && !site.getName().startsWith(".")) foundSites.add(site(meta, file.getName(), site));
                        }
                    } else if (file.isFile()) {
                        loose = true;
                        foundSites.add(site(meta, "", file));
                    }
                }
            }
            if (loose) foundGroups.add(new AddedSiteGroup("", UNNAMED));
        }
        sites = foundSites;
        groups = foundGroups;
        scannedFolder = folder == null ? null : folder.getAbsolutePath();
    }

    private static AddedSite site(JSONObject meta, String group, File file) {
        JSONObject entry = meta.optJSONObject(file.getAbsolutePath());
        String id = group.isEmpty() ? file.getName() : group + "/" + file.getName();
        return new AddedSite(id, entry == null ? "" : entry.optString("name"), file.getAbsolutePath(),
                entry == null ? "" : entry.optString("json"), group);
    }

    private static JSONObject meta() {
        try {
            return new JSONObject(Hawk.get(KEY_META, "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private static void putMeta(String path, String name, String json) {
        JSONObject meta = meta();
        try {
            if (name == null) meta.remove(path);
            else meta.put(path, new JSONObject().put("name", name).put("json", json));
        } catch (JSONException ignored) {
        }
        Hawk.put(KEY_META, meta.toString());
    }

    /** Rereads the folder and tells the listeners. */
    public static void changed() {
        reload();
        for (Runnable listener : c) listener.run();
    }

    /** The folder files of a group go to: its own, or the picked folder for "未命名". */
    public static File groupDir(String groupId) {
        return groupId == null || groupId.isEmpty() ? X() : new File(X(), groupId);
    }

    /** Makes a group's folder; false when it exists already or can't be made. */
    public static boolean addGroup(String name) {
        File dir = new File(X(), name);
        if (dir.exists() || !dir.mkdirs()) return false;
        changed();
        return true;
    }

    /** Renames a group's folder, keeping its sites' names and configs; false when it can't. */
    public static boolean renameGroup(String groupId, String name) {
        SiteGroupDir group = S(groupId);
        File target = new File(X(), name);
        if (group == null || target.exists()) return false;
        List<AddedSite> moved = new ArrayList<>();
        for (AddedSite site : a0()) if (site.f.equals(groupId)) moved.add(site);
        if (!group.b.renameTo(target)) return false;
        for (AddedSite site : moved) {
            putMeta(site.c, null, null);
            putMeta(new File(target, new File(site.c).getName()).getAbsolutePath(), site.b, site.e);
        }
        changed();
        return true;
    }

    /** Deletes a group's folder; its sites become loose files ("未命名"). False when the folder stays. */
    public static boolean deleteGroup(String groupId) {
        SiteGroupDir group = S(groupId);
        if (group == null) return false;
        List<AddedSite> moved = new ArrayList<>();
        for (AddedSite site : a0()) if (site.f.equals(groupId)) moved.add(site);
        move(moved, "");
        // a file whose name a loose file has already stays, and so does its folder
        boolean deleted = group.b.delete();
        changed();
        return deleted;
    }

    /** Makes an empty script file for a new site in a group; null when it exists or can't be made. */
    public static AddedSite addSite(String groupId, String name) {
        File file = new File(groupDir(groupId), name.endsWith(".js") ? name : name + ".js");
        try {
            if (!file.createNewFile()) return null;
        } catch (Exception e) {
            return null;
        }
        putMeta(file.getAbsolutePath(), name, "");
        changed();
        return u(groupId.isEmpty() ? file.getName() : groupId + "/" + file.getName());
    }

    /** Moves sites into a group (files into its folder); returns how many moved. */
    public static int move(Collection<AddedSite> moving, String groupId) {
        File dir = groupDir(groupId);
        int count = 0;
        for (AddedSite site : moving) {
            File file = new File(site.c);
            File target = new File(dir, file.getName());
            if (site.f.equals(groupId) || target.exists() || !file.renameTo(target)) continue;
            putMeta(site.c, null, null);
            putMeta(target.getAbsolutePath(), site.b, site.e);
            count++;
        }
        changed();
        return count;
    }

    public static boolean deleteSite(AddedSite site) {
        boolean deleted = new File(site.c).delete();
        putMeta(site.c, null, null);
        changed();
        return deleted;
    }

    /** Saves a site's JSON config. */
    public static void saveJson(AddedSite site, String json) {
        putMeta(site.c, site.b, json);
        changed();
    }
}
