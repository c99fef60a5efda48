/*
 * Callback for a request that checks whether a coin task has finished. The fragment field must be
 * set before either callback runs, because both paths hide its loading indicator. A non-null
 * result is posted to the fragment's LiveData, and the fragment's observer shows the reward dialog
 * from there.
 */
package com.sydevia.activity.coin;

import android.util.Log;

import com.sydevia.data.CoinTaskFinishBean;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;

import http.ApiResponse;

class CoinWebFragment$1 extends RequestCallBack<BaseResponse<CoinTaskFinishBean>> {
    public CoinWebFragment fragment;

    @Override
    public void showError(String errorMessage) {
        Log.d("tag1", "request onError");
        fragment.showLoading(false);
    }

    @Override
    public void onSuccess(ApiResponse<BaseResponse<CoinTaskFinishBean>> baseResponseApiResponse) {
        Log.d("tag1", "request onSuccess");
        fragment.showLoading(false);
        // An empty data object posts nothing, so no dialog appears and the page is not reloaded.
        CoinTaskFinishBean coinTaskFinishBean = baseResponseApiResponse.body().getData();
        if (coinTaskFinishBean != null) {
            Log.d("tag1", "CoinTaskCheckEvent");
            // postValue can be called from a background thread, and LiveData delivers the value to
            // observers on the main thread.
            CoinWebFragment.getTaskFinishLiveData(fragment).postValue(coinTaskFinishBean);
        }
    }

}
