/*
 * Drives a numeric keypad for entering a preset number from 1 to 255 and passing it to a
 * PresetListView. bindView must run first: it wires ten digit buttons, backspace, clear, cancel
 * and two action buttons to one EditText whose system keyboard is off, so digits arrive through
 * keypadClickListener inserting at the cursor. A TextWatcher undoes any edit that makes the number
 * 0 or larger than 255. Both action buttons refuse empty text and the listed unsupported numbers
 * before calling the listener, and cancel dismisses dialog when it is non-null.
 */
package app.preset.keypad;

import android.app.Dialog;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.cz.czeye.R;
import com.lib.FunSDK;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.ui.controls.BtnColorBK;

import preset.PresetListView;

/**
 * 预置点数字输入面板
 */
public class PresetInputPanel {
    public PresetListView presetListener;
    public View rootView;

    /**
     * The index is the digit. bindView tags each button with its index, and that tag is the text
     * the shared click listener inserts.
     */
    public BtnColorBK[] keypadButtons = new BtnColorBK[10]; // value=0~9
    public BtnColorBK addPresetButton;
    public BtnColorBK ctrlPresetButton;
    public ImageView backImage;
    public ImageView clearImage;
    public BtnColorBK cancelButton;

    public EditText inputEdit;
    // 不支持的预置点 99, 128, 100, 250
    public int[] unsupportedPresets = new int[]{99, 128, 100, 250};
    public Dialog dialog;

    public void bindView(View root, PresetListView listener) {
        presetListener = listener;
        rootView = root;

        BaseActivity.translateViews((ViewGroup) rootView);

        keypadButtons[0] = (BtnColorBK) rootView.findViewById(R.id.btn_keypad_0);
        keypadButtons[1] = (BtnColorBK) rootView.findViewById(R.id.btn_keypad_1);
        keypadButtons[2] = (BtnColorBK) rootView.findViewById(R.id.btn_keypad_2);
        keypadButtons[3] = (BtnColorBK) rootView.findViewById(R.id.btn_keypad_3);
        keypadButtons[4] = (BtnColorBK) rootView.findViewById(R.id.btn_keypad_4);
        keypadButtons[5] = (BtnColorBK) rootView.findViewById(R.id.btn_keypad_5);
        keypadButtons[6] = (BtnColorBK) rootView.findViewById(R.id.btn_keypad_6);
        keypadButtons[7] = (BtnColorBK) rootView.findViewById(R.id.btn_keypad_7);
        keypadButtons[8] = (BtnColorBK) rootView.findViewById(R.id.btn_keypad_8);
        keypadButtons[9] = (BtnColorBK) rootView.findViewById(R.id.btn_keypad_9);

        for (int i = 0; i < keypadButtons.length; i++) {
            keypadButtons[i].setOnClickListener(keypadClickListener);
            // The tag is what keypadClickListener types, so the button at index 7 inserts "7".
            keypadButtons[i].setTag(i);
        }

        addPresetButton = (BtnColorBK) rootView.findViewById(R.id.btn_add_preset);
        ctrlPresetButton = (BtnColorBK) rootView.findViewById(R.id.btn_ctrl_preset);
        backImage = (ImageView) rootView.findViewById(R.id.iv_back);
        clearImage = (ImageView) rootView.findViewById(R.id.iv_clear);
        cancelButton = (BtnColorBK) rootView.findViewById(R.id.btn_cancel);

        inputEdit = (EditText) rootView.findViewById(R.id.et_preset_input);
        // TYPE_NULL keeps the system keyboard closed, leaving the keypad buttons and the back and
        // clear images as the only ways to edit.
        inputEdit.setInputType(InputType.TYPE_NULL);
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text, left by the clear button or by deleting the last digit, is accepted
                // here without parsing.
                if (s == null || StringUtils.isStringNULL(s.toString())) {
                    return;
                }

                int value = Integer.parseInt(s.toString());
                int cursor = inputEdit.getSelectionEnd();
                // Removes the character before the selection end. With "25" and the cursor after a
                // newly typed 6, 256 exceeds 255 and delete(2,3) leaves "25". A lone "0" with the
                // cursor at 0 becomes delete(0,1) through the Math.max bounds. The deletion runs
                // this watcher again with the shorter text.
                if (value == 0 || value > 255) {
                    inputEdit.getEditableText().delete(Math.max(cursor - 1, 0), Math.max(cursor, 1));
                    Toast.makeText(rootView.getContext(), FunSDK.TS("TR_Preset_Range"), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes one character left of the cursor; it does nothing on an empty field or
                // with the cursor at the start.
                int cursor = inputEdit.getSelectionEnd();
                Editable editable = inputEdit.getEditableText();
                if (editable.length() > 0 && cursor > 0)
                    editable.delete(cursor - 1, cursor);
            }
        });
        clearImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputEdit.setText("");
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });

        ctrlPresetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = inputEdit.getText().toString();
                if (!StringUtils.isStringNULL(text)) {
                    // Keypad input is digits only and is held within 1 to 255 by the watcher, so
                    // the parse compares a small number against each listed unsupported value.
                    for (int i = 0; i < unsupportedPresets.length; i++) {
                        if (unsupportedPresets[i] == Integer.parseInt(text)) {
                            Toast.makeText(rootView.getContext(), FunSDK.TS("TR_No_Support_Preset"), Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    // The control button reports the number through onPresetDeleted.
                    presetListener.onPresetDeleted(Integer.parseInt(text));
                } else
                    Toast.makeText(rootView.getContext(), FunSDK.TS("TR_Input_Preset_Empty_Tip"), Toast.LENGTH_LONG).show();
            }
        });
        addPresetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text = inputEdit.getText().toString();
                if (!StringUtils.isStringNULL(text)) {
                    for (int i = 0; i < unsupportedPresets.length; i++) {
                        if (unsupportedPresets[i] == Integer.parseInt(text)) {
                            Toast.makeText(rootView.getContext(), FunSDK.TS("TR_No_Support_Preset"), Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    // The add button reports through onPresetRemoved; apart from this call, both
                    // handlers run the same checks and toasts.
                    presetListener.onPresetRemoved(Integer.parseInt(text));
                } else
                    Toast.makeText(rootView.getContext(), FunSDK.TS("TR_Input_Preset_Empty_Tip"), Toast.LENGTH_LONG).show();
            }
        });
    }

    public View.OnClickListener keypadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int cursor = inputEdit.getSelectionEnd();
            // Inserts at the selection end, so a digit lands where the cursor is rather than
            // always at the end; the watcher then checks the new value.
            inputEdit.getEditableText().insert(cursor, view.getTag()+"");
        }
    };
}
