/*
 * Wraps one inflated list-item view together with a cache of child lookups, so an adapter can
 * reuse rows and fill them by view id. The constructor inflates the layout and stores the holder
 * as the root view's tag. get() reads that tag back when a recycled view is supplied, so it
 * expects views that this class created. findView memoizes findViewById results, and the setter
 * methods build on it and return the holder for chaining.
 */
package app.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class CommonViewHolder {
    public SparseArray<View> views;
    public View convertView;
    public int type;
    public Context context;
    public int layoutId;
    /**
     * Inflates without attaching to parent, leaving attachment to the container, and tags the root
     * with this holder so get() can recover it.
     */
    public CommonViewHolder(Context context,ViewGroup parent,int layoutId,int type) {
        this.context=context;
        this.layoutId = layoutId;
        this.type = type;
        this.views = new SparseArray<View>();
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        convertView.setTag(this);
    }

    /**
     * @param context
     * @param convertView
     * @param parent
     * @return
     */
    public static CommonViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int type) {
        if (convertView == null) {
            return new CommonViewHolder(context, parent, layoutId,type);
        } else {
            // On reuse the holder keeps its original layoutId even if a different one is passed;
            // only type is refreshed from the caller.
            CommonViewHolder holder = (CommonViewHolder) convertView.getTag();
            holder.type = type;
            return holder;
        }
    }
    /**
     * 获得convertView
     *
     * @return
     */
    public View getConvertView() {
        return convertView;
    }

    /**
     * 通过控件ID来获得控件
     *
     * @param viewId
     * @param <T>
     * @return
     */
    public <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }
    public CommonViewHolder setText2(int viewId, String value){
        TextView textView = findView(viewId);
        textView.setText(value);
        return this;

    }
    public CommonViewHolder setImageResource2(int viewId, int resId){
        ImageView view = findView(viewId);
        view.setImageResource(resId);
        return this;
    }
    public CommonViewHolder setTag2(int viewId,Object obj){
        findView(viewId).setTag(obj);
        return this;
    }
}
