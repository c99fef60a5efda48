/*
 * Fetches the device-type menu and per-product guide pages from a content service and hands them
 * to a guide view. loadDeviceTypes first replays the product list cached by SpUtils under
 * PRODUCT_LIST_JSON, then requests a fresh one and caches it when it is non-empty.
 * queryDeviceDetail derives a connect-type code from the chosen entry, sends it with the product
 * id, and converts the reply into a DeviceDetail whose label comes from mapConnectType. Both
 * requests use the region's jvssUrl as the host when one is set, and a default host otherwise.
 */
package app.pairing;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.MetaDataUtils;
import com.google.gson.Gson;
import com.lib.sdk.bean.StringUtils;
import com.mobile.main.MyApplication;
import com.sydevia.activity.adddevice.entity.DeviceTypesMenu;
import com.sydevia.activity.adddevice.entity.DeviceTypesResp;
import com.sydevia.activity.adddevice.entity.GuideDeviceResp;
import com.sydevia.activity.adddevice.entity.ProductList;
import com.sydevia.data.H5IPConfigBean;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.model.DescriptionDetail;
import com.sydevia.model.DeviceDetail;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import api.ApiServiceFactory;
import app.network.MallApi;

import alarm.push.LanguageUtils;

import utils.SpUtils;

/**
 * 加载设备引导数据（产品列表、引导图等）。
 */
public class DeviceGuideLoader {

    /**
     * Receives loaded product lists and guide details, and also supplies the Context used for the
     * cache.
     */
    public guide.DeviceGuideView callback;
    /**
     * Holds the code from getConnectTypeCode for the latest queryDeviceDetail call; it is 0 until
     * one runs.
     */
    public int connectType = 0;

    public DeviceGuideLoader(guide.DeviceGuideView callback) {
        this.callback = callback;
    }

    /**
     * 通过网络接口获取产品列表
     */
    public void loadDeviceTypes() {
        Context ctx = callback.getContext();
        String cachedJson = SpUtils.getInstance(ctx).getString("PRODUCT_LIST_JSON","");
        // A cached list is delivered at once, so onProductListLoaded can fire twice: once from the
        // cache here, and again when a non-empty reply arrives.
        if(!cachedJson.equals("")){
            ProductList productList = new Gson().fromJson(cachedJson, ProductList.class);
            callback.onProductListLoaded(productList.getProductList());
        }
        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("appKey", MetaDataUtils.getMetaDataInApp("APP_KEY"));
        bodyMap.put("uuid", MetaDataUtils.getMetaDataInApp("APP_UUID"));

        String language = LanguageUtils.getLanguage();
        MallApi mallApi = ApiServiceFactory.create(MallApi.class);

        String jvssUrl = "https://content.example";
        // When the region config has a non-empty jvssUrl, it replaces the default host for this
        // endpoint; queryDeviceDetail makes the same choice.
        H5IPConfigBean h5IPConfigBean = region.RegionLoader.getInstance(MyApplication.getInstance()).getH5IPConfig();
        if (h5IPConfigBean != null && !StringUtils.isStringNULL(h5IPConfigBean.getJvssUrl())) {
            jvssUrl = h5IPConfigBean.getJvssUrl();
        }
        String url = jvssUrl + "/appMenu/getMenu";

        mallApi.getDeviceTypes(url, language, bodyMap)
                .enqueue(new Callback<BaseResponse<List<DeviceTypesMenu>>>() {
                    @Override
                    public void onFailure(Call<BaseResponse<List<DeviceTypesMenu>>> call, Throwable t) {
                        // On failure only a log is written, and the view keeps whatever cached
                        // list it already got.
                        Log.e("获取失败","onFailure "+t.getMessage());
                    }

                    @Override
                    public void onResponse(Call<BaseResponse<List<DeviceTypesMenu>>> call, Response<BaseResponse<List<DeviceTypesMenu>>> response) {
                        // A missing or empty list returns early and leaves the previous cache
                        // untouched, so such a reply never wipes it.
                        if(response.body()==null||
                                response.body().getData()==null||
                                response.body().getData().size()<=0){
                            return;
                        }
                        ProductList productList = new ProductList();
                        productList.setProductList(response.body().getData());
                        // The list is wrapped in ProductList so that the next loadDeviceTypes can
                        // read it back with Gson as one ProductList.
                        SpUtils.getInstance(callback.getContext()).putString("PRODUCT_LIST_JSON",
                                new Gson().toJson(productList));
                        callback.onProductListLoaded(response.body().getData());
                    }
                });
    }

