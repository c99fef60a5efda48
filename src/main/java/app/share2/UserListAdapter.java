/*
 * Lists share users as swipeable rows with a single delete action, each titled by account with a
 * tip showing the share state. setData replaces the list. A delete tap goes to UserListListener
 * with the row's position and bean, while tapping the row body only closes the swipe menu. A
 * pending share shows just its not-yet-accepted text, with no time.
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

public class UserListAdapter extends RecyclerView.Adapter<UserListAdapter.UserViewHolder> {
    public List<MyShareUserInfoBean> users;
    public UserListListener listener;
    public UserListAdapter(UserListListener listener) {
        this.listener = listener;
    }

    public void setData(List<MyShareUserInfoBean> users) {
        this.users = users;
        notifyDataSetChanged();
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated against the parent without attaching, and the root is cast to
        // SwipeMenuLayout so swiping can be turned on.
        UserViewHolder holder = new UserViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_list, parent, false));
        SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) holder.itemView;
        swipeMenuLayout.setSwipeEnable(true);
        return holder;
    }

    @Override
    public void onBindViewHolder(UserViewHolder holder, int position) {
        MyShareUserInfoBean bean = users.get(position);
        if (bean != null) {
            holder.infoItem.setTitle(bean.getAccount());
            bindShareState(holder.infoItem, bean);
        }
    }

    @Override
    public int getItemCount() {
        return users == null ? 0 : users.size();
    }

    /**
     * States 1 and 2 show the accept time, or 0L if none, followed by accepted or rejected text.
     * State 0 shows only the not-yet-accepted text. Other states set an empty tip, and a null
     * state leaves the current tip unchanged.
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
                    tip.append(FunSDK.TS("TR_Shared_Not_Yet_Accept"));
                    break;
                default:
                    break;
            }
            item.setTip(tip.toString());
        }
    }

    public class UserViewHolder extends RecyclerView.ViewHolder {
        public ListSelectItem infoItem;
        public Button deleteButton;
        public UserViewHolder(View itemView) {
            super(itemView);
            infoItem = (ListSelectItem) itemView.findViewById(R.id.lis_user_info);
            deleteButton = (Button) itemView.findViewById(R.id.btn_item_user_list_delete);
            // Tapping the item body closes the row's swipe menu instead of notifying the listener.
            infoItem.setOnClickListener(view -> {
                ((SwipeMenuLayout)itemView).closeMenu();
            });
            deleteButton.setOnClickListener(this::onDeleteClick);
            BaseActivity.translateViews((ViewGroup) itemView);
        }

        private void onDeleteClick(View view) {
            if (listener != null) {
                // A click during a layout change can give position -1, which is ignored.
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) {
                    return;
                }
                MyShareUserInfoBean bean = users.get(position);
                listener.onDeleteUser(position, bean);
            }
        }
    }

    /**
     * Receives the adapter position and the bean at that position; the bean is null if the list
     * holds a null there.
     */
    public interface UserListListener {
        void onDeleteUser(int position, MyShareUserInfoBean bean);
    }
}
