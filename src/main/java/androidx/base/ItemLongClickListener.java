package androidx.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A list item was long-clicked; true when the click was used. */
public interface ItemLongClickListener {
    boolean onItemLongClick(RecyclerView.Adapter<?> adapter, View view, int position);
}
