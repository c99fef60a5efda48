/*
 * Loads the phone region list on construction and tells a ConfigView2 whether phone support
 * exists. That is judged only by whether the returned region list is non-null; the other callback
 * arguments are ignored.
 */
package account;

import app.device.view.ConfigView2;

import region.RegionListener;
import region.RegionLoader;

import com.sydevia.data.PhoneLocalResp;
import com.sydevia.data.RegionBean;

import java.util.List;

public class RegionListLoader implements RegionListener {
	public ConfigView2 view;
	public RegionLoader regionManager;
	
	public RegionListLoader(ConfigView2 view) {
		this.view = view;
		regionManager = RegionLoader.getInstance(view.getContext());
		regionManager.loadRegions(this);
	}
	
	@Override
	public void onRegionsLoaded(List<PhoneLocalResp> regions,
            PhoneLocalResp selectedRegion, List<RegionBean> mRegionList,
            RegionBean selectedGlobalRegion) {
		view.onPhoneSupportChecked(regions != null);
	}
}
