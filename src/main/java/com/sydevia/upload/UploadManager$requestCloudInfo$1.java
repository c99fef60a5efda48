/*
 * Handles the reply to a cloud-storage info request and decides whether the caller's action may go
 * ahead. A successful reply stores the CloudInfo in CloudInfoHolder, then checks sync
 * availability, expiry and free space, showing a dialog for each rejected case. successAction runs
 * only when space is enough; an empty body or data runs neither action. On error, failureAction
 * runs and the loading dialog is closed.
 */
package com.sydevia.upload;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Intrinsics;

import com.mobile.base.BaseActivity;
import com.sydevia.activity.cloud_store.CloudInfoHolder;
import com.sydevia.data.CloudInfo;
import com.sydevia.manager.request.BaseResponse;
import com.sydevia.manager.request.RequestCallBack;

import cloud.zallario.UploadManager;

import http.ApiResponse;

import kotlin.Unit;

import loading.LoadingDialog;

/* 云存储信息请求回调：检查是否过期及剩余空间
 */
public final class UploadManager$requestCloudInfo$1 extends RequestCallBack<BaseResponse<CloudInfo>> {
    /**
     * The caller must set every field before the request completes, because the callbacks use them
     * without null checks.
     */
    public BaseActivity context;
    public Function0<Unit> successAction;
    public Function0<Unit> failureAction;
    /**
     * When true, a reply for an account without sync ends silently, and the dialogs are told this
     * is a sync-only check.
     */
    public boolean syncOnly;
    /**
     * Bytes needed, compared with the computed free space.
     */
    public long requiredSize;

    @Override
    public void onSuccess(ApiResponse<BaseResponse<CloudInfo>> t) {
       CloudInfo data = null;
        if (t!= null && t.body() != null) {
            data = t.body().getData();
        }
         if (data!= null) {
            CloudInfoHolder.cloudInfo = t!= null && t.body() != null ? t.body().getData() : null;
            Object body = t.body();
            Intrinsics.checkNotNull(body);
            CloudInfo cloudInfo = (CloudInfo)((BaseResponse)body).getData();
            // Returning here skips both actions and shows no dialog.
            if (this.syncOnly && !cloudInfo.syncIs()) {
               return;
            }

            if (cloudInfo.expireIs()) {
               //云存储服务过期
               UploadManager.INSTANCE.showExpiredDialog(this.context, this.syncOnly);
            } else {
               // memory_size is scaled by 1024³ before memory_size_used is subtracted; the long
               // casts keep the product in 64-bit math, so 2 gives 2,147,483,648 instead of
               // wrapping.
               long sizeAvailable = cloudInfo.getMemory_size() * (long)1024 * (long)1024 * (long)1024 - cloudInfo.getMemory_size_used();
               if (sizeAvailable < this.requiredSize) {
                  UploadManager.INSTANCE.showInsufficientSpaceDialog(this.context, this.syncOnly);
               } else {
                  this.successAction.invoke();
               }
            }
         }
      }

      @Override
      public void showError(String msg) {
        // Runs the failure action first, then closes the loading dialog attached to the calling
        // activity.
        this.failureAction.invoke();
        LoadingDialog.getInstance(this.context).dismiss();
      }
}
