/*
 * Removes every space character from the watched EditText and moves the cursor to the end. Tabs
 * and other whitespace are kept.
 */
package app.util;

import android.widget.EditText;

import com.sydevia.widget.SimpleTextWatcher;

public class SpaceRemovingWatcher extends SimpleTextWatcher {

    public EditText editText;

    public SpaceRemovingWatcher(EditText editText) {
        super();
        this.editText = editText;
    }

    @Override
    public void onTextChange(String s) {
        if (editText == null) {
            return;
        }
        try {
            // Rewrites the text only when a space is present, so the cursor moves only in that
            // case.
            if (editText.getText().toString().contains(" ")) {
                editText.setText(editText.getText().toString().replace(" ", ""));
                editText.setSelection(editText.getText().toString().length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
