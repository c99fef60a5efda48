/*
 * Shows a dialog with a list of voice replies and routes list events to a VoiceReplyManager.
 * onCreateView builds the views and then fills the adapter from the manager. The manager is
 * created lazily by whichever of setVoiceReplyList, filterByKeyword or initData runs first, so
 * callers may pass data before the dialog has a view. Index callbacks from the adapter either open
 * the custom reply editor or play an entry while a loading dialog shows, and the item-checked
 * callback closes that dialog. An EventBus subscription, registered in initData and removed in
 * onDestroy, refreshes the list when a custom recording result arrives.
 */
package com.xm.device.idr.ui.voicereply.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.voicereply.VoiceReplyAdapter;

import app.callback.IndexListener;
import app.callback.ItemCallback;

import com.lib.FunSDK;
import com.ui.controls.ButtonCheck;
import com.xm.device.idr.entity.VoiceReplyBean;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import model.flag.ValueFlag;

import loading.LoadingDialog;

import app.voicereply2.VoiceReplyManager;

import org.greenrobot.eventbus.ThreadMode;

import res.Ids;
import res.Layouts;
import res.Styles;

public class VoiceReplyFragment extends DialogFragment implements ItemCallback, IndexListener {
    /**
     * Created on demand and shared by every entry point; it receives this fragment as its
     * callback.
     */
    public VoiceReplyManager model;

    public View rootView;

    public ButtonCheck titleBar;
    public TextView closeButton;
    public RecyclerView recyclerView;
    public VoiceReplyAdapter adapter;

    public OnDismissListener dismissListener;

    public VoiceReplyFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Drops the dialog title bar and applies the dialog style before any view is created.
        setStyle(DialogFragment.STYLE_NO_TITLE,Styles.voice_reply_dialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(Layouts.fragment_voice_reply,container,false);

        // initViews must run first, because initData uses the titleBar and recyclerView that
        // initViews looks up.
        initViews();
        initData();

        return rootView;

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if(dismissListener != null)
            dismissListener.onDismiss(dialog);
    }

    public final void initViews(){
        titleBar = (ButtonCheck) rootView.findViewById(Ids.voice_reply_title);
        closeButton = (TextView) rootView.findViewById(Ids.voice_reply_close);
        recyclerView = (RecyclerView) rootView.findViewById(Ids.voice_reply_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * May run before onCreateView; the list is then built in the manager, and initData picks it up
     * when it sets the adapter data.
     */
    public void setVoiceReplyList(List<VoiceReplyBean> replyList){
        if(model == null)
            model = new VoiceReplyManager(this);

        model.buildReplyList(replyList);
        if(adapter != null)
            adapter.setData(model.getReplyBeans());
    }

    /**
     * Registers with EventBus last, after the model exists, so receiverCustomizeResult can use
     * model without a null check.
     */
    public final void initData(){
        titleBar.setRightText(FunSDK.TS("TR_Voice_Reply"));
        adapter = new VoiceReplyAdapter(this);
        recyclerView.setAdapter(adapter);

        if(model == null)
            model = new VoiceReplyManager(this);

        adapter.setData(model.getReplyBeans());

        EventBus.getDefault().register(this);
    }

    /**
     * Asks the manager to open the custom reply editor for the item at index; it is ignored until
     * a manager exists.
     */
    @Override
    public void onIndexReset(int index) {
        if(model == null)
            return;
        model.openEditCustomize(index);
    }

    /**
     * 播放标签语音
     */
    @Override
    public void onIndexChanged(int index) {
        if(model == null)
            return;
        // The loading dialog stays up until onItemChecked dismisses it.
        LoadingDialog.getInstance(getContext()).show();
        model.playSpecifyAudio(index);

    }

    /**
     * Only closes the loading dialog shown by onIndexChanged; position and isChecked are not read.
     */
    @Override
    public void onItemChecked(int position, boolean isChecked) {
        LoadingDialog.getInstance(getContext()).dismiss();
    }

    /**
     * Hands the device id to the manager; no filtering happens in this class.
     */
    public void filterByKeyword(String devId){
        if(model == null)
            model = new VoiceReplyManager(this);

        model.setDevId(devId);
    }

    public interface OnDismissListener{
        void onDismiss(DialogInterface dialog);
    }

    public void setOnDismissListener(OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Delivered on the main thread so the adapter can be updated directly; events with a null or
     * disabled flag are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiverCustomizeResult(ValueFlag valueFlag){
        if(valueFlag != null && valueFlag.isEnabled()){
            model.setCustomizeHaveFile(true);
            if(adapter != null)
                adapter.setData(model.getReplyBeans());
        }

    }
}
