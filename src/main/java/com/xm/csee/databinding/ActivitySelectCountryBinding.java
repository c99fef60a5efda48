/*
 * Inflates the country-selection layout once and keeps direct references to its back button,
 * search field, hint text and list, so the screen reads those views through fields and never looks
 * them up again. An instance comes only from inflate, because the constructor is private, and
 * getRoot hands back the inflated tree for the caller to attach.
 */
package com.xm.csee.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.cz.czeye.R;

/**
 * Views of activity_select_country that the country screen uses.
 */
public final class ActivitySelectCountryBinding implements ViewBinding {
    private final View root;

    public final ImageView ivBack;

    public final EditText etInputSearch;

    public final TextView tvTextHint;

    public final RecyclerView recyclerView;

    /**
     * Each view is looked up once here. Nothing checks the result, so a field is null if the
     * layout has no view with that id.
     */
    private ActivitySelectCountryBinding(View root) {
        this.root = root;
        this.ivBack = root.findViewById(R.id.ivBack);
        this.etInputSearch = root.findViewById(R.id.etInputSearch);
        this.tvTextHint = root.findViewById(R.id.tvTextHint);
        this.recyclerView = root.findViewById(R.id.recyclerView);
    }

    public static ActivitySelectCountryBinding inflate(LayoutInflater inflater) {
        // With a null parent and attachToRoot false, the root's layout_ attributes are not applied
        // to any parent, and the caller must attach the returned tree itself.
        return new ActivitySelectCountryBinding(inflater.inflate(R.layout.activity_select_country, null, false));
    }

    @Override
    public View getRoot() {
        return root;
    }
}
