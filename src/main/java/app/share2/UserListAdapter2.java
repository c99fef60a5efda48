/*
 * Shows searched user accounts, each row with a share prompt, and reports a tapped row to a
 * UserClickListener. setData swaps the list reference and redraws. Rows are swipe-menu layouts
 * with swiping turned off.
 */
package app.share2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.share.SearchUserInfoBean;
import com.mobile.base.BaseActivity;
import com.ui.controls.ListSelectItem;
import com.ui.swipemenulib.SwipeMenuLayout;

import java.util.List;

public class UserListAdapter2 extends RecyclerView.Adapter<UserListAdapter2.UserHolder> {
    /**
     * A null listener makes rows inert.
     */
    public UserClickListener listener;
    /**
     * The same reference passed to setData; null reads as zero rows.
     */
    public List<SearchUserInfoBean> users;

    public UserListAdapter2(UserClickListener listener) {
        this.listener = listener;
    }

    @Override
    public UserHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent without attaching keeps the layout's own size params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_list, parent, false);
        BaseActivity.translateViews((ViewGroup) view);
        return new UserHolder(view);
    }

    @Override
    public void onBindViewHolder(UserHolder holder, int position) {
        SearchUserInfoBean bean = users.get(position);
        // A null entry is skipped, so a recycled row keeps its old title.
        if (bean != null) {
            holder.item.setTitle(bean.getAccount());
            holder.item.setRightText(FunSDK.TS("TR_Click_To_Share"));
        }
    }

    @Override
    public int getItemCount() {
        return users == null ? 0 : users.size();
    }

    public void setData(List<SearchUserInfoBean> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    public class UserHolder extends RecyclerView.ViewHolder {
        public ListSelectItem item;

        public UserHolder(View itemView) {
            super(itemView);
            item = (ListSelectItem) itemView.findViewById(R.id.lis_user_info);
            item.setOnClickListener(v -> onItemClick(v));
            // The row root must be a SwipeMenuLayout or this cast throws; swiping is disabled so
            // the row acts as a plain tap target.
            SwipeMenuLayout layout = (SwipeMenuLayout) itemView;
            layout.setSwipeEnable(false);
        }

        private void onItemClick(View view) {
            if (listener != null) {
                // Position is read once; it can be -1 mid-layout, so such taps are ignored.
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                // The bean may be null if the list holds null entries; it is passed on unchanged.
                SearchUserInfoBean bean = users.get(position);
                listener.onShareClick(position, bean);
            }
        }
    }

    /**
     * Gets the adapter position and bean of a tapped row; the bean may be null.
     */
    public interface UserClickListener {
        void onShareClick(int position, SearchUserInfoBean bean);
    }
}
