/*
 * Delivers HTTP results to subclasses only while the observed lifecycle has not reached
 * ON_DESTROY. When built with a Lifecycle, the callback registers itself as an observer and
 * records the latest create, resume or destroy event in lifecycleState. Both result paths first
 * call onRequestComplete and then drop the result if the page is destroyed. Otherwise response
 * codes 2000 or 200 go to onSuccess, and everything else goes to showError.
 */
package com.sydevia.manager.request;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.lib.FunSDK;

import http.ApiResponse;
import http.Call2;
import http.Callback2;

public abstract class RequestCallBack<T extends BaseResponse> implements Callback2<T>, LifecycleObserver {

    /**
     * Stays null until an observed event arrives, and always stays null with the no-argument
     * constructor, so results are then never suppressed; pause and stop are not tracked, so after
     * a pause it still reads ON_RESUME.
     */
    public Lifecycle.Event lifecycleState;

    public RequestCallBack(Lifecycle lifecycle) {
        lifecycle.addObserver(this);
    }

    public RequestCallBack() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        lifecycleState = Lifecycle.Event.ON_CREATE;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        lifecycleState = Lifecycle.Event.ON_RESUME;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        lifecycleState = Lifecycle.Event.ON_DESTROY;
    }

    @Override
    public void onFailure(Call2<T> call, Throwable t) {
        // Runs before the destroyed check, so completion hooks such as hiding a progress view fire
        // even when the result itself is discarded.
        onRequestComplete();
        if (Lifecycle.Event.ON_DESTROY == lifecycleState)//该页面已经销毁，不需要显示
            return;
        showError(t.getMessage());
    }

    @Override
    public void onResponse(Call2<T> call, ApiResponse<T> t) {
        onRequestComplete();
        if (Lifecycle.Event.ON_DESTROY == lifecycleState)//该页面已经销毁，不需要显示
            return;
        if (t != null && t.body() != null) {
            if (t.body().getCode() == 2000 || t.body().getCode() == 200) {
                onSuccess(t);
            } else {
                showError(t.body().getMsg());
            }
        } else {
            // Reached when the response or its body is null, so subclasses get a localized generic
            // message instead of a null dereference.
            showError(FunSDK.TS("request_data_error"));
        }
    }

    public void onRequestComplete() {
    }

    public abstract void onSuccess(ApiResponse<T> response);

    public abstract void showError(String msg);
}
