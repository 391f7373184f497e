/*
 * Builds a file-system browser inside an AlertDialog. One Runnable rebuilds the list for the
 * current folder, and tapping a folder moves into it and runs that Runnable again. In folder mode
 * only folders are listed and the positive button returns the current one. Otherwise tapping a
 * matching file closes the dialog and returns that file. The rows and the entries list are rebuilt
 * together, so a list position indexes entries directly.
 */
package androidx.base;

import android.app.Activity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.jvm.functions.Function1;

/** A dialog that walks the folders on the device and picks one (or a file). */
public final class FolderPickerDialog {
    private FolderPickerDialog() {
    }

    /**
     * Opens the picker at start (its nearest existing parent). With pickFolder, "选择此文件夹"
     * hands the folder shown to onPicked; else a file with one of the extensions (any, when the
     * list is empty) is handed on when tapped.
     */
    public static AlertDialog a0(Activity activity, boolean pickFolder, List<String> extensions, File start, Function1<? super File, ?> onPicked) {
        File dir = start;
        while (dir != null && !dir.isDirectory()) dir = dir.getParentFile();
        if (dir == null) dir = new File("/");
        ListView list = new ListView(activity);
        // The lambdas cannot reassign a local variable, so the folder being shown is kept in a
        // one-element array.
        File[] current = {dir};
        List<File> entries = new ArrayList<>();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(dir.getAbsolutePath()).setView(list)
                .setNegativeButton("取消", null);
        if (pickFolder) builder.setPositiveButton("选择此文件夹", (d, w) -> onPicked.invoke(current[0]));
        // The dialog must exist before show runs, because show retitles it.
        AlertDialog dialog = builder.show();
        Runnable show = new Runnable() {
            @Override
            public void run() {
                entries.clear();
                File parent = current[0].getParentFile();
                // The parent comes first, labelled "..", and is left out at the root, where
                // getParentFile() is null.
                if (parent != null) entries.add(parent);
                // listFiles returns null for an unreadable folder; the list then holds only the
                // parent entry.
                File[] files = current[0].listFiles();
                if (files != null) {
                    Arrays.sort(files, (x, y) -> x.getName().compareToIgnoreCase(y.getName()));
                    for (File file : files) {
                        // Names starting with a dot are hidden, for both folders and files.
                        if (file.getName().startsWith(".")) continue;
                        if (file.isDirectory() || (!pickFolder && matches(file, extensions))) entries.add(file);
                    }
                }
                ArrayList<String> labels = new ArrayList<>();
                for (File file : entries) {
                    labels.add(file.equals(parent) ? ".." : file.isDirectory() ? file.getName() + "/" : file.getName());
                }
                list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, labels));
                dialog.setTitle(current[0].getAbsolutePath());
            }
        };
        list.setOnItemClickListener((parent, view, position, id) -> {
            File file = entries.get(position);
            if (file.isDirectory()) {
                current[0] = file;
                show.run();
            } else {
                dialog.dismiss();
                onPicked.invoke(file);
            }
        });
        show.run();
        return dialog;
    }

    private static boolean matches(File file, List<String> extensions) {
        // Matching ignores case, so "Film.MKV" matches ".mkv". An empty extension list accepts
        // every file.
        if (extensions.isEmpty()) return true;
        for (String ext : extensions) if (file.getName().toLowerCase().endsWith(ext.toLowerCase())) return true;
        return false;
    }
}
