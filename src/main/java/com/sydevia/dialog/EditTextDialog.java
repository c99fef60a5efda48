/*
 * Keeps every setting in a public field and pushes it to the views only once they exist. Each
 * setter stores its value and updates the matching view if onCreateView has already built it.
 * onCreateView builds the views in code and then calls applyAll to copy every stored field across.
 * The confirm click checks the input against refusedText and maxLength before calling the
 * listener. Text watchers are read from their fields at each event, so they can be swapped at any
 * time.
 */
package com.sydevia.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.lib.FunSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog with a title, one text field, a tip line and Cancel/OK buttons. OK hands the text to the
 * listener and closes the dialog, unless the input is refused (empty or longer than the maximum)
 * where a refusal text is set: the tip then shows it. Setters may be called before or while it shows.
 */
public class EditTextDialog extends DialogFragment {

    public interface OnEditConfirmListener {
        void onConfirm(String content);
    }

    public interface TextChangeListener {
        void afterTextChanged(Editable s);
    }

    public String titleText;
    /** What a refused input shows in the tip, its %d the maximum length. */
    public String refusedText;
    public String text;
    public String hint;
    public String tipText;
    public Integer tipColor;
    public boolean confirmEnabled = true;
    public Integer confirmColor;
    public int maxLength;
    public boolean forbidEmoji;
    public TextWatcher textWatcher;
    public TextChangeListener textChangeListener;
    public OnEditConfirmListener confirmListener;

    public TextView titleView;
    public EditText editText;
    public TextView tipView;
    public Button confirmButton;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // 16dp in pixels; at a density of 2.0 this is 32 px on each side.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        titleView = new TextView(getContext());
        titleView.setGravity(Gravity.CENTER);
        root.addView(titleView);

        editText = new EditText(getContext());
        editText.setSingleLine(true);
        root.addView(editText);

        tipView = new TextView(getContext());
        root.addView(tipView);

