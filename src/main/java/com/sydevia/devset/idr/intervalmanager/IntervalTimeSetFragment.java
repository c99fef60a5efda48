/*
 * Offers a fixed list of wake-up intervals, stored in minutes, and reports the chosen one to the
 * host activity through WakeUpCallback. The host sets the current value with setSelectedValue
 * before the view is built, and the adapter highlights the row whose minutes equal selectedValue.
 * Each row tap updates selectedValue, redraws the list and notifies the host at once. The confirm
 * button notifies again and pops the fragment, while the back button only pops.
 */
package com.sydevia.devset.idr.intervalmanager;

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
import com.mobile.base.BaseFragment;
import com.ui.controls.XTitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import wakeup.WakeUpCallback;

public class IntervalTimeSetFragment extends BaseFragment implements AdapterView.OnItemClickListener {


    public View rootView;
    public ListView listView;
    public TimeItemAdapter adapter;
    public List<HashMap<String, Object>> timeItems;
    /**
     * Interval in minutes. A value that matches no row, such as 0 or 90, leaves every row
     * unhighlighted.
     */
    public int selectedValue;

    public static IntervalTimeSetFragment newInstance() {
        return new IntervalTimeSetFragment();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_interval_time_set, container, false);

        listView = rootView.findViewById(R.id.interval_time_set_lv);

        XTitleBar titleBar = rootView.findViewById(R.id.interval_time_set_title);
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {
            @Override
            public void onLeftClick() {
                // Leaves without another callback; each earlier row tap has already reported its
                // value.
                getFragmentManager().popBackStack();
            }
        });

        titleBar.setRightIvClick(new XTitleBar.RightClickListener() {
            @Override
            public void onRightClick() {
                notifySelected();
                getFragmentManager().popBackStack();
            }
        });

        // Runs on every view creation, so a reused fragment instance gets a fresh list and
        // adapter.
        loadTimeItems();

        return rootView;
    }

    public final void loadTimeItems(){
        timeItems = new ArrayList<>();

        // Each name is the number directly followed by the localized label, the form the host
        // parses back into minutes. itemValue is the interval in minutes, so 4 hours is 240.
        HashMap<String, Object> item = new HashMap<>();
        item.put("itemName", 1 + FunSDK.TS("minute"));
        item.put("itemValue", 1);
        timeItems.add(item);

        item = new HashMap<>();
        item.put("itemName", 10 + FunSDK.TS("minute"));
        item.put("itemValue", 10);
        timeItems.add(item);

        item = new HashMap<>();
        item.put("itemName", 30 + FunSDK.TS("minute"));
        item.put("itemValue", 30);
        timeItems.add(item);

        item = new HashMap<>();
        item.put("itemName", 1 + FunSDK.TS("hour"));
        item.put("itemValue", 60);
        timeItems.add(item);

        item = new HashMap<>();
        item.put("itemName", 2 + FunSDK.TS("hour"));
        item.put("itemValue", 120);
        timeItems.add(item);

        item = new HashMap<>();
        item.put("itemName", 4 + FunSDK.TS("hour"));
        item.put("itemValue", 240);
        timeItems.add(item);

        item = new HashMap<>();
        item.put("itemName", 8 + FunSDK.TS("hour"));
        item.put("itemValue", 480);
        timeItems.add(item);

        item = new HashMap<>();
        item.put("itemName", 12 + FunSDK.TS("hour"));
        item.put("itemValue", 720);
        timeItems.add(item);

        item = new HashMap<>();
        item.put("itemName", 24 + FunSDK.TS("hour"));
        item.put("itemValue", 1440);
        timeItems.add(item);

        item = new HashMap<>();
        item.put("itemName", 48 + FunSDK.TS("hour"));
        item.put("itemValue", 2880);
        timeItems.add(item);

        adapter = new TimeItemAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    public final void notifySelected(){
        // Does nothing if the host does not implement WakeUpCallback.
        if(getActivity() instanceof WakeUpCallback){
            ((WakeUpCallback)getActivity()).onWakeUpResult(selectedValue);
        }
    }

    public void setSelectedValue(int selectedValue) {
        this.selectedValue = selectedValue;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // itemValue holds a boxed Integer, which the cast unboxes.
        selectedValue = (int) timeItems.get(position).get("itemValue");
        // The redraw moves the highlight to the new row before the host is told.
        adapter.notifyDataSetChanged();
        notifySelected();
    }

    public class TimeItemAdapter extends BaseAdapter{

        public LayoutInflater inflater;
        public TimeItemAdapter(){
            // Created inside createContentView, while the fragment is attached and getContext()
            // returns a value.
            inflater = LayoutInflater.from(getContext());
        }


        @Override
        public int getCount() {
            // Reports zero rows until loadTimeItems has run.
            return timeItems == null ? 0 : timeItems.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Recycles rows through the ViewHolder stored as the view's tag.
            if(convertView == null){
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_interval_time, parent, false);

                holder.nameText = convertView.findViewById(R.id.tv_left);
                holder.checkIcon = convertView.findViewById(R.id.iv_right);

                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            int value = (int) timeItems.get(position).get("itemValue");
            String name = (String) timeItems.get(position).get("itemName");
            holder.nameText.setText(name);
            // Both branches set the color and the icon, because a recycled row keeps the previous
            // row's state.
            if(value == selectedValue) {
                holder.nameText.setTextColor(getResources().getColor(R.color.theme_color));
                holder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                holder.nameText.setTextColor(getResources().getColor(R.color.black));
                holder.checkIcon.setVisibility(View.GONE);
            }

            return convertView;
        }
    }

    /**
     * Caches a row's label and check icon, so getView skips findViewById when a row is reused.
     */
    public class ViewHolder{
        public TextView nameText;
        public ImageView checkIcon;
    }
}
