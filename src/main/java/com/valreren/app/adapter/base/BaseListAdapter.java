package com.valreren.app.adapter.base;

import android.content.Context;
import android.widget.BaseAdapter;

import com.valreren.app.application.ValrerenContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Base of the list adapters: holds the items, keeps them ordered by executeCompare and leaves
 * getView to the subclass.
 */
public abstract class BaseListAdapter extends BaseAdapter {

    protected Context context;
    protected ValrerenContext valrerenContext;
    protected List items = new ArrayList();

    public BaseListAdapter(Context context) {
        this.context = context;
        this.valrerenContext = ValrerenContext.getInstance();
    }

    /**
     * The items are copied, so the caller's list is never reordered; a null list empties the
     * adapter.
     */
    public void setItems(List<?> items) {
        this.items = items != null ? new ArrayList<Object>(items) : new ArrayList<Object>();
        sort();
    }

    /**
     * Collections.sort is stable, so items that compare equal keep the order they were given in.
     */
    public void sort() {
        Collections.sort((List<Object>) items, new Comparator<Object>() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return executeCompare(lhs, rhs);
            }
        });
    }

    /**
     * Treats every pair as equal, which keeps the given order; subclasses override it to sort.
     */
    protected int executeCompare(Object lhs, Object rhs) {
        return 0;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
