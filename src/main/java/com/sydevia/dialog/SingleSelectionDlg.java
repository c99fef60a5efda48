/*
 * Lets the user pick one string from a list and hands it to a listener on confirm. When no list
 * was passed, it shows two translated defaults. Tapping a row stores it in selectedItem and
 * redraws the list, and the adapter highlights the row matching selectedItem. Sure calls
 * OnSelectionListener with that value, while Cancel only dismisses.
 */
package com.sydevia.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseDialogFragment;

import java.util.ArrayList;

/**
 * 单项选择对话框
 */
public class SingleSelectionDlg extends BaseDialogFragment implements View.OnClickListener {

    public ListView optionListView;

    /**
     * Elements must be Strings, because they are cast to String both when drawn and when tapped.
     */
    public ArrayList items;
    public OnSelectionListener selectionListener;
    public SelectionAdapter adapter;

    /**
     * Stays null until a row is tapped or setSelectedItem is called, and Sure passes it on as it
     * is, null included.
     */
    public String selectedItem;

    public SingleSelectionDlg(ArrayList list) {
        items = list;
    }

    /**
     * With this constructor items stays null, so initList fills in the defaults.
     */
    public SingleSelectionDlg() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.SimpleDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dlg_single_selection, container, false);
        optionListView = rootView.findViewById(R.id.option_lv);
        rootView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        rootView.findViewById(R.id.tv_sure).setOnClickListener(this);
        initList();

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @SuppressWarnings("unchecked")
    public final void initList() {
        // Defaults are added only when no list was given at all; an empty list that was passed in
        // stays empty.
        if (items == null) {
            items = new ArrayList();
            items.add(FunSDK.TS("every_day"));
            items.add(FunSDK.TS("Only"));
        }
        adapter = new SelectionAdapter(getContext(), items);
        optionListView.setAdapter(adapter);
        optionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedItem = (String) adapter.getItem(position);
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Can be called before the view exists, because the adapter is refreshed only once initList
     * has created it.
     */
    public void setSelectedItem(String selectedItem) {
        this.selectedItem = selectedItem;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_sure:
                if (selectionListener != null) {
                    selectionListener.onSelected(selectedItem);
                }
                dismiss();
                break;
        }
    }

    public void setSelectionListener(OnSelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * An inner, non-static class, so getView can read the fragment's selectedItem and resources.
     */
    public class SelectionAdapter extends BaseAdapter {
        public LayoutInflater inflater;
        public ArrayList<String> items;

        public SelectionAdapter(Context context, ArrayList list) {
            inflater = LayoutInflater.from(context);
            items = list;
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items == null ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so rows are identified by position only.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_single_selection, parent, false);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Child views are looked up on every bind, so a recycled holder always points at the
            // current row's views.
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_left);
            holder.label = convertView.findViewById(R.id.tv_right);

            String text = (String) getItem(position);
            holder.label.setText(text);
            // The selected row gets the theme colour and the checked icon, and every other row is
            // reset to normal. The reset matters because row views are recycled.
            if (StringUtils.contrast(text, selectedItem)) {
                holder.label.setTextColor(getResources().getColor(R.color.theme_color));
                holder.icon.setImageResource(R.drawable.correct_sel);
            } else {
                holder.label.setTextColor(getResources().getColor(R.color.login_page_color));
                holder.icon.setImageResource(R.drawable.correct_nor);
            }

            return convertView;
        }

        public class ViewHolder {
            public ImageView icon;
            public TextView label;
        }
    }

    public interface OnSelectionListener {

        void onSelected(String item);
    }
}
