/*
 * Builds a checklist of content filter words on a TV remote screen. loadFilters takes the sort and
 * search filter strings from intent extras, falling back to ContentFilterStore, and wraps each
 * word returned by ContentFilterStore.c in a ContentFilterWord. The keys of those words seed
 * selectedKeys on the first load and afterwards only prune it. The rows are then rebuilt as a sort
 * section followed by a search section, and each row registers its check-mark callback in
 * checkBindings. refreshCheckStates uses those callbacks to redraw the marks from selectedKeys
 * without inflating the rows again.
 */
package com.github.tvbox.osc.ui.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.base.ContentFilterStore;
import androidx.base.ItemContentFilterBinding;
import androidx.base.EmptyList;
import androidx.base.KindFunction;
import androidx.base.ValuePair;
import androidx.base.ContentFilterPushClickListener;
import androidx.base.ContentFilterWord;
import androidx.base.ActivityContentFilterPushBinding;
import androidx.base.FilterWordClickListener;
import androidx.base.KotlinCollections;

import com.github.tvbox.osc.R;
import com.github.tvbox.osc.base.BaseTvRemoteActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ContentFilterPushActivity extends BaseTvRemoteActivity<ActivityContentFilterPushBinding> {

    /**
     * Keys of the checked words; the first load fills it with every current key, and later loads
     * only narrow it to keys still present.
     */
    public final HashSet<String> selectedKeys = new HashSet<>();
    public List<ContentFilterWord> filters = EmptyList.INSTANCE;
    /**
     * Set by the first loadFilters, so the reload in onResume keeps the user's choices instead of
     * checking everything again.
     */
    public boolean initialized;

    // Pairs of filter key and the callback that updates its check mark
    public final ArrayList<ValuePair<String, Function1<Boolean, Unit>>> checkBindings = new ArrayList<>();

    @Override
    public boolean shouldShowHint() {
        return true;
    }

    @Override
    public String getTipText() {
        return "电视在内容过滤里打开扫码填写，再点这里「扫一扫」。";
    }

    @Override
    public TextView getTitleView() {
        return getBinding().e.b;
    }

    @Override
    public TextView getSubtitleView() {
        return getBinding().e.c;
    }

    @Override
    public TextView getActionView() {
        return getBinding().e.d;
    }

    @Override
    public TextView getExtraView() {
        return getBinding().e.e;
    }

    @Override
    public void init() {
        // The integer picks which action ContentFilterPushClickListener runs; 0 goes on the title
        // bar's left view and 1 to 3 on buttons b, c and d.
        getBinding().f.getLeftView().setOnClickListener(new ContentFilterPushClickListener(this, 0));
        initRemotePanel();
        getBinding().b.setOnClickListener(new ContentFilterPushClickListener(this, 1));
        getBinding().c.setOnClickListener(new ContentFilterPushClickListener(this, 2));
        getBinding().d.setOnClickListener(new ContentFilterPushClickListener(this, 3));
        loadFilters();
    }

    @Override
    public void onResume() {
        super.onResume();
        loadFilters();
    }

    public void loadFilters() {
        // An extra that is present wins over the stored value, even when it holds null; a null
        // string becomes "" before ContentFilterStore.c sees it.
        String filterSort = getIntent().hasExtra("filter_sort")
                ? getIntent().getStringExtra("filter_sort")
                : ContentFilterStore.g();
        String filterSearch = getIntent().hasExtra("filter_search")
                ? getIntent().getStringExtra("filter_search")
                : ContentFilterStore.f();
        ArrayList<ContentFilterWord> sortFilters = new ArrayList<>();
        for (String word : ContentFilterStore.c(filterSort != null ? filterSort : "")) {
            // true marks a sort word and false a search word; addFilterSection groups rows by this
            // flag.
            sortFilters.add(new ContentFilterWord(true, word));
        }
        ArrayList<ContentFilterWord> searchFilters = new ArrayList<>();
        for (String word : ContentFilterStore.c(filterSearch != null ? filterSearch : "")) {
            searchFilters.add(new ContentFilterWord(false, word));
        }
        List<ContentFilterWord> merged = KotlinCollections.U0(searchFilters, sortFilters);
        filters = merged;
        ArrayList<String> keys = new ArrayList<>();
        for (ContentFilterWord filter : merged) {
            keys.add(filter.a());
        }
        // Collapsing into a set means duplicate keys count once.
        HashSet<String> currentKeys = KotlinCollections.a1(keys);
        if (!initialized) {
            selectedKeys.clear();
            selectedKeys.addAll(currentKeys);
            initialized = true;
        } else {
            // Words that vanished lose their check, and words that appear after the first load
            // start unchecked: selected {x, y} with new keys {y, z} leaves {y}.
            selectedKeys.retainAll(currentKeys);
        }
        boolean isEmpty = filters.isEmpty();
        getBinding().g.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        getBinding().g.setText(isEmpty ? "还没有可推送的过滤词" : "");
        LinearLayout container = getBinding().h;
        // Views and checkBindings are cleared together so that no stored callback points at a
        // removed row.
        container.removeAllViews();
        checkBindings.clear();
        // The sort section always comes first, whatever order the merged list has.
        addFilterSection(container, true);
        addFilterSection(container, false);
    }

    public void addFilterSection(LinearLayout container, boolean sort) {
        List<ContentFilterWord> sectionFilters = new ArrayList<>();
        for (ContentFilterWord filter : filters) {
            // Field a is the sort flag given to the ContentFilterWord constructor, unlike a(), which yields the
            // key.
            if (filter.a == sort) {
                sectionFilters.add(filter);
            }
        }
        // A section with no words adds nothing, not even its header.
        if (sectionFilters.isEmpty()) {
            return;
        }

        TextView header = new TextView(this);
        header.setText(sort ? "分类筛选" : "搜索过滤");
        header.setTextColor(getColor(R.color.text_sub_foreground));
        header.setTextSize(13);
        header.setPadding(dpToPx(4), dpToPx(12), dpToPx(4), dpToPx(2));
        container.addView(header);

        for (ContentFilterWord filter : sectionFilters) {
            ItemContentFilterBinding itemBinding = ItemContentFilterBinding.inflate(getLayoutInflater(), container, false);
            itemBinding.e.setText(filter.b);
            // Only text view e, which shows the word's text b, stays visible; d and c are hidden.
            itemBinding.d.setVisibility(View.GONE);
            itemBinding.c.setVisibility(View.GONE);
            // This callback draws the row's check mark for a given state; it is applied once now
            // and kept for refreshCheckStates.
            Function1<Boolean, Unit> apply = new KindFunction(itemBinding, 3);
            apply.invoke(selectedKeys.contains(filter.a()));
            checkBindings.add(new ValuePair<>(filter.a(), apply));

            // The listener gets both the word and its check-mark callback.
            itemBinding.a.setOnClickListener(new FilterWordClickListener(3, this, filter, apply));
            itemBinding.b.setContentDescription(filter.b);
            container.addView(itemBinding.a);
        }
    }

    /**
     * Redraws every row from selectedKeys; rows from before the last loadFilters are gone because
     * checkBindings was cleared then.
     */
    public void refreshCheckStates() {
        for (ValuePair<String, Function1<Boolean, Unit>> binding : checkBindings) {
            binding.component2().invoke(selectedKeys.contains(binding.component1()));
        }
    }

    public int dpToPx(int dp) {
        // The cast truncates: 12dp at density 2.75 gives 33px, and 4dp at 1.5 gives 6px.
        return (int) (dp * getResources().getDisplayMetrics().density);
    }
}
