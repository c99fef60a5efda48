/*
 * Shows a searchable country list and returns the country the user picks to the calling screen.
 * CountryPresenter loads the countries and filters them as the user types, and publishes each
 * result through LiveData, whose observer swaps the rows into countryList. The country passed in
 * under the "countryItem" extra is highlighted. Tapping a row returns it at once, or only after a
 * confirmation dialog when the presenter reports a different country number. Returning binds the
 * region, switches the push address, posts AddressChangeEvent and finishes with RESULT_OK.
 */
package com.sydevia.activity.account.select;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cz.czeye.R;
import com.lib.FunSDK;
import com.xm.csee.databinding.ActivitySelectCountryBinding;
import com.sydevia.data.AddressChangeEvent;
import com.sydevia.data.CountryItem;
import com.sydevia.dialog.AppDialogs;
import com.sydevia.widget.SimpleTextWatcher;

import app.base.BaseBindingActivity;
import country.CountryPresenter;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;
import org.greenrobot.eventbus.EventBus;
import util.PushManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class SelectCountryActivity extends BaseBindingActivity<ActivitySelectCountryBinding, CountryPresenter> {


    /**
     * Backing list shared with the adapter; updateCountryList replaces its contents in place, so
     * the adapter keeps pointing at the same list object.
     */
    public final ArrayList<CountryItem> countryList = new ArrayList<>();
    public final BaseQuickAdapter<CountryItem, BaseViewHolder> countryAdapter = new BaseQuickAdapter<CountryItem, BaseViewHolder>(R.layout.item_select_country, countryList) {
        @Override
        public void convert(BaseViewHolder holder, CountryItem item) {
            // Recommended countries get the translated recommend label appended to their name; a
            // null area code is shown as empty text.
            holder.setText(R.id.tvCountryName, item.getName() + (item.isRecommend() ? String.valueOf(FunSDK.TS("TR_REGISTER_recommend")) : ""));
            holder.setText(R.id.tvAreaCode, item.getAreaCode() != null ? item.getAreaCode() : "");
            View viewBg = holder.getView(R.id.viewBg);
            View viewBottom = holder.getView(R.id.viewBottom);
            String index = item.getIndex();
            CountryItem currentCountry = getSelectedCountry(SelectCountryActivity.this);
            // Highlights the row whose index matches the preselected country; with no preselected
            // country the comparison is against null, which areEqual treats as equal to a null
            // index.
            viewBg.setVisibility(Intrinsics.areEqual(index, currentCountry == null ? null : currentCountry.getIndex()) ? View.VISIBLE : View.INVISIBLE);
            // The divider under a row is shown only for recommended entries and takes no space
            // otherwise.
            viewBottom.setVisibility(item.isRecommend() ? View.VISIBLE : View.GONE);
        }
    };
    /**
     * Filled from the "countryItem" intent extra in setupHintAndSelection; stays null when the
     * caller passes none.
     */
    public CountryItem selectedCountry;

    /**
     * Hands the base class the binding factory and the presenter class it works with.
     */
    public SelectCountryActivity() {
        super(SelectCountryInflater.INSTANCE, CountryPresenter.class);
    }

    /**
     * Static accessors like this one let the adapter and the lambdas below reach instance state.
     */
    public static final CountryItem getSelectedCountry(SelectCountryActivity activity) {
        return activity.selectedCountry;
    }

    public static final void handleBackClick(SelectCountryActivity activity, View view) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.finish();
    }

    /**
     * Replaces the whole list and redraws every row, so a filtered result fully replaces the
     * previous one.
     */
    public static final void updateCountryList(SelectCountryActivity activity, List list) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.countryList.clear();
        activity.countryList.addAll(list);
        activity.countryAdapter.notifyDataSetChanged();
    }

    /**
     * position indexes countryList directly, so it relies on the adapter showing that same list.
     */
    public static final void handleCountryClick(SelectCountryActivity activity, BaseQuickAdapter baseQuickAdapter, View view, int position) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(baseQuickAdapter, "adapter");
        Intrinsics.checkNotNullParameter(view, "view");
        Object item = activity.countryList.get(position);
        Intrinsics.checkNotNullExpressionValue(item, "list[position]");
        CountryItem countryItem = (CountryItem) item;
        CountryPresenter viewModel = activity.getViewModel();
        String index = viewModel != null ? viewModel.getCountryNo() : null;
        CountryItem currentCountry = activity.selectedCountry;
        if (currentCountry != null) {
            currentCountry.getIndex();
        }
        // A null or empty country number from the presenter, or one equal to the tapped index,
        // returns immediately. For example, number "A" against a tapped index "B" falls through to
        // the dialog, and only its confirm button returns the country.
        if (TextUtils.isEmpty(index) || Intrinsics.areEqual(index, countryItem.getIndex())) {
            activity.returnSelectedCountry(countryItem);
        } else {
            AppDialogs.showCenteredDialog(activity, FunSDK.TS("tips"), FunSDK.TS("TR_ACCOUNT_Select_Country_Hint"), FunSDK.TS("TR_Confirm_pl"), FunSDK.TS("cancel"), v -> confirmCountrySelection(activity, countryItem, v), null);
        }
    }

    public static final void confirmCountrySelection(SelectCountryActivity activity, CountryItem countryItem, View view) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(countryItem, "$countryItem");
        activity.returnSelectedCountry(countryItem);
    }

    @Override
    public void initView() {
        // The adapter is attached and the observer registered before setupHintAndSelection starts
        // the load.
        setupRecyclerView();
        setupListeners();
        setupHintAndSelection();
    }

    public final void setupHintAndSelection() {
        // Any exception in this block is printed and the rest of the block is skipped, so a
        // failure before load means no list is loaded.
        try {
            TextView tvTextHint = getBinding().tvTextHint;
            StringCompanionObject stringCompanionObject = StringCompanionObject.INSTANCE;
            String string = FunSDK.TS("TR_Register_country_select_hint");
            Intrinsics.checkNotNullExpressionValue(string, "TS(\"TR_Register_country_select_hint\")");
            // The translated hint is a format string with one slot, filled with the app name.
            String format = String.format(string, Arrays.copyOf(new Object[]{getResources().getString(R.string.app_name)}, 1));
            Intrinsics.checkNotNullExpressionValue(format, "format(format, *args)");
            tvTextHint.setText(format);
            this.selectedCountry = (CountryItem) getIntent().getSerializableExtra("countryItem");
            CountryPresenter viewModel = getViewModel();
            if (viewModel != null) {
                viewModel.load(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setupListeners() {
        final SelectCountryActivity activity = this;
        getBinding().ivBack.setOnClickListener(v -> handleBackClick(activity, v));
        // Each text change sends the full current text to the presenter; filtered results come
        // back through the same LiveData observer.
        getBinding().etInputSearch.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChange(String text) {
                CountryPresenter viewModel = SelectCountryActivity.this.getViewModel();
                if (viewModel == null) {
                    return;
                }
                viewModel.filterCountries(text);
            }
        });
        CountryPresenter countryPresenter = getViewModel();
        if (countryPresenter != null) {
            LiveData<List<CountryItem>> countryList = countryPresenter.getCountriesLiveData();
            if (countryList != null) {
                Observer<List<CountryItem>> observer = list -> updateCountryList(activity, list);
                // The observer is tied to this activity's lifecycle, so updates stop once it is
                // destroyed.
                countryList.observe(this, observer);
            }
        }
        this.countryAdapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
            handleCountryClick(activity, baseQuickAdapter, view, position);
        });
    }

    public final void setupRecyclerView() {
        getBinding().recyclerView.setLayoutManager(new LinearLayoutManager(this));
        getBinding().recyclerView.setAdapter(this.countryAdapter);
    }



    /**
     * Binds the region, switches the push address, notifies subscribers, then returns the item
     * under the same "countryItem" key the screen was opened with.
     */
    public final void returnSelectedCountry(CountryItem countryItem) {
        Intent intent = new Intent();
        CountryPresenter viewModel = getViewModel();
        if (viewModel != null) {
            viewModel.bindRegion(countryItem);
        }

        intent.putExtra("countryItem", countryItem);
        FunSDK.Log(Intrinsics.stringPlus("手动切换IP ", countryItem));
        // mask 4: the boolean argument falls back to its default value
        PushManager.switchAddress$default(PushManager.INSTANCE, this, countryItem, false, 4, null);
        EventBus.getDefault().post(new AddressChangeEvent());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean needsStatusBarPadding() {
        return true;
    }
}
