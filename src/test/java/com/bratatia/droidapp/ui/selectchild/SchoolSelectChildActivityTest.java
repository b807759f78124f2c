/*
 * Drives the school's single-child picker end to end under Robolectric. A school account with
 * three pupils opens its profile, waits until its sections are stored in shared preferences, opens
 * the picker from the switch-child control, and narrows the list by class and then by section
 * before picking a pupil. The list fills asynchronously, so every filter change is followed by a
 * wait. The picker's result is then handed back to the home screen, whose header must show the
 * chosen name.
 */
package com.bratatia.droidapp.ui.selectchild;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bratatia.droidapp.Backend;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.TestSupport;
import com.bratatia.droidapp.ui.home.HomeActivity;
import com.bratatia.droidapp.ui.home.HomeScreens;
import com.bratatia.droidapp.ui.home.profile.ProfileScreens;
import com.bratatia.droidapp.ui.selectchild.singlechildselect.SelectChildAdapter;
import com.bratatia.droidapp.utils.SharedPrefsUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.bratatia.droidapp.ui.home.HomeScreens.row;
import static com.bratatia.droidapp.ui.home.HomeScreens.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SchoolSelectChildActivityTest {

    /**
     * The Robolectric application, used both for backend sign-up and for reading shared
     * preferences.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        HomeScreens.freshApp();
    }

    @Test
    public void aSchoolFindsAPupilByClassAndSectionAndSwitchesToIt() throws Exception {
        String school = Backend.signUp(context, "SCHOOL");
        Backend.addChild(school, "{\"fullName\":\"Bea\",\"classAttended\":\"3\",\"section\":\"B\",\"phoneNum\":\"15550100000\"}");
        Backend.addChild(school, "{\"fullName\":\"Al\",\"classAttended\":\"3\",\"section\":\"A\",\"phoneNum\":\"15550100001\"}");
        Backend.addChild(school, "{\"fullName\":\"Cy\",\"classAttended\":\"4\",\"section\":\"B\",\"phoneNum\":\"15550100002\"}");
        HomeActivity home = ProfileScreens.openProfile(context);
        // The picker reads the sections from preferences, so it must not open before the stored
        // value reads A,B, the two sections the pupils were added with.
        TestSupport.idleUntil(() -> "A,B".equals(SharedPrefsUtils.getStringPreference(context, "schoolSections")));
        home.findViewById(R.id.ll_switch_child).performClick();
        SchoolSelectChildActivity picker = ProfileScreens.picker(home, SchoolSelectChildActivity.class, 0);
        RecyclerView list = picker.findViewById(R.id.rv_mutual_contact);

        ProfileScreens.select(picker, R.id.auto_child_class, 6);
        // Al and Bea were added as Bea first, then Al, so the expected string also checks the
        // order the filtered list shows them in.
        assertEquals("Al,Bea", shown(list, "Al,Bea"));
        ProfileScreens.select(picker, R.id.auto_child_section, 2);
        assertEquals("Bea", shown(list, "Bea"));
        assertEquals("Bea", text(row(list, 0), R.id.txt_child_name));

        ProfileScreens.select(picker, R.id.auto_child_class, 8);
        // An empty result is settled only once the rows are gone and the spinner is hidden, so the
        // wait covers both before the empty-state text is checked.
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 0 && picker.findViewById(R.id.loading_spinner).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, picker.findViewById(R.id.txt_no_child).getVisibility());

        ProfileScreens.select(picker, R.id.auto_child_class, 7);
        assertEquals("Cy", shown(list, "Cy"));
        // Clicking the only row picks Cy. returnResult then delivers the picker's result to home.
        row(list, 0).performClick();
        ProfileScreens.returnResult(home, picker);
        TestSupport.idleUntil(() -> "Cy".equals(HomeScreens.text(home.findViewById(R.id.rl_header), R.id.txt_child_name)));
        assertEquals("Cy", HomeScreens.text(home.findViewById(R.id.rl_header), R.id.txt_child_name));
    }

    /** The names the list shows, once they are the expected ones (or after the wait). */
    private static String shown(RecyclerView list, String expected) throws Exception {
        // The cast assumes the picker fills the list with a SelectChildAdapter.
        SelectChildAdapter adapter = (SelectChildAdapter) list.getAdapter();
        // Rebuilds the comma-joined names on every call; for example, rows Al and Bea give
        // "Al,Bea".
        java.util.function.Supplier<String> names = () -> {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < adapter.getItemCount(); i++) b.append(i > 0 ? "," : "").append(adapter.getItem(i).getName());
            return b.toString();
        };
        // The names are read again after the wait. If they never matched, the caller's
        // assertEquals reports the actual names instead of a bare timeout.
        TestSupport.idleUntil(() -> expected.equals(names.get()));
        return names.get();
    }
}
