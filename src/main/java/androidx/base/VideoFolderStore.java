package androidx.base;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.text.TextUtils;

import androidx.documentfile.provider.DocumentFile;

import com.github.tvbox.osc.bean.VideoFolder;
import com.github.tvbox.osc.bean.VideoInfo;
import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The local video library: storage folders found by walking shared storage (a folder is named
 * and keyed by its directory name, as a media bucket is), folders picked with the document
 * picker (custom folders, by tree URI), and the keys of the folders the user hid.
 * Keys: "fs:" + folder name for storage folders, "saf:" + tree URI for picked folders.
 */
public final class VideoFolderStore {
    public static final String KEY_HIDDEN = "local_hidden_folders";
    public static final String KEY_CUSTOM = "local_custom_folders";
    private static final String FILE_PREFIX = "fs:";
    private static final String SAF_PREFIX = "saf:";
    /** How deep the walk goes below the storage root. */
    private static final int MAX_DEPTH = 8;
    private static final Set<String> VIDEO_EXTENSIONS = new LinkedHashSet<>(java.util.Arrays.asList(
            "mp4", "mkv", "avi", "mov", "flv", "wmv", "ts", "m4v", "webm", "3gp", "rmvb", "rm", "mpg", "mpeg", "m2ts", "vob"));

    private VideoFolderStore() {
    }

    public static Set<String> getHiddenFolderKeys() {
        return new LinkedHashSet<>(Hawk.get(KEY_HIDDEN, new ArrayList<String>()));
    }

    public static void hideFolder(String key) {
        Set<String> keys = getHiddenFolderKeys();
        if (keys.add(key)) Hawk.put(KEY_HIDDEN, new ArrayList<>(keys));
    }

    public static void unhideFolder(String key) {
        Set<String> keys = getHiddenFolderKeys();
        if (keys.remove(key)) Hawk.put(KEY_HIDDEN, new ArrayList<>(keys));
    }

    public static boolean isFileKey(String key) {
        return key != null && key.startsWith(FILE_PREFIX);
    }

    /** Key of the storage folder named {@code name}. */
    public static String fileKey(String name) {
        return FILE_PREFIX + name;
    }

    /** Key of the picked folder {@code treeUri}. */
    public static String safKey(String treeUri) {
        return SAF_PREFIX + treeUri;
    }

    /** Whether {@code key} is among {@code hidden}; storage folder keys match ignoring case, as the list hides them. */
    public static boolean isHidden(Set<String> hidden, String key) {
        if (key == null) return false;
        if (hidden.contains(key)) return true;
        if (!isFileKey(key)) return false;
        for (String h : hidden) {
            if (isFileKey(h) && h.substring(FILE_PREFIX.length()).equalsIgnoreCase(key.substring(FILE_PREFIX.length()))) {
                return true;
            }
        }
        return false;
    }

    /** Tree URIs of the folders the user picked. */
    public static List<String> getCustomFolders() {
        return new ArrayList<>(Hawk.get(KEY_CUSTOM, new ArrayList<String>()));
    }

    public static void addCustomFolder(String treeUri) {
        List<String> folders = getCustomFolders();
        if (!folders.contains(treeUri)) {
            folders.add(treeUri);
            Hawk.put(KEY_CUSTOM, new ArrayList<>(folders));
        }
        // a folder picked again shows again
        unhideFolder(safKey(treeUri));
    }

    public static void removeCustomFolder(String treeUri) {
        List<String> folders = getCustomFolders();
        if (folders.remove(treeUri)) Hawk.put(KEY_CUSTOM, new ArrayList<>(folders));
    }

    public static boolean isVideo(String name) {
        int dot = name == null ? -1 : name.lastIndexOf('.');
        return dot >= 0 && VIDEO_EXTENSIONS.contains(name.substring(dot + 1).toLowerCase(Locale.ROOT));
    }

