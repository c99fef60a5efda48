/*
 * Shows a centred, cancelable dialog listing DNS addresses and reports the user's pick.
 * showDnsDialog inflates the layout, builds and shows an AlertDialog, then sets up its window,
 * wires the close icon and fills the RecyclerView with a DnsAdapter. Tapping a row goes through
 * onDnsItemClick, which passes the chosen address and a second one from the list to the listener,
 * then dismisses the dialog. The dialog and binding fields are replaced on every showDnsDialog
 * call, so dismissDialog and onDnsItemClick act on the most recently shown dialog.
 */
package app.device.dialog;

import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cz.czeye.R;
import com.lib.sdk.bean.NetDns;
import com.mobile.base.BaseActivity;

import app.binding.SelectDnsDialogBinding;

import java.util.ArrayList;

public final class DnsSelectDialog {
    public AlertDialog dialog;
    public SelectDnsDialogBinding binding;
    public OnDnsSelectedListener selectDialog;

    public interface OnDnsSelectedListener {
        void onSelected(String selected, String alternative);
    }

    /**
     * Handler for the close icon; does nothing when no dialog has been built yet.
     */
    public static final void dismissDialog(DnsSelectDialog dnsDialog, View view) {
        AlertDialog current = dnsDialog.dialog;
        if (current != null) {
            current.dismiss();
        }
    }

    /**
     * A null activity returns before any field changes, so the previous listener, binding and
     * dialog stay as they were.
     */
    public final void showDnsDialog(BaseActivity activity, ArrayList<String> dnsList, OnDnsSelectedListener listener, NetDns dns) {
        if (activity == null) {
            return;
        }
        this.selectDialog = listener;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        this.binding = SelectDnsDialogBinding.inflate(LayoutInflater.from(activity));
        SelectDnsDialogBinding localBinding = this.binding;
        builder.setView(localBinding == null ? null : localBinding.getRoot());

        BaseActivity.translateViews(this.binding == null ? null : this.binding.getRoot());
        this.dialog = builder.create();

        AlertDialog current = this.dialog;
        if (current != null) {
            current.setCancelable(true);
        }

        // The window settings below are applied after show(); getWindow may return null, so each
        // step is guarded.
        Dialog shown = this.dialog;
        if (shown != null) {
            shown.show();
        }

        Dialog dialogRef = this.dialog;
        Window window = dialogRef == null ? null : dialogRef.getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
        }
        if (window != null) {
            window.setDimAmount(0.4f);
        }
        if (window != null) {
            window.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.shape_tran));
        }
        if (window != null) {
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the window spans the full width and
            // its height fits the content.
            window.setLayout(-1, -2);
        }

        if (this.binding != null && this.binding.ivClose != null) {
            this.binding.ivClose.setOnClickListener(view -> DnsSelectDialog.dismissDialog(DnsSelectDialog.this, view));
        }

        RecyclerView recyclerView = this.binding == null ? null : this.binding.recyclerView;
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        }

        BaseQuickAdapter<String, BaseViewHolder> baseAdapter = new DnsAdapter(dnsList, dns);

        RecyclerView rv = this.binding == null ? null : this.binding.recyclerView;
        if (rv != null) {
            rv.setAdapter(baseAdapter);
        }

        // The lambda captures the listener argument itself, not the selectDialog field.
        baseAdapter.setOnItemClickListener((adapter, view, position) -> onDnsItemClick(listener, dnsList, DnsSelectDialog.this, adapter, view, position));
    }

    /**
     * Precondition: dnsList holds at least two entries, because each branch also reads index 0 or
     * 1. For example, with [a, b, c], tapping position 0 sends (a, b) and tapping position 2 sends
     * (c, a).
     */
    public static final void onDnsItemClick(OnDnsSelectedListener listener, ArrayList<String> dnsList, DnsSelectDialog dnsDialog, BaseQuickAdapter adapter, View view, int position) {
        // The chosen entry is paired with the first one, or with the second when the first is chosen
        if (position == 0) {
            String dns1 = dnsList.get(position);
            String dns2 = dnsList.get(1);
            listener.onSelected(dns1, dns2);
        } else {
            String dnsSelected = dnsList.get(position);
            String dnsOther = dnsList.get(0);
            listener.onSelected(dnsSelected, dnsOther);
        }

        // The dialog is dismissed only after the listener returns, so a listener that throws
        // leaves the dialog open.
        AlertDialog current = dnsDialog.dialog;
        if (current != null) {
            current.dismiss();
        }
    }
}
