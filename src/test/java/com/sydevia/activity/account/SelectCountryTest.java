/*
 * Checks the country picker opened from the login screen's country row. Its list must hold each
 * country once; picking the top row must return that country as a result, which the login screen
 * then shows; and search must filter by name or by calling code. The first test measures and lays
 * out the list by hand, picks row 0, reads the result from the picker's shadow and hands it back
 * to the login screen with receiveResult. The last test calls AreaCodeSearchBar.collectMatches
 * directly on a list of two items.
 */
package com.sydevia.activity.account;

import com.sydevia.devset.support.CamSet;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.cz.czeye.R;
import com.sydevia.activity.account.select.SelectCountryActivity;
import com.sydevia.data.CountryItem;
import com.sydevia.devset.support.Consent;
import com.xm.ui.widget.searchbar.view.AreaCodeSearchBar;

import java.util.ArrayList;
import java.util.List;

import app.model.SimpleNameItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static com.sydevia.activity.account.LoginTest.collectTexts;
import static com.sydevia.activity.account.LoginTest.idle;
import static com.sydevia.activity.account.LoginTest.nextStarted;
import static com.sydevia.activity.account.LoginTest.openLoginScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Choosing a country or region from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class SelectCountryTest {

    @Rule
    public final Consent consent = Consent.inTest();

    @Test
    public void chosenCountryReturnsToTheLoginScreen() {
        LoginPageActivity login = openLoginScreen();
        CamSet.tap(login.findViewById(R.id.clSelectCountry));
        Intent next = nextStarted(login);
        assertEquals(SelectCountryActivity.class.getName(), next.getComponent().getClassName());
        SelectCountryActivity select = Robolectric.buildActivity(SelectCountryActivity.class, next).setup().get();
        idle();

        // RecyclerView creates no row views until it is measured and laid out; without the next
        // three lines, findViewHolderForAdapterPosition returns null.
        RecyclerView list = select.findViewById(R.id.recyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertTrue("several countries are listed", list.getAdapter().getItemCount() > 1);
        // Mapping to index and counting the distinct values equals the size only when no index
        // appears twice.
        assertEquals("each country once", select.countryList.size(),
                select.countryList.stream().map(CountryItem::getIndex).distinct().count());
        // The located country, on top: chosen, it returns at once.
        List<String> row = new ArrayList<>();
        // collectTexts fills row with the row's texts; the first text has to start with the
        // country's name, and the area code has to appear among them.
        collectTexts(list.findViewHolderForAdapterPosition(0).itemView, row);
        CountryItem chosen = select.countryList.get(0);
        assertTrue(row.toString(), row.get(0).startsWith(chosen.getName()));
        assertTrue(row.toString(), row.contains(chosen.getAreaCode()));

        // The tap finishes the picker with RESULT_OK and a "countryItem" extra, which is matched
        // against the chosen item by its index.
        CamSet.tap(list.findViewHolderForAdapterPosition(0).itemView);
        idle();
        assertTrue(select.isFinishing());
        ShadowActivity shadow = shadowOf(select);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        assertEquals(chosen.getIndex(), ((CountryItem) result.getSerializableExtra("countryItem")).getIndex());

        // receiveResult delivers the picker's result to the login screen for the request made with
        // next, as if the picker had returned.
        shadowOf(login).receiveResult(next, Activity.RESULT_OK, result);
        idle();
        assertEquals(chosen.getName(), ((TextView) login.findViewById(R.id.tvCountryName)).getText().toString());
        assertEquals(chosen.getAreaCode(), ((TextView) login.findViewById(R.id.tvAreaCode)).getText().toString());
    }

    @Test
    public void searchFindsACountryByNameAndByCallingCode() {
        LoginPageActivity login = openLoginScreen();
        CamSet.tap(login.findViewById(R.id.clSelectCountry));
        SelectCountryActivity select = Robolectric.buildActivity(SelectCountryActivity.class, nextStarted(login)).setup().get();
        idle();
        // Before any search, countryList holds the full list of over 200 entries; typing into the
        // search field then narrows that same list.
        assertTrue("every country and region", select.countryList.size() > 200);
        assertEquals("each country once", select.countryList.size(),
                select.countryList.stream().map(CountryItem::getIndex).distinct().count());
        CamSet.type(select.findViewById(R.id.etInputSearch), "Japan");
        idle();
        // Searching "Japan" by name leaves exactly one entry, whose index and area code are then
        // checked.
        assertEquals(1, select.countryList.size());
        assertEquals("392", select.countryList.get(0).getIndex());
        assertEquals("+81", select.countryList.get(0).getAreaCode());
        // A calling code with its plus sign also finds exactly one entry, checked here by its
        // name.
        CamSet.type(select.findViewById(R.id.etInputSearch), "+49");
        idle();
        assertEquals(1, select.countryList.size());
        assertEquals("Germany", select.countryList.get(0).getName());
    }

    @Test
    public void areaCodeSearchGoesPastAnAreaWithoutCode() {
        // The search bar is built on its own with the application context, outside any activity.
        AreaCodeSearchBar bar = new AreaCodeSearchBar(ApplicationProvider.getApplicationContext());
        List<SimpleNameItem> areas = new ArrayList<>();
        // Antarctica comes first with a null alias, so the search for "81" must get past an item
        // with no code before it reaches Japan; exactly one match is expected.
        for (String[] area : new String[][]{{"Antarctica", null}, {"Japan", "+81"}}) {
            SimpleNameItem item = new SimpleNameItem();
            item.setName(area[0]);
            item.setAlias(area[1]);
            areas.add(item);
        }
        assertEquals(1, bar.collectMatches(areas, "81", new ArrayList<>()).size());
    }
}
