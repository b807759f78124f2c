/*
 * Robolectric tests for adding a child profile, one for each account type that can do it, and each
 * verified against the server. Each test goes from the profile screen to the child picker and then
 * to AddChildActivity. Robolectric only records the activities a click starts, so each test builds
 * the next screen from the recorded intent. The parent test fills in a name, birthday and class
 * with no phone field shown, then resumes the picker to see the new child. The school test checks
 * the field errors for an empty form and for a short phone, then saves with a section chosen. The
 * child helper finds the saved child on the server, and type fills in a text field.
 */
package com.bratatia.droidapp.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.Spinner;

import com.bratatia.droidapp.Backend;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.TestSupport;
import com.bratatia.droidapp.ui.home.HomeActivity;
import com.bratatia.droidapp.ui.home.HomeScreens;
import com.bratatia.droidapp.ui.home.profile.ProfileScreens;
import com.bratatia.droidapp.ui.selectchild.SchoolSelectChildActivity;
import com.bratatia.droidapp.ui.selectchild.singlechildselect.SelectChildActivity;
import com.bratatia.droidapp.utils.SharedPrefsUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static com.bratatia.droidapp.ui.home.HomeScreens.row;
import static com.bratatia.droidapp.ui.home.HomeScreens.text;
import static com.bratatia.droidapp.ui.imagedetail.DetailScreens.error;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddChildActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Resets app state before each test, so every test starts signed out with no children.
        HomeScreens.freshApp();
    }

    @Test
    public void aParentAddsAChildFromTheChildPickerWithClassAndBirthday() throws Exception {
        // The token is kept to read the child list from the server at the end.
        String me = Backend.signUp(context, "PARENT");
        HomeActivity home = ProfileScreens.openProfile(context);
        home.findViewById(R.id.ll_switch_child).performClick();
        ActivityController<SelectChildActivity> picker = Robolectric.buildActivity(SelectChildActivity.class,
                shadowOf(home).getNextStartedActivityForResult().intent).setup();
        // The picker must have loaded its empty list, which shows the no-child message, before a
        // child is added.
        TestSupport.idleUntil(() -> picker.get().findViewById(R.id.txt_no_child).isShown());
        picker.get().findViewById(R.id.btn_add_child).performClick();

        AddChildActivity add = Robolectric.buildActivity(AddChildActivity.class, shadowOf(picker.get()).getNextStartedActivityForResult().intent).setup().get();
        // The parent phone field stays hidden for a parent account.
        assertFalse(add.findViewById(R.id.phoneLayout).isShown());
        type(add, R.id.edt_child_name, "Kid");
        type(add, R.id.edt_child_dob, "01/Jan/2015");
        ((Spinner) add.findViewById(R.id.auto_child_class)).setSelection(6);
        add.findViewById(R.id.btn_continue).performClick();
        // Saving is asynchronous, and the activity finishing is the sign that it has completed.
        TestSupport.idleUntil(add::isFinishing);
        assertTrue(add.isFinishing());

        // Pausing and resuming the picker makes it fetch its list again, and the wait that follows
        // depends on that to see the new child.
        picker.pause().resume();
        RecyclerView list = picker.get().findViewById(R.id.rv_mutual_contact);
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Kid", text(row(list, 0), R.id.txt_child_name));
        JsonObject kid = child(me);
        // Removing "Class " lets the check pass whether the server returns "3" or "Class 3".
        assertEquals("3", kid.get("classAttended").getAsString().replace("Class ", ""));
    }

    @Test
    public void aSchoolNeedsNameClassAndAValidParentPhoneAndSetsTheSection() throws Exception {
        String school = Backend.signUp(context, "SCHOOL");
        // A child with section B is created directly on the server, so that the school has a
        // section on record.
        Backend.addChild(school, "{\"fullName\":\"Ann\",\"classAttended\":\"4\",\"section\":\"B\",\"phoneNum\":\"15550100000\",\"phoneNumCc\":\"US\"}");
        HomeActivity home = ProfileScreens.openProfile(context);
        // Waits until loading the profile has stored the school's sections, "B" from the seeded
        // child, in preferences, before the add form opens.
        TestSupport.idleUntil(() -> "B".equals(SharedPrefsUtils.getStringPreference(context, "schoolSections")));
        home.findViewById(R.id.ll_switch_child).performClick();
        SchoolSelectChildActivity picker = Robolectric.buildActivity(SchoolSelectChildActivity.class, shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
        picker.findViewById(R.id.btn_add_child).performClick();
        AddChildActivity add = Robolectric.buildActivity(AddChildActivity.class, shadowOf(picker).getNextStartedActivityForResult().intent).setup().get();
        // Unlike the parent case, a school account sees the parent phone field.
        assertTrue(add.findViewById(R.id.phoneLayout).isShown());

        // Tapping continue on an empty form sets all three field errors in one pass.
        add.findViewById(R.id.btn_continue).performClick();
        assertEquals(context.getString(R.string.error_enter_child_name), error(add, R.id.txt_input_child_name));
        assertEquals(context.getString(R.string.error_select_class), error(add, R.id.txt_input_class));
        assertEquals(context.getString(R.string.error_field_required), error(add, R.id.txt_input_parent_phone));
        type(add, R.id.edt_child_name, "Kid");
        ((Spinner) add.findViewById(R.id.auto_child_class)).setSelection(6);
        // "123" is too short to be a valid phone, so only the phone error should remain.
        type(add, R.id.edt_parent_phone, "123");
        add.findViewById(R.id.btn_continue).performClick();
        assertEquals(context.getString(R.string.error_enter_valid_phone), error(add, R.id.txt_input_parent_phone));
        // After 300 ms the activity has still not finished, which shows the invalid form was not
        // submitted.
        HomeScreens.idle(300);
        assertFalse(add.isFinishing());

        // Ten digits pass the phone check.
        type(add, R.id.edt_parent_phone, "9876543210");
        ((Spinner) add.findViewById(R.id.auto_child_section)).setSelection(1);
        add.findViewById(R.id.btn_continue).performClick();
        TestSupport.idleUntil(add::isFinishing);
        JsonObject kid = child(school);
        // The server's child list gives the name as "name", although the seeded child was sent
        // with "fullName".
        assertEquals("Kid", kid.get("name").getAsString());
        assertEquals("B", kid.get("section").getAsString());
    }

    /** The caller's child profile named Kid, as the server lists it. */
    private static JsonObject child(String token) throws Exception {
        // Returns the first listed child named Kid; if there is none it throws AssertionError, so
        // the test fails with a clear message instead of a null error.
        for (JsonElement c : Backend.call("GET", "api/users/child-profiles", token, null).getAsJsonObject("result").getAsJsonArray("matches"))
            if ("Kid".equals(c.getAsJsonObject().get("name").getAsString())) return c.getAsJsonObject();
        throw new AssertionError("no child Kid");
    }

    private static void type(AddChildActivity add, int id, String text) {
        ((EditText) add.findViewById(id)).setText(text);
    }
}