    /**
     * The folders to list, hidden ones left out: storage folders (when storage may be read) by
     * name, then the picked folders.
     */
    public static List<VideoFolder> loadFolders(Context context) {
        Set<String> hidden = getHiddenFolderKeys();
        List<VideoFolder> folders = new ArrayList<>();
        if (StoragePermission.isGranted()) {
            Map<String, List<VideoInfo>> buckets = new LinkedHashMap<>();
            for (VideoInfo video : scanStorage(null)) {
                String bucket = new File(video.getPath()).getParentFile().getName();
                List<VideoInfo> list = buckets.get(bucket);
                if (list == null) buckets.put(bucket, list = new ArrayList<>());
                list.add(video);
            }
            List<String> names = new ArrayList<>(buckets.keySet());
            Collections.sort(names, String.CASE_INSENSITIVE_ORDER);
            for (String name : names) {
                String key = fileKey(name);
                if (isHidden(hidden, key)) continue;
                List<VideoInfo> videos = buckets.get(name);
                sort(videos, false);
                folders.add(new VideoFolder(name, key, null, videos.size(), videos.get(0).getPath()));
            }
        }
        for (String treeUri : getCustomFolders()) {
            String key = safKey(treeUri);
            if (hidden.contains(key)) continue;
            List<VideoInfo> videos = listTree(context, treeUri);
            sort(videos, false);
            folders.add(new VideoFolder(treeName(context, treeUri), key, treeUri, videos.size(),
                    videos.isEmpty() ? null : videos.get(0).getPath()));
        }
        return folders;
    }

    /** The videos of the picked folder {@code safTreeUri}, or else of the storage folders named {@code bucketName}. */
    public static ArrayList<VideoInfo> loadVideos(Context context, String bucketName, String safTreeUri, boolean sortByName) {
        ArrayList<VideoInfo> videos = !TextUtils.isEmpty(safTreeUri)
                ? listTree(context, safTreeUri)
                : TextUtils.isEmpty(bucketName) || !StoragePermission.isGranted() ? new ArrayList<>() : scanStorage(bucketName);
        sort(videos, sortByName);
        return videos;
    }

    /** By name (ignoring case), or newest first. */
    public static void sort(List<VideoInfo> videos, boolean byName) {
        Comparator<VideoInfo> byDate = (a, b) -> Long.compare(b.getDateModified(), a.getDateModified());
        Comparator<VideoInfo> byTitle = (a, b) -> String.CASE_INSENSITIVE_ORDER.compare(a.getDisplayName(), b.getDisplayName());
        Collections.sort(videos, byName ? byTitle.thenComparing(byDate) : byDate.thenComparing(byTitle));
    }

    /** Video files on shared storage, in folders named {@code bucketName} (any folder when null). */
    private static ArrayList<VideoInfo> scanStorage(String bucketName) {
        ArrayList<VideoInfo> videos = new ArrayList<>();
        walk(Environment.getExternalStorageDirectory(), bucketName, 0, videos);
        return videos;
    }

    private static void walk(File dir, String bucketName, int depth, List<VideoInfo> out) {
        File[] files = dir.listFiles();
        if (files == null) return;
        boolean inBucket = bucketName == null || dir.getName().equalsIgnoreCase(bucketName);
        for (File file : files) {
            if (file.getName().startsWith(".")) continue;
            if (file.isDirectory()) {
                if (depth < MAX_DEPTH) walk(file, bucketName, depth + 1, out);
            } else if (inBucket && isVideo(file.getName())) {
                out.add(new VideoInfo(0, file.getAbsolutePath(), file.getName(), file.length(), file.lastModified()));
            }
        }
    }

    private static ArrayList<VideoInfo> listTree(Context context, String treeUri) {
        ArrayList<VideoInfo> videos = new ArrayList<>();
        try {
            DocumentFile root = DocumentFile.fromTreeUri(context, Uri.parse(treeUri));
            if (root != null) listDocuments(root, 0, videos);
        } catch (RuntimeException e) {
            // the folder is gone or its grant was revoked: it lists as empty
        }
        return videos;
    }

    private static void listDocuments(DocumentFile dir, int depth, List<VideoInfo> out) {
        for (DocumentFile file : dir.listFiles()) {
            String name = file.getName();
            if (name == null || name.startsWith(".")) continue;
            if (file.isDirectory()) {
                if (depth < MAX_DEPTH) listDocuments(file, depth + 1, out);
            } else if (isVideo(name)) {
                out.add(new VideoInfo(0, file.getUri().toString(), name, file.length(), file.lastModified()));
            }
        }
    }

    /** The picked folder's name: the provider's, else the last part of its document id. */
    public static String treeName(Context context, String treeUri) {
        Uri uri = Uri.parse(treeUri);
        try {
            DocumentFile root = DocumentFile.fromTreeUri(context, uri);
            if (root != null && !TextUtils.isEmpty(root.getName())) return root.getName();
        } catch (RuntimeException ignored) {
        }
        String id;
        try {
            id = DocumentsContract.getTreeDocumentId(uri);
        } catch (RuntimeException e) {
            id = uri.getLastPathSegment();
        }
        if (id == null) return treeUri;
        int cut = Math.max(id.lastIndexOf('/'), id.lastIndexOf(':'));
        return cut >= 0 && cut < id.length() - 1 ? id.substring(cut + 1) : id;
    }
}
