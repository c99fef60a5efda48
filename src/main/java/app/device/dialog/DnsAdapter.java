/*
 * Renders each DNS address string as a row labelled "DNS:" plus the address. The row whose address
 * equals the device's current DNS gets a selected icon. The current DNS comes from the NetDns
 * passed in, and its address is converted with AddressConverter.hexToIp before the comparison.
 */
package app.device.dialog;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cz.czeye.R;
import com.lib.sdk.bean.NetDns;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import app.util2.AddressConverter;

public final class DnsAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public final ArrayList<String> dnsList;
    public final NetDns dns;

    public DnsAdapter(ArrayList<String> dnsList, NetDns dns) {
        super(R.layout.item_select_dns, dnsList);
        this.dnsList = dnsList;
        this.dns = dns;
    }

    @Override
    public void convert(BaseViewHolder holder, String item) {
        TextView textView = (TextView) holder.getView(R.id.tvDNSSelect);
        ImageView imageView = (ImageView) holder.getView(R.id.ivSelect);

        // The address falls back to an empty string when dns or its address is null, so hexToIp is
        // never handed null.
        String address = "";
        NetDns localDns = dns;
        if (localDns != null) {
            String addr = localDns.getAddress();
            if (addr != null) {
                address = addr;
            }
        }

        int resource = Intrinsics.areEqual(item, AddressConverter.hexToIp(address)) ? R.drawable.select_press : R.drawable.select_no;
        imageView.setImageResource(resource);

        String textValue = Intrinsics.stringPlus("DNS:", item);
        textView.setText(textValue);
    }
}
