/*
 * Lists alarm push ringtones from RingtoneCatalog, plays a preview when a row is tapped, and saves
 * the highlighted one when the bottom button is pressed. The fragment builds RingAdapter from the
 * catalog's list and the saved index. The adapter owns the single Ringtone being previewed and the
 * current selectedIndex, and the button handler reads selectedIndex back when saving. Building the
 * adapter switches the audio mode to ringtone mode; onDestroyView stops any preview and then
 * switches the mode back to normal, so previews play in ringtone mode only while this screen
 * exists.
 */
package com.sydevia.fragment;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.mobile.base.BaseListFragment;
import com.mobile.main.MyApplication;
import com.ui.controls.ListSelectItem;
import com.ui.controls.XTitleBar;

import java.util.List;

import app.ringtone.RingtoneCatalog;
import app.ringtone.RingtonePlayer;

import app.media.RingtoneUtils.RingtoneItem;

/**
 * des 设备报警推送音乐相关设置
 */
public class SelectXMNotifyRingFragment extends BaseListFragment {

    public XTitleBar titleBar;

    public RingAdapter ringAdapter;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent, so the layout's root layout parameters are not applied from a
        // container here.
        View view = inflater.inflate(R.layout.fragment_ring_select, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Returning true consumes every touch that reaches the root view, so taps on empty areas
        // do not pass through to views lying behind this fragment.
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        titleBar = (XTitleBar) view.findViewById(R.id.xb_ring_select);
        titleBar.setLeftClick(new XTitleBar.LeftClickListener() {

            @Override
            public void onLeftClick() {
                getActivity().onBackPressed();
            }
        });

        view.findViewById(R.id.btn_ring_select_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Persists the highlighted row before leaving. selectedIndex is a ringtone's
                // getPosition() value, and selectRingtone receives it as is.
                RingtoneCatalog.getInstance(getActivity())
                               .selectRingtone(getActivity(), ringAdapter.selectedIndex);
                getActivity().onBackPressed();
            }
        });

        getListView().setDivider(null);
        // The index from getSavedRingIndex seeds selectedIndex, so the stored ringtone is
        // highlighted when the list first shows.
        ringAdapter = new RingAdapter(RingtoneCatalog.getInstance(getActivity())
                                                     .getRingtones(),
                                      RingtoneCatalog.getSavedRingIndex(getActivity()));
        setListAdapter(ringAdapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the last preview before the mode is reset. The adapter set MODE_RINGTONE when it
        // was built, and this line restores MODE_NORMAL.
        ringAdapter.stopPreview();
        AudioManager audioManager = (AudioManager) MyApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_NORMAL);
    }

    @Override
    public void onStop() {
        // Playback is also stopped here, so a preview does not keep sounding while the screen is
        // hidden.
        super.onStop();
        //在最后一次试听铃声的时候
        ringAdapter.stopPlayback();
    }

    public void onCancel(View v) {

        getActivity().onBackPressed();
    }

    public static final class RingAdapter extends BaseAdapter {

        public List<RingtoneItem> ringList;
        /**
         * Holds the getPosition() value of the highlighted ringtone, not its index in ringList.
         * getView compares each row's getPosition() with it.
         */
        public int selectedIndex;
        /**
         * The preview currently playing or last played. Each tap stops it before replacing it, so
         * this adapter sounds at most one preview at a time.
         */
        public Ringtone Ringtone;

        public RingAdapter(List<RingtoneItem> ringList, int selectedIndex) {
            super();

            this.ringList = ringList;

            this.selectedIndex = selectedIndex;

            AudioManager audioManager = (AudioManager) MyApplication.getInstance()
                                                                    .getSystemService(Context.AUDIO_SERVICE);
            // Ringtone mode is set as soon as the list is built, before any preview plays. The
            // fragment's onDestroyView resets it.
            audioManager.setMode(AudioManager.MODE_RINGTONE);
        }

        public void stopPlayback() {
            if (Ringtone != null) {
                Ringtone.stop();
            }
        }

        public void stopPreview() {

            if (Ringtone != null) {
                Ringtone.stop();
            }
        }

        @Override
        public int getCount() {

            // A null list shows as an empty list instead of throwing.
            return ringList == null ? 0 : ringList.size();
        }

        @Override
        public RingtoneItem getItem(int position) {

            return ringList.get(position);
        }

        @Override
        public long getItemId(int position) {

            // Row ids are simply list positions.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = null;
            // New rows get the click listener once. Recycled rows keep it, and only their tag and
            // contents are rebound below.
            if (convertView == null) {
                view = createItemView(parent);

                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // The tapped ring is looked up by its row index from the view tag set in
                        // getView, because a recycled view keeps this listener while showing
                        // different rows. selectedIndex holds its getPosition() value, not a place
                        // in ringList.
                        RingtoneItem ringItem = ringList.get((Integer) v.getTag());
                        selectedIndex = ringItem.getPosition();

                        // Redraws the visible rows so the highlight moves to the tapped ringtone
                        // at once.
                        notifyDataSetChanged();
                        // Stops the previous preview before a new one is created.
                        if (Ringtone != null) {
                            Ringtone.stop();
                        }

                        if (ringItem != null) {
                            Uri uri = null;

                            uri = Uri.parse(ringItem.getUri());

                            // If this leaves Ringtone null, the toast below is shown instead of
                            // playback.
                            Ringtone = RingtonePlayer.getInstance(v.getContext())
                                                     .createRingtone(uri);
                        }
                        if (Ringtone != null) {
                            Ringtone.play();
                        } else {
                            Toast.makeText(v.getContext(), FunSDK.TS("cannot_play"), Toast.LENGTH_SHORT)
                                 .show();
                        }

                    }
                });
            } else {
                view = convertView;
            }

            // The tag is refreshed on every bind, so the shared click listener always reads the
            // row this view currently shows.
            view.setTag(position);

            // The item layout's root must be a ListSelectItem, which createItemView also assumes.
            ListSelectItem item = (ListSelectItem) view;
            RingtoneItem bean = ringList.get(position);

            item.setTitle(bean.getTitle());

            // Example: with selectedIndex 3, only the row whose item has getPosition() 3 gets the
            // theme color and right image 1. Every other row is reset to the default color and
            // image 0, which also clears stale state on recycled views.
            if (bean.getPosition() == selectedIndex) {

                item.setTitleColor(view.getContext()
                                       .getResources()
                                       .getColor(R.color.theme_color));
                item.setRightImage(1);
            } else {
                item.setTitleColor(view.getContext()
                                       .getResources()
                                       .getColor(R.color.default_normal_text_color));
                item.setRightImage(0);
            }

            return view;
        }

        public final ListSelectItem createItemView(ViewGroup parent) {

            // Inflated with no parent, so parent is used only for its context.
            return (ListSelectItem) LayoutInflater.from(parent.getContext())
                                                  .inflate(R.layout.layout_ring_list_item, null);
        }

    }
}
