/*
 * Lists devices by name and opens the live preview for the tapped one. onCreateView inflates the
 * root, finds the list and attaches an adapter given the presenter's names. It then shows loading
 * and asks the presenter to load devices, and onDataChanged hides loading and redraws the list. A
 * tap stores the device id in the presenter before starting XMMonitorActivity.
 */
package com.xm.activity.main.devlist.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xm.activity.base.XMBaseFragment;
import com.xm.activity.device.monitor.view.XMMonitorActivity;

import devicelist.DeviceListPresenter;
import device.list.DeviceListAdapter;
import devicelistview.DeviceListView;
import res.Id;
import res.Layout;

public class XMDeviceListFragment extends XMBaseFragment<DeviceListPresenter> implements DeviceListView {
    public DeviceListAdapter adapter;                          // 设备列表适配器
    public RecyclerView recyclerView;                          // 设备列表

    @Override
    public void onItemClick(View view, String devId, int position) {
        // 记录选中的设备
        presenter.setDeviceId(devId);
        // The id is stored before this call, so it is already set when the next screen is created.
        startDeviceActivity(XMMonitorActivity.class);
    }

    @Override
    public void onDataChanged() {
        dismissLoading();
        // Refreshes every row; no new data is handed to the adapter here.
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept in rootView, the field initViews searches. The view actually returned
        // comes from the base class's onCreateView.
        rootView = inflater.inflate(Layout.fragment_device_list, null);
        initViews();
        initAdapter();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public DeviceListPresenter createPresenter() {
        return new DeviceListPresenter(this);
    }

    /**
     * 初始化适配器Adapter
     */
    public final void initAdapter() {
        adapter = new DeviceListAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // Names are handed over before loading starts, so the list may be empty until
        // onDataChanged.
        adapter.setData(presenter.getNames());      // 传值到适配器
        showLoading();

        // 获取设备列表
        presenter.loadDevices();
    }

    /**
     * 初始化设备列表
     */
    public final void initViews() {
        recyclerView = rootView.findViewById(Id.device_list);
    }
}