        LinearLayout buttons = new LinearLayout(getContext());
        Button cancelButton = new Button(getContext());
        cancelButton.setText(FunSDK.TS("cancel"));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmButton = new Button(getContext());
        confirmButton.setText(FunSDK.TS("ok"));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String input = getInputText();
                // Refusal applies only when refusedText is set; otherwise empty or overlong input
                // is passed on. The length can exceed maxLength despite the length filter, because
                // setMaxLength does not trim text already in the field.
                if (!TextUtils.isEmpty(refusedText) && (input.trim().isEmpty() || (maxLength > 0 && input.length() > maxLength))) {
                    // The dialog stays open and the tip shows the message. For example,
                    // refusedText "At most %d characters" with maxLength 20 shows "At most 20
                    // characters".
                    setTipText(String.format(refusedText, maxLength));
                    return;
                }
                if (confirmListener != null) {
                    // Reads the field again; on this path it is the same text that passed the
                    // check.
                    confirmListener.onConfirm(getInputText());
                }
                dismiss();
            }
        });
        // Zero width with weight 1 gives each button half of the row.
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirmButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);

        // Installed before applyAll, so setting the initial text there already fires textWatcher
        // and textChangeListener.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (textWatcher != null) {
                    textWatcher.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (textWatcher != null) {
                    textWatcher.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // For each change, textWatcher runs before textChangeListener.
                if (textWatcher != null) {
                    textWatcher.afterTextChanged(s);
                }
                if (textChangeListener != null) {
                    textChangeListener.afterTextChanged(s);
                }
            }
        });
        applyAll();
        return root;
    }

    private void applyAll() {
        if (editText == null) {
            return;
        }
        titleView.setText(titleText);
        titleView.setVisibility(TextUtils.isEmpty(titleText) ? View.GONE : View.VISIBLE);
        editText.setHint(hint);
        // Filters are set before the text so the initial text passes through them. With maxLength
        // 5, a text of "abcdefg" shows as "abcde".
        applyFilters();
        if (text != null) {
            editText.setText(text);
            // Places the cursor after the last character.
            editText.setSelection(editText.getText().length());
        }
        applyTip();
        applyConfirm();
    }

    private void applyFilters() {
        if (editText == null) {
            return;
        }
        // The list is rebuilt from scratch, so turning an option off removes its filter, and any
        // filters set elsewhere on the field are replaced.
        List<InputFilter> filters = new ArrayList<>();
        if (maxLength > 0) {
            filters.add(new InputFilter.LengthFilter(maxLength));
        }
        if (forbidEmoji) {
            filters.add(new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, android.text.Spanned dest,
                                           int dstart, int dend) {
                    StringBuilder sb = new StringBuilder();
                    for (int i = start; i < end; i++) {
                        char c = source.charAt(i);
                        int type = Character.getType(c);
                        // Drops every UTF-16 surrogate, so all characters outside the Basic
                        // Multilingual Plane vanish, along with BMP characters of type
                        // OTHER_SYMBOL. For example, typing "a😀b" leaves "ab".
                        if (type != Character.SURROGATE && type != Character.OTHER_SYMBOL) {
                            sb.append(c);
                        }
                    }
                    // Returning null keeps the input unchanged when nothing was dropped.
                    return sb.length() == end - start ? null : sb.toString();
                }
            });
        }
        editText.setFilters(filters.toArray(new InputFilter[0]));
    }

    private void applyTip() {
        if (tipView == null) {
            return;
        }
        tipView.setText(tipText);
        tipView.setVisibility(TextUtils.isEmpty(tipText) ? View.GONE : View.VISIBLE);
        // With no colour set, the view keeps whatever colour it already has.
        if (tipColor != null) {
            tipView.setTextColor(tipColor);
        }
    }

    private void applyConfirm() {
        if (confirmButton == null) {
            return;
        }
        confirmButton.setEnabled(confirmEnabled);
        if (confirmColor != null) {
            confirmButton.setTextColor(confirmColor);
        }
    }

    public EditTextDialog setTitleText(String title) {
        this.titleText = title;
        if (titleView != null) {
            titleView.setText(titleText);
            // A null or empty title hides the title row, as in applyAll.
            titleView.setVisibility(TextUtils.isEmpty(titleText) ? View.GONE : View.VISIBLE);
        }
        return this;
    }

    public EditTextDialog setTitle(String title) {
        return setTitleText(title);
    }

    /** AppDialogs' positiveText: what a refused input shows, with the maximum length in its %d. */
    public EditTextDialog setConfirmText(String refusedText) {
        // Only read on the next OK click, so no view needs updating.
        this.refusedText = refusedText;
        return this;
    }

    /** AppDialogs' negativeText: the field's hint. */
    public EditTextDialog setCancelText(String hint) {
        return setHint(hint);
    }

    /** The text the field starts with. */
    public EditTextDialog setDefaultText(String text) {
        return setText(text);
    }

    public EditTextDialog setText(String text) {
        this.text = text;
        if (editText != null) {
            editText.setText(text);
            editText.setSelection(editText.getText().length());
        }
        return this;
    }

    public EditTextDialog setHint(String hint) {
        this.hint = hint;
        if (editText != null) {
            editText.setHint(hint);
        }
        return this;
    }

    public EditTextDialog setTipText(String tipText) {
        // Before onCreateView, applyTip does nothing and applyAll shows the tip later.
        this.tipText = tipText;
        applyTip();
        return this;
    }

    public EditTextDialog setTipColor(int color) {
        this.tipColor = color;
        applyTip();
        return this;
    }

    public EditTextDialog setConfirmEnabled(boolean enabled, int textColor) {
        this.confirmEnabled = enabled;
        this.confirmColor = textColor;
        applyConfirm();
        return this;
    }

    public EditTextDialog setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        // Changing the maximum re-applies all filters but leaves text already in the field as it
        // is.
        applyFilters();
        return this;
    }

    public EditTextDialog setForbidEmoji(boolean forbidEmoji) {
        this.forbidEmoji = forbidEmoji;
        applyFilters();
        return this;
    }

    public EditTextDialog setTextWatcher(TextWatcher watcher) {
        // No re-registration is needed: the single watcher installed in onCreateView reads this
        // field on each event.
        this.textWatcher = watcher;
        return this;
    }

    public EditTextDialog setTextChangeListener(TextChangeListener listener) {
        this.textChangeListener = listener;
        return this;
    }

    public EditTextDialog setOnConfirmListener(OnEditConfirmListener listener) {
        this.confirmListener = listener;
        return this;
    }

    /**
     * Before the view exists this is the stored text, or "" when none is set.
     */
    public String getInputText() {
        if (editText != null) {
            return editText.getText().toString();
        }
        return text == null ? "" : text;
    }
}
