package androidx.base;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import kotlin.jvm.functions.Function1;

/**
 * A dialog to check several items: title k, items g shown by the label provider i, a button
 * with text l that hands the checked items (in list order) to j and closes; with m set, the
 * button works only while something is checked. p() shows the fields' current values.
 */
public final class MultiChoiceDialog extends Dialog {
    public String k = "";
    public final ArrayList<Object> g = new ArrayList<>();
    public Function1<Object, String> i;
    public String l = "确定";
    public boolean m;
    public Function1<Set<Object>, ?> j;
    private final Set<Object> checked = new LinkedHashSet<>();
    private final TextView title;
    public final ListView list;
    public final Button button;

    public MultiChoiceDialog(Activity activity) {
        super(activity);
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        box.setPadding(pad, pad, pad, pad);
        title = new TextView(activity);
        title.setTextSize(18);
        box.addView(title);
        list = new ListView(activity);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setOnItemClickListener((parent, view, position, id) -> {
            Object item = g.get(position);
            if (!checked.remove(item)) checked.add(item);
            p();
        });
        box.addView(list, new LinearLayout.LayoutParams(-1, 0, 1));
        button = new Button(activity);
        button.setOnClickListener(v -> {
            Set<Object> picked = new LinkedHashSet<>();
            for (Object item : g) if (checked.contains(item)) picked.add(item);
            dismiss();
            if (j != null) j.invoke(picked);
        });
        box.addView(button);
        setContentView(box, new ViewGroup.LayoutParams(-1, -2));
    }

    /** Checks these items (and only these). */
    public void q(Set<?> items) {
        checked.clear();
        checked.addAll(items);
        p();
    }

    public void p() {
        title.setText(k);
        ArrayList<String> labels = new ArrayList<>();
        for (Object item : g) labels.add(i == null ? String.valueOf(item) : i.invoke(item));
        if (list.getAdapter() == null || list.getAdapter().getCount() != labels.size()) {
            list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_multiple_choice, labels));
        }
        for (int n = 0; n < g.size(); n++) list.setItemChecked(n, checked.contains(g.get(n)));
        button.setText(checked.isEmpty() ? l : l + "（" + checked.size() + "）");
        button.setEnabled(!m || !checked.isEmpty());
    }
}
