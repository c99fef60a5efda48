/*
 * Hosts two pages in a ViewPager2, an uploading list and an uploaded list, and only the two tab
 * views switch between them. initView wires the title bar's back and more-settings buttons, then
 * setupViewPager fills the fragments list and installs an adapter that serves those instances. A
 * page callback mirrors the current page into the tab and indicator selected states and the title.
 * It also asks the uploaded page to reload each time that page is shown.
 */
package com.sydevia.activity.cloud_store;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import app.base.BaseBindingActivity;

import com.lib.FunSDK;
import com.sydevia.activity.cloud_store.fragment.UploadFragment;
import com.sydevia.activity.cloud_store.fragment.UploadedFragment;
import com.sydevia.activity.cloud_store.viewmodel.UploadRecordViewModel;

import app.binding.UploadRecordBinding;

import java.util.ArrayList;

public final class UploadRecordActivity extends BaseBindingActivity<UploadRecordBinding, UploadRecordViewModel> {
    /**
     * Pages by position: 0 is UploadFragment and 1 is UploadedFragment. The adapter and the page
     * callback both read from this list, so its order defines the tabs.
     */
    public final ArrayList<Fragment> fragments = new ArrayList<>();

    public UploadRecordActivity() {
        super(UploadRecordInflater.INSTANCE, UploadRecordViewModel.class);
    }

    public static final void onUploadingTabClick(UploadRecordActivity uploadRecordActivity, View view) {
        uploadRecordActivity.getBinding().viewPager.setCurrentItem(0, true);
    }

    public static final void onUploadedTabClick(UploadRecordActivity uploadRecordActivity, View view) {
        uploadRecordActivity.getBinding().viewPager.setCurrentItem(1, true);
    }

    public static final void onMoreSettingClick(UploadRecordActivity uploadRecordActivity) {
        uploadRecordActivity.startActivity(new Intent(uploadRecordActivity, CloudMoreSettingActivity.class));
    }

    public static final void onBackClick(UploadRecordActivity uploadRecordActivity, View view) {
        uploadRecordActivity.finish();
    }

    public final ArrayList<Fragment> getFragments() {
        return this.fragments;
    }

    @Override
    public void initView() {
        getBinding().titleBar.setRightIvClick(() -> onMoreSettingClick(this));
        getBinding().titleBar.getLeftBtn().setOnClickListener(view -> onBackClick(this, view));
        setupViewPager();
    }

    /**
     * Appends to fragments without clearing it, so a second call would leave four entries and four
     * pages.
     */
    public final void setupViewPager() {
        this.fragments.add(new UploadFragment());
        this.fragments.add(new UploadedFragment());
        getBinding().viewPager.setAdapter(new FragmentStateAdapter(this) {
            @Override
            public Fragment createFragment(int position) {
                // Returns the prebuilt instance at that position rather than creating a new
                // fragment.
                return UploadRecordActivity.this.getFragments().get(position);
            }

            @Override
            public int getItemCount() {
                return UploadRecordActivity.this.getFragments().size();
            }
        });
        // With swiping off, pages change only through setCurrentItem from the two tab click
        // handlers.
        getBinding().viewPager.setUserInputEnabled(false);
        getBinding().viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Position 1 selects the uploaded tab and may reload it, and position 0 selects
                // the uploading tab. Any other position changes nothing.
                if (position != 0) {
                    if (position != 1) {
                        return;
                    }
                    UploadRecordActivity.this.getBinding().tvUploading.setSelected(false);
                    UploadRecordActivity.this.getBinding().ivIndexLeft.setSelected(false);
                    UploadRecordActivity.this.getBinding().tvUploaded.setSelected(true);
                    UploadRecordActivity.this.getBinding().ivIndexRight.setSelected(true);
                    UploadRecordActivity.this.getBinding().titleBar.setTitleText(FunSDK.TS("TR_CLOUD_Cloud_Disk_Upload_Record"));
                    // The reload is skipped unless the list really holds an UploadedFragment at
                    // position 1.
                    if (UploadRecordActivity.this.getFragments().size() <= 1 || !(UploadRecordActivity.this.getFragments().get(1) instanceof UploadedFragment)) {
                        return;
                    }
                    // FragmentStateAdapter adds each page under the tag "f" plus its item id,
                    // which by default equals the position. This lookup therefore finds the page-1
                    // fragment the pager actually holds.
                    Fragment fragment = UploadRecordActivity.this.getSupportFragmentManager().findFragmentByTag("f1");
                    // A null result, or a fragment not yet added because the pager has not created
                    // it, means no reload.
                    if (!(fragment instanceof UploadedFragment) || !fragment.isAdded()) {
                        return;
                    }
                    ((UploadedFragment) fragment).reload();
                    return;
                }
                UploadRecordActivity.this.getBinding().tvUploading.setSelected(true);
                UploadRecordActivity.this.getBinding().ivIndexLeft.setSelected(true);
                UploadRecordActivity.this.getBinding().tvUploaded.setSelected(false);
                UploadRecordActivity.this.getBinding().ivIndexRight.setSelected(false);
                UploadRecordActivity.this.getBinding().titleBar.setTitleText(FunSDK.TS("TR_CLOUD_Cloud_Disk_File_Transfer"));
            }
        });
        getBinding().tvUploading.setOnClickListener(view -> onUploadingTabClick(this, view));
        getBinding().tvUploaded.setOnClickListener(view -> onUploadedTabClick(this, view));
    }
}
