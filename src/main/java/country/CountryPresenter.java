/*
 * Loads the country list and region rules, remembers the detected country number, and publishes
 * the list through LiveData for a view to observe. loadCountries shows a waiting dialog and asks
 * RegionLoader for the rules. Its callback stores the regions and country number, then builds the
 * list in showCountries, which caches it in countries. filterCountries and bindRegion work on
 * those cached lists, so they give results only after a load has completed.
 */
package country;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import app.base.BaseViewModel;
import loading.LoadingDialog;
import app.util.CountryHelper;
import app.phone.country.RegionLoader;

import com.mobile.base.BaseActivity;
import com.sydevia.data.CountryItem;
import com.sydevia.data.PhoneLocalResp;
import com.sydevia.data.RegionBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class CountryPresenter extends BaseViewModel {

    /**
     * Full unfiltered list from the last showCountries; filterCountries searches this list, not
     * the LiveData value.
     */
    public final ArrayList<CountryItem> countries = new ArrayList<>();
    public final MutableLiveData<List<CountryItem>> countriesLiveData = new MutableLiveData<>();
    public String countryNo;
    /**
     * Region rules from the last load; bindRegion matches against them by country number.
     */
    public final ArrayList<RegionBean> regions = new ArrayList<>();

    public final String getCountryNo()
    {
        return this.countryNo;
    }

    public final MutableLiveData<List<CountryItem>> getCountriesLiveData()
    {
        return this.countriesLiveData;
    }

    public final void load(final BaseActivity baseActivity)
    {
        loadCountries(baseActivity);
    }

    public final void loadCountries(final BaseActivity baseActivity)
    {
        LoadingDialog.getInstance(baseActivity).showWaiting();
        RegionLoader.create(baseActivity).requestRules((localList, localResp, regionList, regionBean) -> {
            LoadingDialog.getInstance(baseActivity).dismiss();
            // A null region list keeps the previous regions rather than clearing them.
            if (regionList != null) {
                this.regions.clear();
                this.regions.addAll(regionList);
            }
            // The local response's remark wins over the region bean's country number; if both are
            // null, countryNo keeps its earlier value.
            if (localResp != null) {
                this.countryNo = localResp.getRemark();
            } else if (regionBean != null) {
                this.countryNo = regionBean.getCountryNo();
            }
            showCountries(localList, localResp, regionBean);
        });
    }

    public final void filterCountries(final String query)
    {
        // An empty or null query restores the full cached list.
        if (TextUtils.isEmpty(query)) {
            this.countriesLiveData.postValue(this.countries);
            return;
        }
        final ArrayList<CountryItem> list = new ArrayList<CountryItem>();
        for (final CountryItem countryItem : this.countries) {
            // This is a case-sensitive substring match on name or area code; for example, query
            // "86" keeps an item whose area code is "+86".
            if (countryItem.getName().contains(query) || countryItem.getAreaCode().contains(query)) {
                list.add(countryItem);
            }
        }
        this.countriesLiveData.postValue(list);
    }

    public final void bindRegion(final CountryItem countryItem)
    {
        for (final RegionBean regionBean : this.regions) {
            // Regions with an empty country number are skipped, and every region whose number
            // equals the item's index is bound, not just the first.
            if (!TextUtils.isEmpty(regionBean.getCountryNo()) && Objects.equals(regionBean.getCountryNo(), countryItem.getIndex())) {
                countryItem.bindRegion(regionBean);
            }
        }
    }

    /**
     * 生成国家列表，列表非空时把定位到的国家作为推荐项放在最前面
     */
    public final void showCountries(final List<? extends PhoneLocalResp> list, final PhoneLocalResp resp, final RegionBean bean)
    {
        final CountryHelper.Companion helper = CountryHelper.Companion;
        final List<CountryItem> items = helper.mergeCountryResponses(list);
        // A recommended entry is added only when the source list is non-empty, and resp takes
        // priority over bean.
        if (list != null && !list.isEmpty()) {
            if (resp != null) {
                final CountryItem item = helper.findCountryByResp(resp);
                if (item != null) {
                    item.setRecommend(true);
                    // Removing by index before inserting at 0 keeps the recommended country from
                    // appearing twice; for example, an entry at position 12 now appears only at
                    // position 0.
                    items.removeIf(c -> TextUtils.equals(c.getIndex(), item.getIndex()));
                    items.add(0, item);
                }
            } else if (bean != null) {
                final CountryItem item = helper.findCountryByRegion(bean);
                if (item != null) {
                    item.setRecommend(true);
                    items.removeIf(c -> TextUtils.equals(c.getIndex(), item.getIndex()));
                    items.add(0, item);
                }
            }
        }
        // The cache and the LiveData receive the same elements in the same order, so both show the
        // recommended item first.
        this.countries.clear();
        this.countries.addAll(items);
        this.countriesLiveData.postValue(items);
    }
}
