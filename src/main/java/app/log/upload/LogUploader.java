/*
 * Sends user feedback and log files to the upload server. uploadLog zips either the app's log.txt
 * or a freshly written empty.txt into log.zip under MyApplication.logDir. It attaches the zip as a
 * multipart part when the file exists, then sends device and app details with the user's content
 * and contact through LogApi. The handler from createUploadCallback deletes log.zip and reports
 * success only when the decoded reply contains Success. uploadLogFile sends an existing file
 * through OkHttpManager and relays its result. createLogZip only builds log.zip from log.txt, at
 * the same path that uploadLog writes and deletes.
 */
package app.log.upload;

import android.content.Context;
import android.os.Build;

import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.mobile.main.MyApplication;
import com.xm.base.OkHttpManager;

import common.DeviceUtils;

import app.util.FileUtils2;
import app.util.ZipUtils;

import http.ApiRetrofitBuilder;
import http.ApiResponse;
import http.Call2;
import http.Callback2;

import api.LogApi;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import login.LoginError;

public class LogUploader  {



    /**
     * 上传日志
     *
     * @param context 上下文
     * @param mContent 上传内容
     * @param mContact 联系方式
     * @param addLog 是否附带日志
     * @param callback 上传结果回调
     * @return 是否已发起上传
     */
    public static boolean uploadLog(Context context, String mContent, String mContact, boolean addLog,UploadResultCallback callback) {
        // With addLog false, an empty file is written so the zip step still has a file and the
        // real log is not sent.
        String filePath;
        if(addLog){
            filePath = MyApplication.logDir + File.separator + "log.txt";
        }else{
            filePath = MyApplication.logDir + File.separator + "empty.txt";
            try {
                // A failed write is only printed. Zipping may then throw, and the upload goes
                // ahead without an attachment.
                FileUtils2.writeText(filePath,"");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        String zipPath;
        File dstFile = null;
        zipPath = MyApplication.logDir + File.separator + "log.zip";

        try {
            // dstFile is set only when zipping returns without throwing. An exception leaves it
            // null, and the feedback is sent without a file.
            ZipUtils.zipFile(filePath, zipPath);

            if (zipPath != null) {
                dstFile = new File(zipPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        RequestBody requestBody = null;
        MultipartBody.Part file = null;

        // The zip is attached under the form field upload only if the file exists on disk.
        if (dstFile != null && dstFile.exists()) {
            requestBody = RequestBody.create(MediaType.parse("application/x-zip-compressed"),  dstFile);
            file = MultipartBody.Part.createFormData("upload", dstFile.getName(), requestBody);
        }

        // A new LogApi client is built on every call.
        LogApi api =
                new ApiRetrofitBuilder.RetrofitBuilder()
                        .baseUrl("https://upload.example/")
                        .build()
                        .create(LogApi.class);

        // Any exception while gathering device details or queuing the call deletes the zip, passes
        // false to the callback and returns false. After a successful enqueue the method returns
        // true before the upload has finished.
        try {
            String serialNo = FunSDK.GetFunStrAttr(12);
            String platForm = "Android";
            String osVersion = "Android:" + android.os.Build.VERSION.SDK_INT;
            String mPhoneModel = android.os.Build.MODEL;
            String app_ver = DeviceUtils.getAppVersion(context);
            String app_name = DeviceUtils.getAppName(context);
            // Version name followed by the version code in parentheses, for example 1.2.3(45).
            String appVerNo = DeviceUtils.getVersionName(context) + "(" + DeviceUtils.getVersionCode(context) + ")";


            Call2<ResponseBody> call;
            // Without an attachment the plain upload endpoint is used, so the text fields are
            // still sent.
            if (file == null) {
                call = api.upload(platForm, osVersion, mPhoneModel, app_ver, app_name, appVerNo, serialNo, mContent, mContact);
            } else {
                call = api.uploadWithFile(
                        platForm,
                        osVersion,
                        mPhoneModel,
                        app_ver,
                        app_name,
                        appVerNo,
                        serialNo,
                        mContent,
                        mContact,
                        file);
            }
            call .enqueue(createUploadCallback(callback));
        } catch (Exception e) {
            e.printStackTrace();
            FileUtils2.deleteFile(zipPath);
            if (callback != null) {
                callback.onResult(false);
            }
            return false;
        }
        return true;
    }

    // 上传结果回调
    public interface UploadResultCallback {
        /**
         * Receives true only when the server reply contains Success. Every failure path in this
         * class passes false.
         */
        void onResult(boolean success);
    }

    /**
     * Uploads an existing file under the given name and passes the OkHttpManager result straight
     * to the caller's listener. A null listener is allowed, and the results are then dropped. An
     * exception while building or queuing the request is reported as LoginError.SEND_FAILED.
     */
    public static void uploadLogFile(String fileName, File dstFile, OkHttpManager.OnOkHttpListener callback){
        try{
            LogApi api= OkHttpManager.createOkHttp("https://upload.example/", LogApi.class);
                    api.uploadFile(fileName, RequestBody.create(MediaType.parse("application/x-zip-compressed"), dstFile))
                    .enqueue(OkHttpManager.createCallbackForJson(
                            new OkHttpManager.OnOkHttpListener() {
                                @Override
                                public void onFailed(int errorCode, String errorMsg) {
                                   if(callback!=null){
                                          callback.onFailed(errorCode,errorMsg);
                                   }
                                }

                                @Override
                                public void onSuccess(String url, Object data) {
                                    if(callback!=null){
                                        callback.onSuccess(url,data);
                                    }
                                }
                            },
                            LoginError.class));
        }catch (Exception e){
            e.printStackTrace();
            if(callback!=null){
                callback.onFailed(LoginError.SEND_FAILED.getCode(),LoginError.SEND_FAILED.getMessage());
            }
        }

    }

    /**
     * Builds the handler used by uploadLog. Both outcomes delete log.zip first, so the archive
     * does not outlive the request. A null response, a null body, an empty decoded body or an
     * IOException while reading all give false.
     */
    public static Callback2<ResponseBody> createUploadCallback( UploadResultCallback callback) {
        return new Callback2<ResponseBody>() {
            @Override
            public void onFailure(Call2<ResponseBody> call, Throwable t) {
                FileUtils2.deleteFile(MyApplication.logDir + File.separator + "log.zip");
                if (callback != null) {
                    callback.onResult(false);
                }
            }

            @Override
            public void onResponse(Call2<ResponseBody> call, ApiResponse<ResponseBody> response) {
                FileUtils2.deleteFile(MyApplication.logDir + File.separator + "log.zip");

                boolean success = false;

                if (response != null) {
                    ResponseBody body = response.body();
                    String strResult = null;
                    if (body != null) {
                        try {
                            // The body is URL-decoded as UTF-8 before the check. For example,
                            // Upload%20Success decodes to Upload Success and passes, while Failed
                            // gives false.
                            strResult = URLDecoder.decode(body.string(), "UTF-8");
                            if (!StringUtils.isStringNULL(strResult)) {
                                if (strResult.contains("Success")) {
                                    success = true;

                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                if (callback != null) {
                    callback.onResult(success);
                }
            }
        };
    }

    /**
     * Zips log.txt into log.zip and returns that file, or returns null if zipping throws. Unlike
     * uploadLog, it never writes empty.txt and never deletes the zip.
     */
    public static File createLogZip(){
        String logPath = MyApplication.logDir + File.separator + "log.txt";
        File zipFile;
        if (StringUtils.isStringNULL(logPath)){
            return null;
        }
        try {
            String zipPath = MyApplication.logDir + File.separator + "log.zip";

            ZipUtils.zipFile(logPath, zipPath);

            zipFile = new File(zipPath);
            return zipFile;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
