/*
 * Builds Retrofit services over an OkHttp client and turns raw responses into listener calls.
 * createOkHttp applies one timeout in seconds to read, connect and write, 30 by default. The
 * callback from createCallbackForJson URL-decodes the body as UTF-8 and parses it as JSON. A
 * non-success "code" goes to onFailed with a message mapped through ErrorCodeManager; otherwise
 * the text and its "data" field go to onSuccess. A transport failure gives code -2, and a missing
 * body or any exception while reading or parsing gives -1.
 */
package com.xm.base;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.xm.base.code.ErrorCodeManager;
import com.xm.base.code.SuccessCode;

import java.net.URLDecoder;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 封装OkHttp网络通信请求
 *
 */
public class OkHttpManager {
    public static final int TIME_OUT = 30;
    /**
     * In createCallbackForJson, result is the "data" field as a string, or null.
     */
    public interface OnOkHttpListener<T> {
        void onFailed(int code, String message);
        void onSuccess(String json, T result);
    }

    /**
     * 创建解析JSON响应的回调
     */
    public static Callback<ResponseBody> createCallbackForJson(final OnOkHttpListener callback, final Class<?> cls) {
        return new Callback<ResponseBody> () {
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                // Every branch checks for a null listener and then simply skips the call.
                if (callback != null) {
                    // 返回错误代码和内容
                    callback.onFailed(-2, throwable.getMessage());
                }
            }

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ResponseBody body = response.body();
                if (body != null) {
                    try {
                        // Decoding runs before parsing, so "+" becomes a space and %xx sequences
                        // are turned into characters. An invalid escape throws and ends in the -1
                        // branch.
                        String string = URLDecoder.decode(body.string(), "UTF-8");
                        if (!TextUtils.isEmpty(string)) {
                            JSONObject jsonObject = JSON.parseObject(string);
                            // If parsing yields null, no listener method is called at all.
                            if (jsonObject != null) {
                                if (jsonObject.containsKey("code")) {
                                    // 获取错误代码
                                    Integer code = jsonObject.getInteger("code");
                                    // A body without "code" skips this check and is treated as
                                    // success.
                                    if (!ErrorCodeManager.isSuccessCode(code, SuccessCode.class)) {
                                        String msg = "failed";
                                        if (jsonObject.containsKey("msg")) {
                                            // 获取详细错误内容
                                            msg = jsonObject.getString("msg");
                                        }
                                        if (callback != null) {
                                            // 解析错误内容
                                            msg = ErrorCodeManager.parseErrorCode(code, msg, cls);
                                            callback.onFailed(code, msg);
                                        }
                                        return;
                                    }
                                }
                                if (jsonObject.containsKey("data")) {
                                    // 获取服务器返回的数据
                                    String data = jsonObject.getString("data");
                                    if (callback != null) {
                                        // The first argument is the whole decoded text, and the
                                        // second is only "data" as a string, e.g.
                                        // {"data":{"id":1}} gives {"id":1}.
                                        callback.onSuccess(string, data);
                                    }
                                } else {
                                    if (callback != null) {
                                        callback.onSuccess(string, null);
                                    }
                                }
                            }
                        } else {
                            if (callback != null) {
                                // An empty body counts as success, with a fixed message in place
                                // of the body.
                                callback.onSuccess("交互成功", null);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callback != null) {
                            // Reading, decoding and parsing errors all map to -1, the same code
                            // used for a null body below.
                            callback.onFailed(-1, "解析失败");
                        }
                    }

                } else {
                    if (callback != null) {
                        // Retrofit leaves body() null on non-2xx responses, so HTTP errors end up
                        // here.
                        callback.onFailed(-1, "解析失败");
                    }
                }
            }
        };
    }

    /**
     * 创建网络请求服务接口实例
     */
    public static <T> T createOkHttp(String baseUrl, Class<T> cls) {
        // Uses 30 seconds for each of the three timeouts.
        return createOkHttp(baseUrl, cls, TIME_OUT);
    }

    /**
     * 按指定超时时间(秒)创建网络请求服务接口实例
     */
    public static <T> T createOkHttp(String baseUrl, Class<T> cls, int timeOut) {
        // 初始化client
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(timeOut, TimeUnit.SECONDS)
                .connectTimeout(timeOut, TimeUnit.SECONDS)
                .writeTimeout(timeOut, TimeUnit.SECONDS)
                .build();
        // 将URL设置到builder中
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .build();
        // No converter factory is added, so service methods rely on Retrofit's built-in
        // ResponseBody handling, which matches Callback<ResponseBody> above. Each call builds a
        // new client.
        return retrofit.create(cls);
    }
}
