/*
 * Shows the device ability list. onCreate inflates the layout, then initViews finds the title bar
 * and the list, shows a loading indicator and asks the presenter for the config, and then
 * initAdapter attaches an adapter. The adapter reads every row straight from the presenter when it
 * binds. onVisibilityChanged hides the loading indicator and, when true, refreshes the whole list.
 * The adapter holds no data of its own, so its rows are whatever the presenter holds at bind time.
 */
package com.xm.activity.device.devset.ability.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xm.activity.base.BaseActivity;
import com.xm.activity.device.devset.ability.data.AbilityInfo;
import com.xm.ui.widget.ListSelectItem;
import com.xm.ui.widget.XTitleBar;

import pellania.PellaNiaPresenter;

import res.Id;
import res.Layout;
import systemfunctionview.SystemFunctionView;

public class XMPellaNiaActivity extends BaseActivity<PellaNiaPresenter> implements SystemFunctionView {

    public class AbilityAdapter extends RecyclerView.Adapter<AbilityAdapter.AbilityViewHolder> {

        public class AbilityViewHolder extends RecyclerView.ViewHolder {

            public ListSelectItem listItem;

            public AbilityViewHolder(View itemView) {
                super(itemView);
                listItem = itemView.findViewById(Id.ability_item);
            }
        }

        @NonNull
        @Override
        public AbilityViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(Layout.item_dev_ability, viewGroup, false);
            return new AbilityViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull AbilityAdapter.AbilityViewHolder holder, int position) {
            // getAbility may return null for a position; such a row keeps whatever the recycled
            // holder last showed.
            AbilityInfo ability = presenter.getAbility(position);
            if (ability != null) {
                holder.listItem.setTitle(ability.getChildName());
                // The right text is the enable flag written as "true" or "false".
                holder.listItem.setRightText(new String().valueOf(ability.isEnable()));
                holder.listItem.setTip(ability.getParentName());
            }
        }

        @Override
        public int getItemCount() {
            // The count is read from the presenter on every call, so rows appear only after the
            // presenter has data and the adapter is notified.
            return presenter.getAbilityCount();
        }
    }

    public XTitleBar titleBar;
    public RecyclerView recyclerView;
    public AbilityAdapter adapter;

    @Override
    public PellaNiaPresenter createPresenter() {
        return new PellaNiaPresenter(this);
    }

    public final void initAdapter() {
        adapter = new AbilityAdapter();
        recyclerView.setAdapter(adapter);
    }

    public final void initViews() {
        titleBar = findViewById(Id.ability_title_bar);
        titleBar.setLeftClick(this);
        recyclerView = findViewById(Id.ability_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        showLoadingDefault();
        presenter.requestConfig();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layout.activity_dev_ability);
        // initViews must run before initAdapter, because initAdapter sets the adapter on the
        // recyclerView that initViews looks up.
        initViews();
        initAdapter();
    }

    @Override
    public void onVisibilityChanged(boolean visibility) {
        dismissLoading();
        // A false value only hides the loading indicator and leaves the list as it was.
        if (visibility) {
           adapter.notifyDataSetChanged();
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
