package androidx.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A list item (or, for child clicks, a view in it) was clicked. */
public interface ItemClickListener {
    void onItemClick(RecyclerView.Adapter<?> adapter, View view, int position);
}
