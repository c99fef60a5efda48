/*
 * Runs a staged network check on the device by sending Ping commands one target at a time, picking
 * the next target from each reply, and then showing one verdict text. It also reads the device's
 * NetWork.NetDNS config and lets the user write a new DNS pair back. Each ping carries its
 * pingList index as the request seq, and OnFunSDKResult switches on that seq to choose the next
 * step. pingResults keeps each stage's outcome for the later decisions. The NetDns object is
 * loaded in initView through requestCloudStatus and must be present before the DNS dialog can send
 * anything; a successful DNS write reruns the check.
 */
package com.sydevia.devset;

import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

import com.google.gson.Gson;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.NetDns;
import com.sydevia.data.PingBean;
import com.sydevia.data.PingInnerBean;

import app.base.BaseBindingActivity;

import bytes.ByteUtils;

import app.util.AccountInfo;
import app.util.AppConfig;
import app.util.Logger;
import app.util.ToastUtils;
import app.util.ViewUtilsKt;

import app.binding.NetworkCheckBinding;

import app.AppContext;

import kotlin.text.Charsets;

import java.nio.charset.Charset;
import java.util.ArrayList;

import app.preset.tour.DefaultPresenter;

import app.device.dialog.DnsSelectDialog;

import kotlin.collections.CollectionsKt;

import app.util2.AddressConverter;

/**
 * The view binding is inflated through BindingInflater.INSTANCE, which is handed to the base
 * class.
 */
public final class NetWorkCheckActivity extends BaseBindingActivity<NetworkCheckBinding, DefaultPresenter> {
    public NetWorkCheckActivity() {
        super(NetWorkCheckActivity.BindingInflater.INSTANCE, DefaultPresenter.class);
        // The indexes matter: 0 and 1 are IP addresses, 2 and 3 are host names, and 4 is the
        // gateway, which stays empty until initView fills it.
        this.pingList= CollectionsKt.arrayListOf(new String[]{"223.5.5.5", "8.8.8.8", "status-host.example", "www.microsoft.com", ""});
        this.cnDnsList = CollectionsKt.arrayListOf( new String[]{"114.114.114.114", "223.5.5.5", "223.6.6.6"});
        this.googleDnsList = CollectionsKt.arrayListOf(new String[]{"8.8.8.8", "1.0.0.1", "8.8.4.4", "1.1.1.1"});
        // Holds one flag per pingList entry, each false until that stage replies.
        this.pingResults =new boolean[]{false, false, false, false, false};
    }

    public ArrayList<String> pingList;
    public ArrayList<String> cnDnsList; // 中国 DNS 列表
    public ArrayList<String> googleDnsList; // Google DNS列表

    public final boolean[] pingResults;
    /**
     * Index of the ping in flight; the reply's outcome is stored under it.
     */
    public int ping_index;
    /**
     * Stays null until the seq-7 NetWork.NetDNS reply parses.
     */
    public NetDns netDns;
    public final DnsCallback dnsCallback = new DnsCallback();

    public static final void onBackClicked(NetWorkCheckActivity nn, View it) {
        nn.finish();
    }
    public static final void  onStartCheckClicked(NetWorkCheckActivity nn, View it) {
        // The loading overlay stays up until showResult dismisses it.
        AppContext.showLoading(FunSDK.TS("Waiting2"));
        nn.startPing(0);
    }

    public static final void onSettingDnsClicked(NetWorkCheckActivity nn, View it) {
        // The app flag picks which DNS list the dialog offers; the current netDns is passed along
        // even when it is still null.
        if( AppConfig.getBoolean(nn, "IS_GOOGLE_BRANCH")){
            (new DnsSelectDialog()).showDnsDialog(nn, nn.googleDnsList, nn.dnsCallback, nn.netDns);
        }else{
            (new DnsSelectDialog()).showDnsDialog(nn, nn.cnDnsList, nn.dnsCallback, nn.netDns);
        }
    }

    public final void startPing(final int index) {
        this.ping_index = index;
        PingBean PingBase = new PingBean();
        PingBase.setName("Ping");
        PingInnerBean bean = new PingInnerBean();
        // Each target is pinged with the count 3 and the timeout 2 as set in the bean.
        bean.setNum(3);
        bean.setTimeout(2);
        bean.setURL(this.pingList.get(index));
        PingBase.setPing(bean);
        String json = (new Gson()).toJson(PingBase);
        int userId = this.getFunSdkId();
        String devId = this.getDevId();
        String jsonText = json.toString() ;
        Charset charset = Charsets.UTF_8;
        byte[] bytes = jsonText.getBytes(charset);
        Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
        // The last argument is the index; it comes back as msgContent.seq and drives the chain.
        FunSDK.DevCmdGeneral(userId, devId, 1052, "Ping", -1, 4096, bytes, 8000, index);
    }

