/*
 * Image view that acts as its own click listener and reports the position and child position it
 * was given to up to two callbacks. A click calls the item listener and then the child listener,
 * each only if set; both positions start at 0.
 */
package com.xm.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class XMImageView extends ImageView implements View.OnClickListener{     
    public int position=0;  
    public int childPosition=0;  
    public OnItemClickListener clickListener;  
    public OnChildClickListener childClickListener;  
      
    public XMImageView(Context context, AttributeSet attrs)      
    {  
        super(context,attrs);  
        // A view holds one click listener, so a later setOnClickListener call replaces this
        // routing and the two callbacks stop firing.
        this.setOnClickListener(this);  
    }  
      
      
    /**
     * Leaves childPosition unchanged.
     */
    public void setPosition(int position)      
    {  
        this.position=position;  
    }  
      
      
    public void setPosition(int position,int childPosition)      
    {  
        this.position=position;  
        this.childPosition=childPosition;  
    }    
      
      
    @Override
    public void onClick(View v)      
    {  
        if(clickListener!=null)  
        {  
            clickListener.onItemClick(v,position);  
        }      
        
        if(childClickListener!=null){
            childClickListener.onChildClick(v,position,childPosition);
        }
    }  
      
      
    /**
     * Passing null turns the child callback off; the item callback is unaffected.
     */
    public void setOnMyChildClickListener(OnChildClickListener listener){  
        this.childClickListener=listener;  
    }   
      
      
    public void setOnMyClickListener(OnItemClickListener listener)      
    {  
        this.clickListener=listener;  
    }  
  
    public interface OnItemClickListener  
    {  
        void onItemClick(View view,int position);  
    }       
      
    public interface OnChildClickListener  
    {  
        void onChildClick(View view,int position,int childPosition);  
    }  
}
