/*
 * Wraps a vertical RecyclerView inflated from a layout and fills it with ItemData pairs built from
 * parallel title and value arrays. The SelectListAdapter is created on the first initData call and
 * reused afterwards, and its selection callback is forwarded to whatever listener is set at that
 * moment. The getters and setters that touch the adapter do nothing, or return an empty string or
 * null, until data has been supplied.
 */
package com.xm.ui.widget.listselectitem.extra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xm.ui.widget.listselectitem.extra.data.ItemData;

import java.util.ArrayList;
import java.util.List;

import ui.selectlist.SelectListAdapter;

import app.res2.LayoutIds;
import app.res2.ViewIds;

/**
 * 类描述：多选取框
 */
public class ExtraSpinner<T> extends RelativeLayout {
    public RecyclerView                         recyclerView;
    public SelectListAdapter<T>                 adapter;
    public SelectListAdapter.OnItemSelectedListener itemListener;

    public ExtraSpinner(Context context) {
        this(context, null);
    }

    public ExtraSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public ExtraSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    public void initData(String[] titles, T[] data) {
        initDataAt(titles, data, 0);
    }

    /**
     * pos reaches setLayoutRes only when the adapter is first created; later calls just replace
     * the list.
     */
    public void initDataAt(String[] titles, T[] data, int pos) {
        // Mismatched lengths, e.g. two titles with three values, throw before anything is built or
        // changed.
        if (titles.length != data.length) {
            throw new RuntimeException("initData error: the length of keys is not same as the length of values");
        }
        List<ItemData<T>> dataList = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            dataList.add(new ItemData<>(titles[i], data[i]));
        }

        if (adapter == null) {
            adapter = new SelectListAdapter<>();
            adapter.setLayoutRes(pos);
            // The callback reads itemListener when it fires, so setOnExtraSpinnerItemListener may
            // be called before or after initData.
            adapter.setListener(new SelectListAdapter.OnItemSelectedListener() {
                @Override
                public void onItemSelected(int position, String title, Object data) {
                    if (itemListener!=null){
                        itemListener.onItemSelected(position,title,data);
                    }
                }
            });
            recyclerView.setAdapter(adapter);
        }
        adapter.setData(dataList);
    }

    public final void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(LayoutIds.view_extra_spinner, this, true);
        recyclerView = (RecyclerView) view.findViewById(ViewIds.rv_extra_spinner);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);

    }

    /**
     * Returns an empty string until initData has created the adapter.
     */
    public String getSelectedName() {
        String name = "";
        if (adapter != null) {
            name = adapter.getSelectedKey();
        }
        return name;
    }

    public T getSelectedValue() {
        T value = null;
        if (adapter != null) {
            value = adapter.getSelectedValue();
        }
        return value;
    }


    /**
     * Has no effect before initData creates the adapter.
     */
    public void setIsDarkMode(boolean value) {
        if (adapter!=null){
            adapter.setDarkMode(value);
        }
    }

    public void setOnExtraSpinnerItemListener(SelectListAdapter.OnItemSelectedListener listener) {
        this.itemListener = listener;
    }

    /**
     * Ignored before initData; otherwise the value is selected and the whole list is refreshed.
     */
    public void setValue(T value){
        if (adapter!=null){
            adapter.selectValue(value);
            adapter.notifyDataSetChanged();
        }
    }
}
