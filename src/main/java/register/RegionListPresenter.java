/*
 * Starts a region load as soon as it is constructed and reports to the RegisterCallback only
 * whether a region list arrived; the default region and the mainland data are ignored.
 */
package register;

import region.RegionLoader;

import com.sydevia.data.PhoneLocalResp;
import com.sydevia.data.RegionBean;

import contract.RegisterCallback;

import java.util.List;

import region.RegionListener;

public class RegionListPresenter implements RegionListener {
    public RegionLoader manager;
    public RegisterCallback view;

    public RegionListPresenter(RegisterCallback view){
        this.view = view;
        manager = RegionLoader.getInstance(view.getContext());
        manager.load(this);
    }

    @Override
    public void onRegionLoaded(List<PhoneLocalResp> regions, PhoneLocalResp region, List<RegionBean> regionCN, RegionBean regionCNBean) {
        // A null list reports false; an empty list still counts as ready.
        view.onRegionsReady(regions != null);
    }
}