    /**
     * 根据产品ID获取引导页内容
     */
    public void queryDeviceDetail(String productId, DeviceTypesResp entry) {
      // Also stored on the instance, but convertDetail is given this request's own copy, so a
      // later query does not change the label of this one's reply.
      this.connectType = getConnectTypeCode(entry);
      final int requestConnectType = this.connectType;

        Map<String, Object> bodyMap = new HashMap<>();
        bodyMap.put("pid", productId);
        bodyMap.put("connectType", connectType);

        String language = LanguageUtils.getLanguage();
        MallApi mallApi = ApiServiceFactory.create(MallApi.class);

        String jvssUrl = "https://content.example";
        H5IPConfigBean h5IPConfigBean = region.RegionLoader.getInstance(MyApplication.getInstance()).getH5IPConfig();
        if (h5IPConfigBean != null && !StringUtils.isStringNULL(h5IPConfigBean.getJvssUrl())) {
            jvssUrl = h5IPConfigBean.getJvssUrl();
        }
        String url = jvssUrl + "/guidePage/getList";

        mallApi.getGuideDeviceList(url, language, bodyMap)
                .enqueue(new Callback<BaseResponse<List<GuideDeviceResp>>>() {
                    @Override
                    public void onFailure(Call<BaseResponse<List<GuideDeviceResp>>> call, Throwable t) {
                        Log.e("tag1", "onFailure ");
                        // Failure still calls back, with a null detail, so the view always gets an
                        // answer for this productId.
                        callback.onGuideDetailLoaded(productId, convertDetail(null, requestConnectType));
                    }

                    @Override
                    public void onResponse(Call<BaseResponse<List<GuideDeviceResp>>> call,
                                           Response<BaseResponse<List<GuideDeviceResp>>> response) {
                        // A null body or null data also yields a null detail.
                        if (response.body() != null && response.body().getData() != null) {
                            callback.onGuideDetailLoaded(productId, convertDetail(response.body().getData(), requestConnectType));
                        } else {
                            callback.onGuideDetailLoaded(productId, convertDetail(null, requestConnectType));
                        }
                    }
                });
    }


    /**
     * 将返回的引导页数据转换为本地模型
     */
    public final DeviceDetail convertDetail(List<GuideDeviceResp> dataList, int connectType) {
        // Null or empty input gives null, the same value that the failure paths pass on.
        if (dataList == null || dataList.size() == 0) {
            return null;
        }
        DeviceDetail detail = new DeviceDetail();
        detail.setLabel(mapConnectType(connectType));

        List<DescriptionDetail> descriptionList = new ArrayList<>();
        // Each non-null item becomes one description. Its first three content entries fill text,
        // image and bottom text, in that order. Extra entries are ignored, and items without
        // content are dropped. Example: an item with two entries yields text and image but no
        // bottom text.
        for (GuideDeviceResp item : dataList) {
            if (item == null) continue;
            List<GuideDeviceResp.Content> contentList = item.getContent();
            DescriptionDetail desc = new DescriptionDetail();
            if (contentList != null && contentList.size() > 0) {
                int size = contentList.size();
                if (size >= 1) desc.setText(contentList.get(0).getContent());
                if (size >= 2) desc.setImage(contentList.get(1).getContent());
                if (size >= 3) desc.setBottomText(contentList.get(2).getContent());
                descriptionList.add(desc);
            }
        }
        // The list is stored as a fastjson string, so a non-empty input whose items all lack
        // content still gives "[]".
        detail.setDescriptionData(JSON.toJSONString(descriptionList));
        return detail;
    }

    /**
     * Turns a connect-type code into the detail label: 6 → 2, 4 → 1, 1 → 4, and anything else → 0.
     * These are the same three codes getConnectTypeCode can return.
     */
    public static int mapConnectType(int type) {
        if (type == 6) return 2;
        if (type == 4) return 1;
        if (type == 1) return 4;
        return 0;
    }

    /**
     * Scans the comma-separated connectType string from left to right and returns the first part
     * equal to 1, 4 or 6, or 0 if there is none. Example: "2,6,1" skips 2 and returns 6, which
     * mapConnectType labels 2. Each part goes through Integer.parseInt, so the parts must be bare
     * integers with no spaces.
     */
    public static int getConnectTypeCode(DeviceTypesResp entry) {
        String connectTypeStr = entry.getConnectType();
        String[] parts = connectTypeStr.split(",");
        if (parts != null && parts.length > 0) {
            for (String p : parts) {
                int t = Integer.parseInt(p);
                if (t == 1) return 1;
                if (t == 4) return 4;
                if (t == 6) return 6;
            }
        }
        return 0;
    }
}
