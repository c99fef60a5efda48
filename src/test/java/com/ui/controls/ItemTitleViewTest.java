package com.ui.controls;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** A section title made in code, not from a layout, shows the title and colours it is given. */
@RunWith(RobolectricTestRunner.class)
public class ItemTitleViewTest {

    @Test
    public void titleMadeInCodeShowsItsTextAndColours() {
        ItemTitleView view = new ItemTitleView(ApplicationProvider.getApplicationContext());
        view.setText("Alarm");
        view.setTextColor(Color.RED);
        assertEquals("Alarm", view.titleView.getText().toString());
        assertEquals(Color.RED, view.titleView.getCurrentTextColor());
        assertEquals(Color.parseColor("#00a2ea"), ((ColorDrawable) view.lineView.getBackground()).getColor());
    }
}
