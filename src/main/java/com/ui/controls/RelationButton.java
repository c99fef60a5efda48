/*
 * Makes a row of image buttons act as a single-choice or multiple-choice group. The layout to
 * inflate must hold a single wrapper LinearLayout whose children are ImageViews. bindButtons
 * collects them and makes this class their click listener. Each button's selected state lives in
 * its view tag as a Boolean, and setImageResource supplies the table of unselected and selected
 * images. onClick uses that table to toggle the clicked button, clear the other buttons in single
 * mode, and notify the listener.
 */
package com.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.resources.StyleableAttrs;

/**
 * 类似于RadioButton和CheckButton的关系按钮组
 * */
public class RelationButton extends LinearLayout implements View.OnClickListener{
	public int relationType = 0;//关联类型.0-单选,1-多选
	public ImageView[] buttons;//按钮数组
	/**
	 * Must be supplied through setImageResource before any click, and each row needs at least two
	 * entries, because onClick indexes it directly.
	 */
	public int[][] imageIds;//保存所有的图像资源.每个图像,两个值.[0-未选中,1-选中]
	public boolean allowAllClose;//外部接口,允许所有的按钮都不选中
	public int layoutResId;//属性
	
	//监听
	public interface OnRelationButtonClickListener{
		/**
		 * 事件.
		 * @param _btn 发生事件的按钮		 
		 * @param index 发生事件的按钮下标
		 * @param isChecked 发生事件的按钮,对于此次事件,是否被选中
		 * */
		public void onButtonClicked(View _btn,int index,boolean isChecked);
	}
	public OnRelationButtonClickListener listener;
	/**设置监听*/
	public void setOnRelationButtonClickListener(OnRelationButtonClickListener _listener){
		listener = _listener;
	}
	
	public RelationButton(Context context) {
		this(context,null);
	}
	public RelationButton(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}
	public RelationButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.relationButton);
		// When the attribute is missing, layoutResId stays 0 and onFinishInflate inflates nothing.
		layoutResId = a.getResourceId(StyleableAttrs.relationButtonLayout, 0);
		relationType = a.getInt(StyleableAttrs.relationButtonRelationType, 0);
		a.recycle();
	}
	
	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		if(layoutResId!=0)
		{
			LayoutInflater inflater = LayoutInflater.from(getContext());
			inflater.inflate(layoutResId, this, true);
			LinearLayout layout = (LinearLayout)getChildAt(0);
			// The wrapper is the first child of this view; its children become the buttons.
			bindButtons(layout);//布局只允许包裹一层布局,内部才真正是按钮的容器
		}
	}	
		
	/**
	 * 绑定所有的按钮
	 * */
	public final void bindButtons(LinearLayout _layout){
		if(_layout==null){
			return;
		}
		// Each child is cast to ImageView, so any other child type throws. With no children,
		// buttons keeps its previous array.
		int size = _layout.getChildCount();
		if(size>0){	
			buttons = new ImageView[size];
			for(int index=0;index<size;index++){
                buttons[index] = (ImageView)_layout.getChildAt(index);
                buttons[index].setOnClickListener(this);
			}
		}
	}
	/**
	 * 给外部使用的通过布局ID向本容器中填充UI的接口
	 * @param _id 布局ID
	 * */
	public void inflateLayout(int _id){
		layoutResId = _id;
		// Old children are removed first, so that child 0 is the wrapper from the new layout.
		if(getChildCount()>0){
			removeAllViews();
		}
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(_id, this, true);
		LinearLayout layout = (LinearLayout)getChildAt(0);
        bindButtons(layout);//布局只允许包裹一层布局,内部真正是按钮的容器
	}
	/**
	 * 设置关联类型
	 * @param _type 0-单选按钮,1-多选按钮
	 * */
	public void setRelationType(int _type){
		relationType = _type;
	}
	/**
	 * 允许所有的按钮都不选中
	 * */
	public void setAllowAllClose(boolean isAllow){
		allowAllClose = isAllow;
	}
	@Override//点击事件
	public void onClick(View v) {
		// The loop visits every button, so in single mode one click also clears all the other
		// buttons.
		for(int index=0;index<buttons.length;index++){
			if(v==buttons[index]){// 点击的按钮
				// A button whose tag has not been set yet counts as not selected.
				// setImageResource sets all tags in single mode but only one tag in multi mode.
				int selectIndex = Boolean.TRUE.equals(buttons[index].getTag())?1:0;// 该按钮是否已经点击过
				// Clicking an already selected button while allowAllClose is false changes nothing
				// and sends no callback.
				if(selectIndex!=0&&!allowAllClose){// 如果已经为选中状态并且不允许全部不选中则不改变
					continue;
				}
				buttons[index].setTag(selectIndex==0);// 状态
				// (selectIndex + 1) % 2 gives the new image column: an unselected button (0) shows
				// column 1, and a selected one (1) shows column 0.
				buttons[index].setImageResource(imageIds[index][(selectIndex+1)%2]);// 设置选中状态
				if(listener!=null){
					listener.onButtonClicked(buttons[index],index,selectIndex==0);// 回调
				}
			}
			else{
				if(relationType==0){
					// 单选按钮,选中的和本次不一样的都改为未选中状态
					buttons[index].setTag(false);
					buttons[index].setImageResource(imageIds[index][0]);
				}
			}
		}
	}
	/**
	 * 设置图像
	 * @param itemIndex 图像下标
	 * @param _ids 图像ID. [0-普通状态.1-选中状态]
	 * @param _isSelected 是否选中
	 * */
	public void setImageResource(int itemIndex,int[][] _ids,boolean _isSelected){
		imageIds = _ids;
		// The table is stored even when itemIndex is at or past the button count; only the image
		// and tag updates are skipped.
		if(itemIndex>=buttons.length)
		{
			return;
		}
		// Example in single mode with three buttons: itemIndex 1 and selected true leave the tags
		// false, true, false. Any relationType other than 0 or 1 changes no button.
		if(relationType==0){//单选
			for(int index=0;index<buttons.length;index++){
				if(index==itemIndex){
					buttons[index].setTag(_isSelected);
					int imageIdIndex = _isSelected?1:0;
					buttons[index].setImageResource(_ids[index][imageIdIndex]);
				}
				else{
					buttons[index].setTag(false);
					buttons[index].setImageResource(_ids[index][0]);
				}
			}
		}
		else if(relationType==1){//多选
			buttons[itemIndex].setTag(_isSelected);
			int imageIdIndex = _isSelected?1:0;
			buttons[itemIndex].setImageResource(_ids[itemIndex][imageIdIndex]);
		}
	}
}
