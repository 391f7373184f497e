package androidx.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.github.tvbox.osc.R;

/** View binding of layout/activity_added_site. */
public final class ActivityAddedSiteBinding implements ViewBinding {
    public final View a;
    /** Buttons: b back, c reload, d folder, e remote, f add group, g rename group, h migrate, i add site, j help, k push, l delete group. */
    public final View b, c, d, e, f, g, h, i, j, k, l;
    /** Empty hint. */
    public final TextView m;
    /** The group shown's row. */
    public final View n;
    /** Group chips. */
    public final ViewGroup o;
    public final HorizontalScrollView p;
    public final RecyclerView q;
    /** The folder's row. */
    public final View r;
    public final TextView s;
    public final TextView t;

    private ActivityAddedSiteBinding(View root) {
        a = root;
        b = root.findViewById(R.id.btn_back);
        c = root.findViewById(R.id.btn_reload);
        d = root.findViewById(R.id.btn_folder);
        e = root.findViewById(R.id.btn_remote);
        f = root.findViewById(R.id.btn_add_group);
        g = root.findViewById(R.id.btn_rename_group);
        h = root.findViewById(R.id.btn_migrate);
        i = root.findViewById(R.id.btn_add_site);
        j = root.findViewById(R.id.btn_help);
        k = root.findViewById(R.id.btn_push);
        l = root.findViewById(R.id.btn_delete_group);
        m = root.findViewById(R.id.empty_view);
        n = root.findViewById(R.id.group_bar);
        o = root.findViewById(R.id.group_chips);
        p = root.findViewById(R.id.group_scroll);
        q = root.findViewById(R.id.recycler_view);
        r = root.findViewById(R.id.folder_bar);
        s = root.findViewById(R.id.tv_count);
        t = root.findViewById(R.id.tv_folder);
    }

    public static ActivityAddedSiteBinding inflate(LayoutInflater inflater) {
        return new ActivityAddedSiteBinding(inflater.inflate(R.layout.activity_added_site, null, false));
    }

    @Override
    public View getRoot() {
        return a;
    }
}