    public final void requestCloudStatus() {
        PingBean bean = new PingBean();
        bean.setName("XmCloudStatus");
        int userId = this.getFunSdkId();
        String devId = this.getDevId();
        String jsonText = (new Gson()).toJson(bean).toString();
        Charset charset = Charsets.UTF_8;
        byte[] bytes = jsonText.getBytes(charset);
        Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
        FunSDK.DevCmdGeneral(userId, devId, 1020, "XmCloudStatus", -1, 40960, bytes, 8000, 100);
        // This read is tagged with seq 7, which OnFunSDKResult uses to parse the reply into
        // netDns.
        FunSDK.DevGetConfigByJson(this.getFunSdkId(), this.getDevId(), "NetWork.NetDNS", 1024, -1, 8000, 7);
    }

    @Override
    public void initView() {

        ArrayList<String> list = this.pingList;
        AccountInfo info = AccountInfo.getInstance(this);
        String gateway = info != null ? info.getGateway() : null;
        // Without a gateway, entry 4 becomes an empty string; a failed IP stage then ends with the
        // not-connected message instead of pinging the gateway.
        if (gateway == null ) {
            gateway = "";
        }
        list.set(4, gateway);
        this.requestCloudStatus();
        this.setupListeners();
    }

    public final void setupListeners() {
        this.getBinding().titleBar.getLeftBtn().setOnClickListener((v) -> {
            onBackClicked(this, v);
        });
        this.getBinding().checkLayout.setOnClickListener((v) -> {
            onStartCheckClicked(this, v);

        });
        this.getBinding().settingDns.setOnClickListener((v) -> {
                onSettingDnsClicked(this, v);
        });
    }

    /**
     * If netDns has not loaded yet, the selection is ignored and nothing is sent.
     */
    private final class DnsCallback implements DnsSelectDialog.OnDnsSelectedListener {

        DnsCallback() {
        }

