// Stand-in for TagFlowLayout (com.zhy:flowlayout-lib, not served): shows the adapter's tags in rows; a tap
// toggles a tag's selection, tells the adapter, and reports the selected positions to the listener.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import java.util.Set;
import java.util.TreeSet;

public class TagFlowLayout extends FlowLayout {
    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    private TagAdapter adapter;
    private OnSelectListener onSelectListener;
    private final Set<Integer> selected = new TreeSet<>();

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.onSelectListener = listener;
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(TagAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        selected.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View tag = adapter.getView(this, i, adapter.getItem(i));
            tag.setClickable(true);
            tag.setOnClickListener(v -> toggle(position, v));
            addView(tag);
        }
    }

    public Set<Integer> getSelectedList() {
        return new TreeSet<>(selected);
    }

    /**
     * This stub has no selection cap, unlike the library, which keeps to a maximum select count
     * and, when that is one, moves the selection to the tapped tag.
     */
    private void toggle(int position, View view) {
        if (selected.remove(position)) {
            view.setSelected(false);
            adapter.unSelected(position, view);
        } else {
            selected.add(position);
            view.setSelected(true);
            adapter.onSelected(position, view);
        }
        if (onSelectListener != null) onSelectListener.onSelected(getSelectedList());
    }
}
