/*
 * Shows the preset guide layout as a normal-style dialog whose only interaction is an acknowledge
 * button that dismisses it.
 */
package com.sydevia.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cz.czeye.R;
import com.mobile.base.BaseDialogFragment;

public class PresetGuideDialog extends BaseDialogFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(BaseDialogFragment.STYLE_NORMAL, R.style.DialogFragment_style);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_guide_preset, null);

        // Dismissing is all this button does; nothing is reported back to a caller.
        rootView.findViewById(R.ViewIds.i_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
