package androidx.base;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Space of a dp between a list's items (and, with edges, before the first and after the last). */
public final class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    public final int a;
    public final boolean b;

    public ItemSpacingDecoration(int a, boolean b) {
        this.a = a;
        this.b = b;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int space = Math.round(a * view.getResources().getDisplayMetrics().density);
        int pos = parent.getChildAdapterPosition(view);
        outRect.top = pos == 0 && b ? space : 0;
        outRect.bottom = pos == state.getItemCount() - 1 && !b ? 0 : space;
    }
}
