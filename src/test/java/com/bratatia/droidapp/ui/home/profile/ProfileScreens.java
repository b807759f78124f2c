package com.bratatia.droidapp.ui.home.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;

import com.bratatia.droidapp.R;
import com.bratatia.droidapp.TestSupport;
import com.bratatia.droidapp.ui.home.HomeActivity;
import com.bratatia.droidapp.ui.home.HomeScreens;
import com.bratatia.droidapp.utils.FirebaseUserUtils;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the profile screens in tests: the profile tab of the signed-in user, and the child
 * pickers it opens for a result.
 */
public final class ProfileScreens {

    private ProfileScreens() {
    }

    /** Home, once the signed-in user is known, switched to the profile tab. */
    public static HomeActivity openProfile(Context context) throws Exception {
        HomeActivity home = HomeScreens.open();
        TestSupport.idleUntil(() -> FirebaseUserUtils.getCurrentUser(context) != null);
        home.toggleBottomNavigation(4);
        HomeScreens.idle(300);
        return home;
    }

    /** Opens the picker the caller just started for a result, lays it out, waits for its first rows and returns it. */
    public static <A extends Activity> A picker(Activity caller, Class<A> type, int rows) throws Exception {
        A picker = Robolectric.buildActivity(type, parceled(shadowOf(caller).peekNextStartedActivityForResult().intent)).setup().get();
        HomeScreens.idle(100); // its first layout, which tells the spinners' listeners of their first entries
        RecyclerView list = picker.findViewById(R.id.rv_mutual_contact);
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() >= rows);
        return picker;
    }

    /** Picks an entry of a picker's spinner at once (as the user's pick does), which tells its listener, and waits for the lists it asks for. */
    public static void select(Activity picker, int spinner, int position) throws InterruptedException {
        TestSupport.idleUntilAnswered(() -> {
            ((Spinner) picker.findViewById(spinner)).setSelection(position, false);
            HomeScreens.idle(100);
        });
    }

    /** Hands the picker's result back to the activity that started it, as Android would, parceled. */
    public static void returnResult(Activity caller, Activity picker) {
        Intent started = shadowOf(caller).getNextStartedActivityForResult().intent;
        shadowOf(caller).receiveResult(started, shadowOf(picker).getResultCode(), parceled(shadowOf(picker).getResultIntent()));
        HomeScreens.idle(300);
    }

    /** A copy of the intent as another activity would get it: its lists are not shared with the sender. */
    public static Intent parceled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    /** The text of the next share sheet the activity opens (other started screens are skipped). */
    public static String sharedText(Activity activity) throws Exception {
        Intent[] chooser = new Intent[1];
        TestSupport.idleUntil(() -> {
            for (Intent next; chooser[0] == null && (next = shadowOf(activity).getNextStartedActivity()) != null; )
                if (Intent.ACTION_CHOOSER.equals(next.getAction())) chooser[0] = next;
            return chooser[0] != null;
        });
        return ((Intent) chooser[0].getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    /** The next screen of the given type (null: one sent to another app) the activity started; others are skipped. */
    public static Intent started(Activity activity, Class<?> type) {
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; )
            if (type == null ? next.getPackage() != null : next.getComponent() != null && type.getName().equals(next.getComponent().getClassName()))
                return next;
        return null;
    }
}
