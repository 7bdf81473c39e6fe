// Stand-in for TagFlowLayout's TagAdapter (com.zhy:flowlayout-lib, not served): the tags' data and views.
package com.zhy.view.flowlayout;

import android.view.View;
import java.util.Arrays;
import java.util.List;

/**
 * This stub keeps no pre-checked positions, unlike the library's TagAdapter.
 */
public abstract class TagAdapter<T> {
    private final List<T> datas;

    @SafeVarargs
    public TagAdapter(T... datas) {
        this.datas = Arrays.asList(datas);
    }

    public int getCount() {
        return datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    public void onSelected(int position, View view) {
    }

    public void unSelected(int position, View view) {
    }
}
