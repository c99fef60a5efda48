/*
 * Checks the numbers held in static fields of the listed constant classes against the app's
 * resource table. For each class it reads every static field by reflection and keeps the numbers
 * in the app's own package range. It then asks Resources for each number's name and type and
 * compares the type when the class has one. An int field whose name also exists in R under that
 * type must carry R's number.
 */
package app;

import android.content.res.Resources;

import androidx.test.core.app.ApplicationProvider;

import com.cz.czeye.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The constant classes that name resources by number: each number is a resource of the app's own
 * resource table, of the type its class holds, and R gives the same number under the same name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NumberedResourceIdsTest {

    /**
     * Pairs of a holder class and its expected resource type name. A null type only requires that
     * the number resolves in the app's package, whatever its type.
     */
    private static final Object[][] CLASSES = {
            {app.res2.AttrIds.class, "anim"}, {app.resources.AttrIds.class, "anim"},
            {app.res2.ColorIds.class, null},
            {app.res2.DimenIds.class, "dimen"}, {app.res2.DrawableIds.class, null},
            {app.res2.ResourceIds.class, "attr"}, {app.res2.StringIds.class, "string"},
            {app.res2.StyleIds.class, null},
            {app.resources.ColorIds.class, null}, {app.resources.MiscIds.class, null},
            {app.resources.StringIds.class, "string"}, {app.resources.StyleIds.class, null},
            {app.resources.ViewIds.class, "id"}, {res.ThemeResIds.class, null},
            {res.ToastStrings.class, null}, {resource.CommonRes.class, null},
            {resource.StringRes.class, null},
    };

    @Test
    public void everyNumberIsAResourceOfItsTypeAndMatchesR() throws Exception {
        Resources resources = ApplicationProvider.getApplicationContext().getResources();
        int checked = 0;
        for (Object[] entry : CLASSES) {
            Class<?> holder = (Class<?>) entry[0];
            String type = (String) entry[1];
            for (Field field : holder.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                // Lets private fields be read. get(null) works here because only static fields
                // pass the check above.
                field.setAccessible(true);
                for (int id : numbers(field.get(null))) {
                    String where = holder.getName() + "." + field.getName() + " = 0x" + Integer.toHexString(id);
                    // getResourceName throws Resources.NotFoundException for a number the table
                    // lacks, so an unknown id fails the test here.
                    String name = resources.getResourceName(id);
                    assertTrue(where, name.startsWith("com.cz.czeye:"));
                    String actualType = resources.getResourceTypeName(id);
                    if (type != null) {
                        assertEquals(where, type, actualType);
                    }
                    Integer fromR = rField(actualType, field.getName());
                    // Only plain int fields are compared with R. The numbers of an int[] field are
                    // still resolved and typed above.
                    if (fromR != null && field.getType() == int.class) {
                        assertEquals(where + " under its name in R", fromR.intValue(), id);
                    }
                    checked++;
                }
            }
        }
        // Requiring more than 900 checks stops the test from passing while finding no constants at
        // all.
        assertTrue(checked > 900);
    }

    private static List<Integer> numbers(Object value) {
        List<Integer> ids = new ArrayList<>();
        if (value instanceof Integer) {
            ids.add((Integer) value);
        } else if (value instanceof int[]) {
            for (int id : (int[]) value) {
                ids.add(id);
            }
        }
        // Styleable index constants and android: attributes sit beside the app's own ids.
        ids.removeIf(id -> id >>> 24 != 0x7f);
        return ids;
    }

    /**
     * Looks among R's public nested classes for one whose simple name equals the type, such as
     * "string". It returns that class's field of the given name, or null when the class or the
     * field is absent.
     */
    private static Integer rField(String type, String name) {
        for (Class<?> inner : R.class.getClasses()) {
            if (inner.getSimpleName().equals(type)) {
                try {
                    return inner.getField(name).getInt(null);
                } catch (ReflectiveOperationException e) {
                    return null;
                }
            }
        }
        return null;
    }
}
