/*
 * Shows the users a device is shared with as swipeable rows, each titled with the account and
 * tipped with the share state and its time. setData swaps in a new list. Each row offers delete
 * and permission buttons that hand the row's position and bean to SharedUserListener. Tapping the
 * row body only closes its swipe menu.
 */
package app.share2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.share.MyShareUserInfoBean;
import com.mobile.base.BaseActivity;
import com.ui.controls.ListSelectItem;
import com.ui.swipemenulib.SwipeMenuLayout;

import common.TimeFormatter;

import java.util.List;

public class SharedUserAdapter extends RecyclerView.Adapter<SharedUserAdapter.SharedUserViewHolder> {
    /**
     * Backing list set by setData; a null list counts as empty.
     */
    public List<MyShareUserInfoBean> users;
    public SharedUserListener listener;
    public SharedUserAdapter(SharedUserListener listener) {
        this.listener = listener;
    }

    public void setData(List<MyShareUserInfoBean> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    @Override
    public SharedUserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SharedUserViewHolder holder = new SharedUserViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_shared_user_list, parent, false));
        SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) holder.itemView;
        // Swiping is enabled on every new row, and this cast needs the item layout's root to be a
        // SwipeMenuLayout.
        swipeMenuLayout.setSwipeEnable(true);
        return holder;
    }

    @Override
    public void onBindViewHolder(SharedUserViewHolder holder, int position) {
        MyShareUserInfoBean bean = users.get(position);
        if (bean != null) {
            holder.infoItem.setTitle(bean.getAccount());
            bindShareState(holder.infoItem, bean);
            // Hides the permission button for rejected shares.
            if (bean.getShareState() != null && bean.getShareState().intValue() == 2) {
                holder.permissionButton.setVisibility(View.GONE);
            } else {
                holder.permissionButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * States 1 and 2 show the accept time with accepted or rejected text, and state 0 shows the
     * share time with not-yet-accepted text. A null time is formatted as 0L. Any other state sets
     * an empty tip, and a null state returns without calling setTip, so the row keeps its previous
     * tip.
     */
    public final void bindShareState(ListSelectItem item, MyShareUserInfoBean bean) {
        if (bean == null) {
            return;
        }
        StringBuffer tip = new StringBuffer();
        if (bean.getShareState() != null) {
            switch (bean.getShareState()) {
                case 1:
                    tip.append(TimeFormatter.formatTime(bean.getAcceptTime() != null ? bean.getAcceptTime() : 0L));
                    tip.append(" " + FunSDK.TS("TR_Shared_Accpet"));
                    break;
                case 2:
                    tip.append(TimeFormatter.formatTime(bean.getAcceptTime() != null ? bean.getAcceptTime() : 0L));
                    tip.append(" " + FunSDK.TS("TR_Shared_Reject"));
                    break;
                case 0:
                    tip.append(TimeFormatter.formatTime(bean.getShareTime() != null ? bean.getShareTime() : 0L));
                    tip.append(" " + FunSDK.TS("TR_Shared_Not_Yet_Accept"));
                    break;
                default:
                    break;
            }
            item.setTip(tip.toString());
        }
    }

    @Override
    public int getItemCount() {
        return users == null ? 0 : users.size();
    }

    public class SharedUserViewHolder extends RecyclerView.ViewHolder {
        public ListSelectItem infoItem;
        public Button deleteButton;
        public Button permissionButton;
        public SharedUserViewHolder(View itemView) {
            super(itemView);
            infoItem = (ListSelectItem) itemView.findViewById(R.id.lis_user_info);
            deleteButton = (Button) itemView.findViewById(R.id.btn_item_user_list_delete);
            permissionButton = (Button) itemView.findViewById(R.id.btn_item_user_list_modify_permission);
            // Tapping the info item closes this row's swipe menu and does not notify the listener.
            infoItem.setOnClickListener(view -> {
                ((SwipeMenuLayout)itemView).closeMenu();
            });
            deleteButton.setOnClickListener(this::onDeleteClick);
            permissionButton.setOnClickListener(this::onModifyClick);
            BaseActivity.translateViews((ViewGroup) itemView);
        }

        private void onDeleteClick(View view) {
            if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                // getAdapterPosition can be NO_POSITION (-1) during layout changes; such taps are
                // ignored.
                MyShareUserInfoBean bean = users.get(getAdapterPosition());
                listener.onDeleteUser(getAdapterPosition(), bean);
            }
        }

        private void onModifyClick(View view) {
            // Uses the same position guard as delete; the bean at that position is passed on as
            // is, even if null.
            if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                MyShareUserInfoBean bean = users.get(getAdapterPosition());
                listener.onModifyPermission(getAdapterPosition(), bean);
            }
        }
    }

    /**
     * Implemented by the screen that owns the list; both methods get the adapter position and the
     * bean at that position.
     */
    public interface SharedUserListener {
        void onDeleteUser(int position, MyShareUserInfoBean bean);
        void onModifyPermission(int position, MyShareUserInfoBean bean);
    }
}
