/*
 * Shows the list i of AddedSite entries, one item_added_site row each. It forwards row actions to
 * the four callbacks given at construction, each called with the row's site: a tap, a long press,
 * and the migrate and delete buttons. The adapter changes no data itself.
 */
package androidx.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.tvbox.osc.R;
import com.github.tvbox.osc.ui.activity.AddedSiteActivity;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

/** The added sites' list (i): a tap opens, a long press copies the path, buttons migrate and delete. */
public final class AddedSiteAdapter extends RecyclerView.Adapter<AddedSiteAdapter.Holder> {
    public final ArrayList<AddedSite> i = new ArrayList<>();
    private final Function1<Object, ?> onOpen, onLongPress, onMigrate, onDelete;

    public AddedSiteAdapter(Function1<Object, ?> onOpen, Function1<Object, ?> onLongPress, Function1<Object, ?> onMigrate, Function1<Object, ?> onDelete) {
        this.onOpen = onOpen;
        this.onLongPress = onLongPress;
        this.onMigrate = onMigrate;
        this.onDelete = onDelete;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_added_site, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        AddedSite site = i.get(position);
        holder.name.setText(AddedSiteActivity.siteLabel(site));
        // The second line is the site's id alone when KotlinStrings.l0 holds for its saved config
        // e; otherwise the id is followed by " · 已配置", as in "tv/a.js · 已配置".
        holder.info.setText(KotlinStrings.l0(site.e) ? site.a : site.a + " · 已配置");
        // Listeners are set again on every bind, so a recycled holder calls back with the site now
        // at its position, not the one it showed before.
        holder.itemView.setOnClickListener(v -> onOpen.invoke(site));
        holder.itemView.setOnLongClickListener(v -> {
            onLongPress.invoke(site);
            // Returning true consumes the long press, so no click is delivered after it.
            return true;
        });
        holder.migrate.setOnClickListener(v -> onMigrate.invoke(site));
        holder.delete.setOnClickListener(v -> onDelete.invoke(site));
    }

    @Override
    public int getItemCount() {
        return i.size();
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        public final TextView name, info;
        public final View migrate, delete;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.tv_name);
            info = view.findViewById(R.id.tv_info);
            migrate = view.findViewById(R.id.btn_migrate);
            delete = view.findViewById(R.id.btn_delete);
        }
    }
}
