package com.xm.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

public class UserPassEditText extends EditText

{
	
	public UserPassTextListener			textListener;
	
	public UserPassEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initInputFilter();
	}
	/**
	 * Input type is password text, so the IME masks the text and gives no suggestions.
	 */
	public final void initInputFilter()
	{
		setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
		
		addTextChangedListener(new TextWatcher()
		{
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{
				// The outside listener gets each callback before this watcher filters the text, so
				// it can see text that is about to be changed.
				if (textListener != null)
				{
					textListener.onTextChanged(s, start, before, count);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) 
			{
				if (textListener != null)
				{
					textListener.beforeTextChanged(s, start, count, after);
				}
			}
			
			@Override
			public void afterTextChanged(Editable s) 
			{
				if (textListener != null)
				{
					textListener.afterTextChanged(s);
				}
				// setText runs this watcher again; the return stops this pass, and the next pass,
				// with no spaces left, goes on to the byte check.
				if (getText().toString().contains(" "))
				{
					setText(getText().toString().replace(" ", ""));
					setSelection(getText().toString().length());
					return;
				}
				// 含多字节字符时删去多字节字符
				if (getText().toString().length() < getText().toString().getBytes().length)
				{
					setText(removeMultiByteChars(getText().toString()));
					// Puts the cursor at the end, since setText moves it.
					setSelection(getText().toString().length());
				}
			}
		});
	}
	private static String removeMultiByteChars(String text)
	{
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			if (c < 0x80)
			{
				sb.append(c);
			}
		}
		return sb.toString();
	}
	/**
	 * Holds only one listener; a new call replaces the previous one, and null removes it.
	 */
	public void setUserPassTextWatcher(UserPassTextListener textListener)
	{
		this.textListener = textListener;
	}
	
    public interface UserPassTextListener
    {
        /**
         * This method is called to notify you that, within <code>s</code>,
         * the <code>count</code> characters beginning at <code>start</code>
         * are about to be replaced by new text with length <code>after</code>.
         * It is an error to attempt to make changes to <code>s</code> from
         * this callback.
         */
        public void beforeTextChanged(CharSequence s, int start, int count, int after);
        
        /**
         * This method is called to notify you that, somewhere within
         * <code>s</code>, the text has been changed.
         * It is legitimate to make further changes to <code>s</code> from
         * this callback, but be careful not to get yourself into an infinite
         * loop, because any changes you make will cause this method to be
         * called again recursively.
         * (You are not told where the change took place because other
         * afterTextChanged() methods may already have made other changes
         * and invalidated the offsets.  But if you need to know here,
         * you can use {@link android.text.Spannable#setSpan} in {@link #onTextChanged}
         * to mark your place and then look up from here where the span
         * ended up.)
         */
        public void afterTextChanged(Editable s);
        
        /**
         * This method is called to notify you that, within <code>s</code>,
         * the <code>count</code> characters beginning at <code>start</code>
         * have just replaced old text that had length <code>before</code>.
         * It is an error to attempt to make changes to <code>s</code> from
         * this callback.
         */
        public void onTextChanged(CharSequence s, int start, int before, int count);
    }
}