        @Override
        public void onSelected(String dnsAddress, String spareDNSAddress) {
            Intrinsics.checkNotNullParameter(dnsAddress, "dnsAddress");
            Intrinsics.checkNotNullParameter(spareDNSAddress, "spareDNSAddress");
            NetDns dns = NetWorkCheckActivity.this.netDns;
            if (dns == null) {
                return;
            }
            // Both addresses are converted with AddressConverter.ipToHex and stored on the held
            // NetDns, which is then sent whole.
            dns.setAddress(AddressConverter.ipToHex(dnsAddress));
            dns.setSpareAddress(AddressConverter.ipToHex(spareDNSAddress));
            int userId = NetWorkCheckActivity.this.getFunSdkId();
            String devId = NetWorkCheckActivity.this.getDevId();
            String configName = "NetWork.NetDNS";

            // Tagged with seq 8 so the write reply can be told apart from the seq-7 read.
            FunSDK.DevSetConfigByJson(userId, devId, configName,
                    HandleConfigData.getSendData(configName, "0x08", NetWorkCheckActivity.this.netDns), -1, 8000, 8);
        }

    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Ping replies are matched by command name, and the stage comes from msgContent.seq.
        if(Intrinsics.areEqual( "Ping", msgContent == null ? null : msgContent.str)){
            try {
                String resultStr = ByteUtils.bytesToString(msgContent.pData);
                Logger.logError("tag1", "index= " +msgContent.seq+ resultStr);
                int start = 0;
                boolean startFound = false;
                String getPingResult = resultStr.toString();
                int end = getPingResult.length() - 1;
                // 去掉首尾空白字符
                while(start <= end) {
                    // Chars with code 32 or below count as blank: start advances until it meets a
                    // non-blank char, and then end moves back the same way.
                    boolean isBlank = Intrinsics.compare(getPingResult.charAt(!startFound ? start : end), 32) <= 0;
                    if (!startFound) {
                        if (!isBlank) {
                            startFound = true;
                        } else {
                            ++start;
                        }
                    } else {
                        if (!isBlank) {
                            break;
                        }
                        --end;
                    }
                }
                // The trimmed text only tests for emptiness, while Gson parses the untrimmed
                // resultStr. An all-blank reply counts as a failed ping.
                String result = getPingResult.subSequence(start, end + 1).toString();

                boolean pingOk;
                if(!TextUtils.isEmpty(result)){
                    PingBean pingBean = (new Gson()).fromJson(resultStr, PingBean.class);
                    pingOk = pingBean.getPing().isResult();
                }else{
                    pingOk = false;
                }
                // Stored under ping_index, which startPing set to the same value it sent as seq.
                this.pingResults[ping_index] = pingOk;

                String content = "";

                switch (msgContent.seq){
                    case 0:
                        startPing(1);
                        break;

                    case 1:
                        // If either IP answered, the host names are tried next. Otherwise the
                        // gateway is pinged when it is known; if it is not, the check ends as not
                        // connected.
                        if(this.pingResults[0] || this.pingResults[1]){
                            startPing(2);
                        }else{
                            if(TextUtils.isEmpty((CharSequence) pingList.get(4))){
                                content = FunSDK.TS("TR_CLOUD_DEVICE_NO_CONNECT");
                                this.showResult(false, content, msgContent.seq);
                            }else{
                                startPing(4);
                            }
                        }
                        break;

                    case 2:
                        startPing(3);
                        break;

                    case 3:{
                        // Both names answering means success, one failing names that host, and
                        // both failing points to DNS. For example, results[2] true and results[3]
                        // false gives the partial-failure text followed by pingList.get(3).
                        if(this.pingResults[2] || this.pingResults[3]){
                            if(this.pingResults[2] && this.pingResults[3]){
                                content = FunSDK.TS("TR_CLOUD_DEVICE_NET_SUCCESS");
                                this.showResult(true, content, msgContent.seq);
                            }else{
                                if(!this.pingResults[2]){
                                    content = this.pingList.get(2);
                                }else{
                                    content = this.pingList.get(3);
                                }
                                content = FunSDK.TS("TR_CLOUD_Partial_domain_name_test_failed") + content;
                                this.showResult(false, content, msgContent.seq);
                            }
                        }else{
                            content = FunSDK.TS("TR_CLOUD_DEVICE_DNS_ERROR");
                            this.showResult(false, content, msgContent.seq);
                        }
                    }
                        break;

                    case 4:{
                        // Reached only after both IPs failed: a reachable gateway points to the
                        // router configuration, and an unreachable one to the router IP.
                        if(pingOk){
                            content = FunSDK.TS("TR_CLOUD_check_router_configuration");
                        }else{
                            content = FunSDK.TS("TR_CLOUD_check_router_IP");
                        }
                        this.showResult(false, content, msgContent.seq);
                    }
                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Any failure while reading the reply ends the check as not connected, at the
                // stage that failed.
                String content = FunSDK.TS("TR_CLOUD_DEVICE_NO_CONNECT");
                this.showResult(false, content, msgContent.seq);
            }
        }else if(Intrinsics.areEqual( "NetWork.NetDNS", msgContent == null ? null : msgContent.str)){
            try {
                ByteUtils.bytesToString(msgContent.pData);
                // seq 7 is the read from requestCloudStatus; netDns is replaced only when
                // HandleConfigData parses the reply.
                if(msgContent.seq==7){
                    String data = ByteUtils.bytesToString(msgContent.pData);
                    HandleConfigData getDatanetDns = new HandleConfigData<>();
                    if(getDatanetDns.getDataObj(ByteUtils.bytesToString(msgContent.pData),NetDns.class)){
                        netDns =(NetDns) getDatanetDns.getObj();
                    }
                    Logger.logError("tag1",  "result : "+data);
                }else if(msgContent.seq==8 && msg.arg1 >= 0){
                    ToastUtils.showMessage(FunSDK.TS("TR_Set_Success"));
                    this.getBinding().checkLayout.performClick();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return 0;
    }
    public final  void showResult(boolean success, String message, int index){
        this.getBinding().netResult.setText(message);
        this.getBinding().netResult.setTextColor(this.getResources().getColor(success ? com.cz.czeye.R.color.green_12B5B0 : com.cz.czeye.R.color.color_E84C46));
        TextView textView = this.getBinding().netResult;
        Intrinsics.checkNotNullExpressionValue(textView, "binding.tvNetResult");
        ViewUtilsKt.setVisibleOrGone((View)textView, true);
        // Resetting ping_index lets the next run start from stage 0.
        this.ping_index = 0;
        AppContext.dismissLoading();
        textView = this.getBinding().settingDns;
        Intrinsics.checkNotNullExpressionValue(textView, "binding.tvSettingDNS");
        // The DNS button shows only on a failure with seq 2 or 3, which are the host-name stages.
        ViewUtilsKt.setVisibleOrGone((View)textView, !success && (3 == index || 2 == index));
    }

    public static final NetDns getNetDns(NetWorkCheckActivity $this) {
        return $this.netDns;
    }

    /**
     * A stateless inflater, shared as a singleton and handed to the base class constructor.
     */
    public static final class BindingInflater implements Function1<LayoutInflater, NetworkCheckBinding> {
        public static final NetWorkCheckActivity.BindingInflater INSTANCE = new NetWorkCheckActivity.BindingInflater();

        @Override
        public final NetworkCheckBinding invoke(LayoutInflater p0) {
            Intrinsics.checkNotNullParameter(p0, "p0");
            return NetworkCheckBinding.inflate(p0);
        }

        public BindingInflater() {
        }
    }
}
