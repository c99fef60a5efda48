/*
 * Shows the account's uploaded records in a vertical RecyclerView. createContentView builds the
 * adapter over two collections that the fragment and adapter share, records and selectedRecords,
 * and then calls reload. reload requests page 1 for the current user id. On success it clears the
 * selection and passes the returned list to the adapter's setList; on failure it only shows a
 * toast.
 */
package com.sydevia.activity.cloud_store.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.binding.UploadedRecordFragmentBinding;
import app.calrerio.UploadedRecordAdapter;
import app.network.ApiClient;
import app.network.MallApi;
import app.util.ToastUtils;

import com.mobile.base.BaseFragment;
import com.mobile.main.DataCenter;
import com.sydevia.data.ListData;
import com.sydevia.data.UploadedCalreRio;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;

import http.ApiResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/** The list of files already uploaded to the cloud; reload asks the server for it again. */
public class UploadedFragment extends BaseFragment {

    public UploadedRecordFragmentBinding binding;
    /**
     * Both collections go into the adapter's constructor, so the adapter and this fragment work on
     * the same objects, and final keeps those references fixed.
     */
    public final ArrayList<UploadedCalreRio> records = new ArrayList<>();
    /**
     * Emptied before each new list is handed to the adapter, so selections made on the previous
     * list do not carry over.
     */
    public final HashSet<UploadedCalreRio> selectedRecords = new HashSet<>();
    public UploadedRecordAdapter adapter;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = UploadedRecordFragmentBinding.inflate(inflater, container, false);
        adapter = new UploadedRecordAdapter(records, selectedRecords);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.recyclerView.setAdapter(adapter);
        // Runs only after the adapter exists; reload returns early while adapter is null, so a
        // call before createContentView does nothing.
        reload();
        return binding.getRoot();
    }

    public void reload() {
        if (adapter == null) {
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("uid", DataCenter.getUserId());
        // Only the first page is requested; this code never asks for later pages.
        params.put("page", 1);
        ApiClient.createService(MallApi.class).getUploadRecords(params)
                .enqueue(new RequestCallBack<BaseResponse<ListData<UploadedCalreRio>>>(getLifecycle()) {
                    @Override
                    public void onSuccess(ApiResponse<BaseResponse<ListData<UploadedCalreRio>>> response) {
                        ListData<UploadedCalreRio> data = response.body().getData();
                        selectedRecords.clear();
                        // When the server sends no data object, setList gets null rather than an
                        // empty list.
                        adapter.setList(data == null ? null : data.getList());
                    }

                    @Override
                    public void showError(String msg) {
                        ToastUtils.showMessage(msg);
                    }
                });
    }
}
