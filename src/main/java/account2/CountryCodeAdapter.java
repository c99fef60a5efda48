/*
 * Shows phone country codes in a RecyclerView, labelling each row with its dialling number and,
 * when one is found, a country name from the helper's country list. The constructor builds a
 * lookup map once, keyed by each country item's index. Binding uses each response's remark as the
 * key into that map. Tapping a row passes the response and its shown label to the listener, then
 * signals that selection is finished.
 */
package account2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cz.czeye.R;
import com.sydevia.data.CountryItem;
import com.sydevia.data.PhoneLocalResp;

import app.util.CountryHelper;

import java.util.HashMap;
import java.util.List;

public class CountryCodeAdapter extends RecyclerView.Adapter<CountryCodeAdapter.CountryViewHolder> {

    public List<PhoneLocalResp> countries;
    public CountrySelectListener listener;
    public Context context;
    /**
     * Filled only in the constructor and keyed by CountryItem.getIndex(); when two items share an
     * index, the later one replaces the earlier.
     */
    public HashMap<String,CountryItem> countryMap;
    public CountryCodeAdapter(Context context, List<PhoneLocalResp> countries,
                              CountrySelectListener listener) {
        this.context = context;
        this.countries = countries;
        this.listener = listener;
        List<CountryItem> countryList = CountryHelper.INSTANCE.getCountryItems();
        countryMap = new HashMap<>();
        // A null list from the helper leaves the map empty, so every row shows only its number.
        if (countryList != null) {
            for (CountryItem countryItem :
                    countryList) {
                countryMap.put(countryItem.getIndex(),countryItem);
            }
        }
    }

    @Override
    public CountryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recycle_register_country, parent, false);
        return new CountryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CountryViewHolder holder, int position) {
        String text = countries.get(position).getCountryNum();
        // For example, number "86" with a remark that maps to an item named "X" gives "86,X". An
        // empty remark, an unknown key or an empty name leaves just "86".
        if (!TextUtils.isEmpty(countries.get(position).getCountryRemark())) {
            CountryItem countryItem = countryMap.get(countries.get(position).getCountryRemark());
            if (countryItem != null && !TextUtils.isEmpty(countryItem.getName())) {
                text = countries.get(position).getCountryNum() + "," + countryItem.getName();
            }
        }

        holder.countryText.setText(text);
        Log.d("apple-country",countries.get(position).getCountryNum());
        // The lambda needs an effectively final value, and text may be reassigned above, so it is
        // copied here.
        String selectedText = text;
        // The position is captured at bind time, so a tap reports the item that was at that
        // position when the row was bound.
        holder.itemView.setOnClickListener(v -> notifyCountrySelected(position,selectedText, v));
    }
    private void notifyCountrySelected(int position,String text, View v) {
        // onCountrySelected always runs before onSelectionFinished, so the receiver has the choice
        // before it reacts to completion.
        listener.onCountrySelected(countries.get(position),text);
        listener.onSelectionFinished();
        Log.d("apple+country","--"+position);
    }

    @Override
    public int getItemCount() {
        return countries.size();
    }

    public class CountryViewHolder extends RecyclerView.ViewHolder {
        public TextView countryText;

        public CountryViewHolder(View itemView) {
            super(itemView);
            countryText = itemView.findViewById(R.id.tv_country_tel_item);
        }
    }
}
