/*
 * Holds the parts of layout/activity_added_site_edit: the JSON editor b, the read-only script view
 * c, the title bar d and the path label e. The constructor looks each one up by id once, so
 * callers read them as fields.
 */
package androidx.base;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.github.tvbox.osc.R;
import com.hjq.bar.TitleBar;

/** View binding of layout/activity_added_site_edit. */
public final class ActivityAddedSiteEditBinding implements ViewBinding {
    public final View a;
    /** The site's JSON config. */
    public final EditText b;
    /** The site's script, read only. */
    public final EditText c;
    public final TitleBar d;
    /** The file's path. */
    public final TextView e;

    private ActivityAddedSiteEditBinding(View root) {
        a = root;
        b = root.findViewById(R.id.et_json);
        c = root.findViewById(R.id.et_script);
        d = root.findViewById(R.id.title_bar);
        e = root.findViewById(R.id.tv_path);
    }

    /**
     * Inflates with no parent and attach false, so the returned root is not attached to any view
     * yet.
     */
    public static ActivityAddedSiteEditBinding inflate(LayoutInflater inflater) {
        return new ActivityAddedSiteEditBinding(inflater.inflate(R.layout.activity_added_site_edit, null, false));
    }

    @Override
    public View getRoot() {
        return a;
    }
}
