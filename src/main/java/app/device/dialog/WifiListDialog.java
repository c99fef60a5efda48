/*
 * Lists the Wi-Fi networks from DataCenter's stored scan results and reports the SSID the user
 * taps. The class extends Dialog but shows nothing itself. It builds an inner Dialog with its own
 * layout and overrides show and dismiss to act on that inner dialog. The refresh button starts a
 * new scan, writes the results back to DataCenter and rebinds the adapter. Each row shows the SSID
 * and a signal icon chosen from the absolute signal level, and the listener set through
 * setListener receives the tapped SSID before the dialog closes.
 */
package app.device.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cz.czeye.R;
import com.mobile.base.BaseActivity;
import com.mobile.main.DataCenter;

import app.util.AccountInfo;

import java.util.List;

public class WifiListDialog extends Dialog implements View.OnClickListener {
    public Context context;
    /**
     * The window actually displayed; the overridden show and dismiss act on this dialog, not on
     * the outer one built by super(context).
     */
    public Dialog dialog;
    public View rootView;
    public LinearLayout dialogLayout;
    public ImageView closeButton;
    public TextView refreshButton;
    public ListView wifiList;
    public WifiListAdapter adapter;
    public OnWifiSelectedListener listener;
    public AccountInfo wifiManager;
    public DisplayMetrics metrics;
    /**
     * Takes the SSID from the row's text view. Precondition: setListener has been called,
     * otherwise the listener is null here. The dismiss call then closes the inner dialog.
     */
    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            TextView nameView = (TextView) view.findViewById(R.id.wifi_name);
            WifiListDialog.getListener(WifiListDialog.this).onWifiSelected(nameView.getText().toString());
            WifiListDialog.this.dismiss();
        }
    };
    
    /**
     * context must be an Activity, because initDialog casts it to read the display size.
     */
    public WifiListDialog(Context context) {
        super(context);
        this.context = context;
        initDialog();
    }

    public static OnWifiSelectedListener getListener(WifiListDialog listDialog) {
        return listDialog.listener;
    }

    public static Context getDialogContext(WifiListDialog listDialog) {
        return listDialog.context;
    }
    
    public final void initDialog() {
        dialog = new Dialog(context, R.style.WifiDialog);
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_wifi_list, null);
        dialog.setContentView(rootView);
        initWifiViews();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        
        metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        
        // Sizes the window from the display; the casts truncate. For example, a 1080 x 2340
        // display gives a 972 x 1638 pixel window.
        params.width = (int) ((double) metrics.widthPixels * 0.9d);
        params.height = (int) ((double) metrics.heightPixels * 0.7d);
        window.setAttributes(params);
        window.setGravity(16);
        
        // getContext here is the outer Dialog's context, set by super(context).
        wifiManager = AccountInfo.getInstance(getContext());
    }

    public final void initWifiViews() {
        dialogLayout = rootView.findViewById(R.id.wifi_dlg);
        BaseActivity.translateViews(dialogLayout);
        closeButton = rootView.findViewById(R.id.wifi_close);
        wifiList = rootView.findViewById(R.id.wifi_list);
        refreshButton = rootView.findViewById(R.id.wifi_refresh);
        closeButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        // Uses the scan results already stored in DataCenter; a null list shows no rows, since
        // getCount returns 0.
        List<ScanResult> scanResults = DataCenter.getInstance().getWifiScanResults();
        adapter = new WifiListAdapter(scanResults);
        wifiList.setAdapter(adapter);
        wifiList.setOnItemClickListener(itemClickListener);
    }

    /**
     * Closes the inner dialog; any exception from it is printed and swallowed.
     */
    @Override
    public void dismiss() {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void refreshList() {
        List<ScanResult> scanResults = DataCenter.getInstance().getWifiScanResults();
        adapter.setItems(scanResults);
        adapter.notifyDataSetChanged();
    }

    public void setListener(OnWifiSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.wifi_close) {
            dismiss();
        } else if (id == R.id.wifi_refresh) {
            // The results read right after startScan are written back to DataCenter, so a later
            // WifiListDialog also starts from them.
            wifiManager.startScan(getContext(), 2, 1000);
            DataCenter.getInstance().setWifiScanResults(wifiManager.getScanResults());
            refreshList();
        }
    }
    
    /**
     * Shows the inner dialog; as in dismiss, any exception is printed and swallowed.
     */
    @Override
    public void show() {
        try {
            if (dialog != null) {
                dialog.show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public class WifiListAdapter extends BaseAdapter {

        /**
         * May be null, in which case getCount reports 0 rows.
         */
        public List<ScanResult> items;

        public WifiListAdapter(List<ScanResult> items) {
            this.items = items;
        }

        public void setItems(List<ScanResult> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            WifiItemHolder holder;
            View view;
            // Rows are reused: a new row is inflated and its holder stored as the tag, and a
            // recycled row hands that holder back.
            if (convertView == null) {
                holder = new WifiItemHolder();
                view = LayoutInflater.from(getDialogContext(WifiListDialog.this)).inflate(R.layout.item_wifi_list, null);
                holder.nameView = (TextView) view.findViewById(R.id.wifi_name);
                holder.signalView = (ImageView) view.findViewById(R.id.wifi_signal);
                holder.lockView = (ImageView) view.findViewById(R.id.wifi_lock);
                view.setTag(holder);
            } else {
                holder = (WifiItemHolder) convertView.getTag();
                view = convertView;
            }
            // If binding fails, the error is printed and the view is returned as is, which may
            // still show an earlier row's content.
            try {
                ScanResult result = this.items.get(position);
                holder.nameView.setText(result.SSID);
                // Levels are negative dBm, so a larger absolute value means a weaker signal. For
                // example, -65 gives 65, which is above 60, so wifi_ss_2; -45 falls through to
                // wifi_ss_4. Absolute values above 70 and above 80 both map to wifi_ss_1.
                if (Math.abs(result.level) > 100) {
                    holder.signalView.setImageDrawable(getDialogContext(WifiListDialog.this).getResources().getDrawable(R.drawable.wifi_ss_0));
                } else if (Math.abs(result.level) > 80) {
                    holder.signalView.setImageDrawable(getDialogContext(WifiListDialog.this).getResources().getDrawable(R.drawable.wifi_ss_1));
                } else if (Math.abs(result.level) > 70) {
                    holder.signalView.setImageDrawable(getDialogContext(WifiListDialog.this).getResources().getDrawable(R.drawable.wifi_ss_1));
                } else if (Math.abs(result.level) > 60) {
                    holder.signalView.setImageDrawable(getDialogContext(WifiListDialog.this).getResources().getDrawable(R.drawable.wifi_ss_2));
                } else if (Math.abs(result.level) > 50) {
                    holder.signalView.setImageDrawable(getDialogContext(WifiListDialog.this).getResources().getDrawable(R.drawable.wifi_ss_3));
                } else {
                    holder.signalView.setImageDrawable(getDialogContext(WifiListDialog.this).getResources().getDrawable(R.drawable.wifi_ss_4));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return view;
        }
    }

    /**
     * Caches a row's views so getView finds them only once per inflated row.
     */
    public class WifiItemHolder {
        public TextView nameView;
        public ImageView lockView;
        public ImageView signalView;
    }

    /**
     * Receives the SSID text of the tapped row.
     */
    public interface OnWifiSelectedListener {
        void onWifiSelected(String ssid);
    }
}
