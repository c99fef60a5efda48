/*
 * Backs a drop-down menu ListView whose rows show an icon, an editable title and a content text;
 * only the row at position 2 lets the user edit its title. Tapping that title turns editing on and
 * opens the soft keyboard. Done or Enter closes the keyboard, turns editing off and passes the
 * text to the ItemActionListener. Changing editing re-binds every row through
 * notifyDataSetChanged, and getView then gives focus only to row 2's field. showMenu and hideMenu
 * slide the list by translationY over 200 ms and refuse to start while either animation is
 * running. setListView must be called before either of them.
 */
package app.ui.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cz.czeye.R;
import com.lib.sdk.bean.AlarmModeMenuBean;

import java.util.List;

public class AlarmModeMenuAdapter extends BaseAdapter {
    /**
     * Holds the last bound row's holder, which setEditTextFocus uses.
     */
    public AlarmModeMenuViewHolder holder;

    public ObjectAnimator hideAnimator;
    public ObjectAnimator showAnimator;

    /**
     * Set to false when showMenu's animation starts and back to true when hideMenu's animation
     * ends.
     */
    public boolean hidden = true;
    /**
     * True while row 2's title is being edited; it changes only through setEditing.
     */
    public boolean editing = false;

    public LayoutInflater inflater;
    public List<AlarmModeMenuBean> items;
    public Context context;
    public ListView listView;
    public ItemActionListener listener;

    public AlarmModeMenuAdapter(Context context, List<AlarmModeMenuBean> items) {
        super();

        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Listeners are attached again on every bind, so each one captures the position the recycled
     * row now shows.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_alarm_mode_menu, parent, false);

            holder = new AlarmModeMenuViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.ViewIds.left_iv);
            holder.editText = (EditText) convertView.findViewById(R.ViewIds.left_ed);
            holder.contentText = (TextView) convertView.findViewById(R.ViewIds.right_tv);
            convertView.setTag(holder);
        } else {
            holder = (AlarmModeMenuViewHolder) convertView.getTag();
        }

        holder.icon.setImageResource(items.get(position).icon);
        // Concatenating with "" turns a null title or content into the text "null".
        holder.editText.setText("" + items.get(position).title);
        holder.contentText.setText("" + items.get(position).content);

        // Both branches run on every bind, so a recycled field that was row 2 loses focus when it
        // is bound to another position.
        if (editing && position == 2) {
            setEditTextFocus(true, holder.editText);
        } else {
            setEditTextFocus(false, holder.editText);
        }

        holder.editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position == 2) {
                    setEditing(true);
                    toggleSoftInput(v, true);
                }
            }
        });

        holder.editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Submits on the Done action or on an Enter key press; returning
                // false lets default handling continue.
                if (actionId == EditorInfo.IME_ACTION_DONE || (event != null
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    toggleSoftInput(v, false);
                    setEditing(false);
                    if (listener != null) {
                        listener.onTextSubmit(v.getText().toString(), position);
                    }
                }
                return false;
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, position);
                }
            }
        });

        return convertView;
    }

    /**
     * Runs on every bind with the editing decision. The focus branch makes the field focusable in
     * touch mode, shows the cursor, requests focus and puts the selection at the end of the text.
     */
    public final void setEditTextFocus(boolean focus, EditText editText) {
        if (focus) {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.setCursorVisible(true);
            editText.requestFocus();
            editText.setSelection(holder.editText.getText().length());
        } else {
            editText.clearFocus();
            editText.setFocusable(false);
            editText.setCursorVisible(false);
        }
    }

    /**
     * Slides the list up by its own current height, so it must already be laid out; a height of 0
     * gives no movement. For example, a list 300 px tall animates translationY from its current
     * value to -300. When the animation ends the list becomes invisible, hidden turns true and
     * editing ends.
     */
    public void hideMenu() {

        if (showAnimator != null && showAnimator.isRunning()) {
            return;
        }

        if (hideAnimator != null && hideAnimator.isRunning()) {
            return;
        }

        hideAnimator = ObjectAnimator.ofFloat(listView, "translationY", -listView.getHeight());
        hideAnimator.setInterpolator(new LinearInterpolator());
        hideAnimator.setDuration(200);
        hideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);

                listView.setVisibility(View.INVISIBLE);
                hidden = true;
                setEditing(false);
            }
        });
        hideAnimator.start();
    }

    /**
     * Animates translationY back to 0. Visibility is set in onAnimationStart, so the list appears
     * as soon as it starts sliding.
     */
    public void showMenu() {
        if (showAnimator != null && showAnimator.isRunning()) {
            return;
        }

        if (hideAnimator != null && hideAnimator.isRunning()) {
            return;
        }

        showAnimator = ObjectAnimator.ofFloat(listView, "translationY", 0f);
        showAnimator.setInterpolator(new LinearInterpolator());
        showAnimator.setDuration(200);
        showAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                super.onAnimationStart(animator);

                listView.setVisibility(View.VISIBLE);
                hidden = false;
            }
        });
        showAnimator.start();
    }

    /**
     * Returns early when the value does not change, so repeated calls do not redraw the list.
     */
    public void setEditing(boolean editing) {
        if (this.editing == editing) {
            return;
        }

        this.editing = editing;
        notifyDataSetChanged();
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public void setListener(ItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * true asks the input method to show for the given view; false hides it using that view's
     * window token.
     */
    public final void toggleSoftInput(View view, boolean b) {
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (b) {
            imm.showSoftInput(view, 0);
        } else {
            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }
    }

    public class AlarmModeMenuViewHolder {
        public ImageView icon;
        public EditText editText;
        public TextView contentText;
    }

    /**
     * onTextSubmit gets the edited text and its row position; onItemClick fires for taps on the
     * row view.
     */
    public interface ItemActionListener {
        void onItemClick(View view, int position);

        void onTextSubmit(String content, int position);
    }
}
