/*
 * Serves as the sign-up entry screen: a three-page auto-advancing slider with dot indicators and a
 * caption, plus buttons that route to phone, email or existing-account screens or start Google or
 * Facebook sign-in. Social sign-in results come back through onActivityResult into
 * FirebaseLoginOperations, which has this fragment registered as its success handler.
 * onHandleSuccess then checks whether the server account exists and either opens home or pushes
 * AccountTypeFragment so a role can be picked. For the slider, onResume starts a Timer that posts
 * a step to a main-thread Handler every two seconds. onPause cancels it and clears the fields so
 * the next onResume starts afresh, and currentPage is shared between the page listener and that
 * step.
 */
package com.bratatia.droidapp.ui.login.signup;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.Auth;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.enums.SignUpType;
import com.bratatia.droidapp.ui.home.BaseFragment;
import com.bratatia.droidapp.ui.home.HomeActivity;
import com.bratatia.droidapp.ui.login.CreateWithPhoneFragment;
import com.bratatia.droidapp.ui.login.LoginActivity;
import com.bratatia.droidapp.ui.login.signin.LoginAccountFragment;
import com.bratatia.droidapp.utils.FirebaseLoginOperations;
import com.bratatia.droidapp.utils.FirebaseUserUtils;
import com.bratatia.droidapp.utils.Utils;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

public class CreateAccountFragment extends BaseFragment implements View.OnClickListener, FirebaseLoginOperations.HandleTaskSuccess {

    private static final String sTAG = "CreateAccountFragment";
    private ViewPager viewPager;
    /**
     * Slide layouts in display order; its length, three, sizes both the pager and the dot row.
     */
    private int[] layouts;
    private FirebaseLoginOperations mLoginOperations;
    /**
     * handler, update and timer are created together in startAutoAdvance and cleared together in
     * onPause, so timer == null means no auto-advance is running.
     */
    private Handler handler;
    private Runnable update;
    private Timer timer;
    TimerTask timerTask;
    private LinearLayout dotsLayout;
    private TextView txtUperText;
    /**
     * Index of the shown slide, written by the page listener and read by the auto-advance step to
     * choose the next page.
     */
    private int currentPage = 0;

    public boolean isTappedOnNotification = false;
    public String showOnTap = null;
    public boolean isActivityNoti = false;

    public static CreateAccountFragment newInstance(boolean isTappedOnNotification, boolean isActivityNoti, String showOnTap) {
        CreateAccountFragment fragment = new CreateAccountFragment();
        Bundle args = new Bundle();
        args.putBoolean("isTapped", isTappedOnNotification);
        args.putBoolean("isActivityNoti", isActivityNoti);
        args.putString("showOnTap", showOnTap);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing this as the second argument registers the fragment as the success handler, so
        // onHandleSuccess runs after a social sign-in completes.
        mLoginOperations = new FirebaseLoginOperations(CreateAccountFragment.this, this, sTAG);
        if (getArguments() != null) {
            isTappedOnNotification = getArguments().getBoolean("isTapped");
            isActivityNoti = getArguments().getBoolean("isActivityNoti");
            showOnTap = getArguments().getString("showOnTap");
        }
        layouts = new int[]{
                R.layout.slide_screen1,
                R.layout.slide_screen2,
                R.layout.slide_screen3
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results, such as Google sign-in request 9001 started below, are forwarded only while the
        // fragment is attached and visible.
        if (isAdded() && isVisible())
            mLoginOperations.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_create_acc, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Typeface boldFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Bold.ttf");

        txtUperText = view.findViewById(R.id.txt_upper_text);
        viewPager = view.findViewById(R.id.view_pager);
        dotsLayout = view.findViewById(R.id.layoutDots);
        // Draws the dots for page 0 before the adapter is set; later changes redraw them from
        // onPageSelected.
        addBottomDots(0);
        MyViewPagerAdapter myViewPagerAdapter = new MyViewPagerAdapter();
        viewPager.setAdapter(myViewPagerAdapter);
        viewPager.addOnPageChangeListener(viewPagerPageChangeListener);
        AppCompatButton btnLoginWithEmail = view.findViewById(R.id.btn_login_w_email);
        AppCompatButton btnFB = view.findViewById(R.id.btn_facebook);
        AppCompatButton btnLoginWithPhone = view.findViewById(R.id.btn_login_w_phone);
        AppCompatButton btnLoginWithGoogle = view.findViewById(R.id.btn_google);
        TextView btnLoginWithNewAcc = view.findViewById(R.id.btn_new_acc_with_email);
        btnLoginWithNewAcc.setTypeface(boldFont);

        btnLoginWithEmail.setOnClickListener(this);
        btnFB.setOnClickListener(this);
        btnLoginWithGoogle.setOnClickListener(this);
        btnLoginWithPhone.setOnClickListener(this);
        btnLoginWithNewAcc.setOnClickListener(this);
    }

    /**
     * Rebuilds the whole dot row on each call: every dot gets the ring drawable, then the dot at
     * currentPage gets the filled one. currentPage must be 0 to 2, since bg and stroke hold three
     * entries; for 1 the row shows ring, filled, ring.
     */
    private void addBottomDots(int currentPage) {
        LinearLayout[] dots = new LinearLayout[layouts.length];
        float width_height = getActivity().getResources().getDimension(R.dimen.sign_up_slider_dots);
        // All dots share one LayoutParams, with a square size taken from the dimension resource
        // and a 20-pixel left margin.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) width_height, (int) width_height);
        layoutParams.setMargins(20, 0, 0, 0);
        int[] bg = {R.drawable.round_shape_red, R.drawable.round_shape_red, R.drawable.round_shape_red};
        int[] stroke = {R.drawable.ring_shape_red, R.drawable.ring_shape_red, R.drawable.ring_shape_red};
        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new LinearLayout(getActivity());
            dots[i].setLayoutParams(layoutParams);
            dots[i].setBackground(getActivity().getResources().getDrawable(stroke[currentPage]));
            dotsLayout.addView(dots[i]);
        }

        if (dots.length > 0)
            dots[currentPage].setBackground(getActivity().getResources().getDrawable(bg[currentPage]));
    }

    /**
     * Offsets the pager's current index by i with no clamping; page 1 with i = 1 gives 2.
     */
    private int getItem(int i) {
        return viewPager.getCurrentItem() + i;
    }

    @Override
    public void onClick(View v) {
        Fragment fragment = null;
        switch (v.getId()) {
            case R.id.btn_login_w_phone:
                Utils.firebaseEventLog("Create_With_Phone_Click","click","Phone");
                fragment = CreateWithPhoneFragment.newInstance(isTappedOnNotification, isActivityNoti, showOnTap);
                if (fragment != null) {
                    // commitAllowingStateLoss lets the swap go through even after the activity's
                    // state was saved, where commit would throw. The back-stack entry returns here
                    // on back, and the other two screen buttons work the same way.
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.fragment_container_login, fragment, "CreateWithPhoneFragment")
                            .addToBackStack("CreateWithPhoneFragment")
                            .commitAllowingStateLoss();
                }
                break;
            case R.id.btn_new_acc_with_email:
                Utils.firebaseEventLog("Create_New_Acc_Click","click","Email");
                fragment = LoginAccountFragment.newInstance(isTappedOnNotification, isActivityNoti, showOnTap);
                if (fragment != null) {
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.fragment_container_login, fragment, "LoginAccountFragment")
                            .addToBackStack("LoginAccountFragment")
                            .commitAllowingStateLoss();
                }
                break;
            case R.id.btn_google:
                Utils.firebaseEventLog("Login_With_Google_Click","click","Google");
                // Sign-in starts only when the activity's GoogleApiClient is connected; otherwise
                // the tap only logs the event. Signing out first drops any earlier Google account
                // before the sign-in intent is built.
                if (((LoginActivity) getActivity()).getGoogleApiClient().isConnected()) {
                    Auth.GoogleSignInApi.signOut(((LoginActivity) getActivity()).getGoogleApiClient());
                    Intent i = Auth.GoogleSignInApi.getSignInIntent(((LoginActivity) getActivity()).getGoogleApiClient());
                    // The result comes back to onActivityResult with request code 9001.
                    startActivityForResult(i, 9001);
                }
                break;
            case R.id.btn_facebook:
                Utils.firebaseEventLog("Login_With_Facebook_Click","click","Facebook");
                // Passing this fragment routes the Facebook login result back through its
                // onActivityResult.
                LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email", "public_profile"));
                break;
            case R.id.btn_login_w_email:
                Utils.firebaseEventLog("Create_With_Email_Click","click","Email");
                fragment = CreateWithEmailFragment.newInstance(isTappedOnNotification, isActivityNoti, showOnTap);
                if (fragment != null) {
                    getActivity().getSupportFragmentManager().beginTransaction()
                            .replace(R.id.fragment_container_login, fragment, "CreateWithEmailFragment")
                            .addToBackStack("CreateWithEmailFragment")
                            .commitAllowingStateLoss();
                }
                break;
        }
    }


    @Override
    public void onHandleSuccess() {
        // Skipped when the fragment is detached or hidden, since both branches need the activity
        // to navigate.
        if (isAdded() && isVisible()) {
            mLoginOperations.isUserAccountCreated(accountCreated -> {
                    Bundle bundle = new Bundle();
                    // An existing server account goes straight to home. Otherwise a role is still
                    // missing, so AccountTypeFragment is pushed with SignUpType.FB and
                    // "FB_Google", which that factory stores under "userId".
                    if(accountCreated){
                        bundle.putString("result","Success");
                        FirebaseUserUtils.pwnUserLoggedIn(getActivity(), true);
                        FirebaseUserUtils.getCurrentUser(getActivity());
                        Intent intent = new Intent(getActivity(), HomeActivity.class);
                        intent.putExtra("isTappedOnNotification", isTappedOnNotification);
                        intent.putExtra("showOnTap", showOnTap);
                        intent.putExtra("isActivityNoti", isActivityNoti);
                        // CLEAR_TASK with NEW_TASK removes this login activity from the task, so
                        // it is not finished separately here.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                    }else{
                        bundle.putString("result","Account Incomplete");
                        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                        ft.replace(R.id.fragment_container_login, AccountTypeFragment.newInstance(SignUpType.FB,"FB_Google",isTappedOnNotification, isActivityNoti, showOnTap), "AccountTypeFragment");
                        ft.addToBackStack("AccountTypeFragment");
                        ft.commitAllowingStateLoss();
                    }
                    // The "Login" event records which branch ran through its "result" value.
                    mFirebaseAnalytics.logEvent("Login", bundle);
                    mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
            });
        }
    }

    @Override
    public void onError(String errorMessage) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // viewPager is null until onViewCreated, so nothing starts before the view exists, and a
        // running timer is never doubled.
        if (timer == null && viewPager != null) {
            startAutoAdvance();
        }
    }

    /**
     * Two threads cooperate here. The Timer fires on its own thread after 1 s and then every 2 s,
     * and posts update to a Handler bound to the calling thread, which is the main thread from
     * onResume, where the pager may be touched.
     */
    private void startAutoAdvance() {
        handler = new Handler();
        update = new Runnable() {
            public void run() {
                if (currentPage == 3) {
                    currentPage = 0;
                }
                // Wraps past the last slide: from currentPage 2, (2 + 1) % 3 gives 0. The page
                // change then updates currentPage through onPageSelected.
                viewPager.setCurrentItem((currentPage + 1) % 3, true);
            }
        };

        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Reads the fields into locals so the null check and the post see the same
                // objects, even if onPause clears the fields on the main thread in between.
                Handler h = handler;
                Runnable r = update;
                if (h != null && r != null) {
                    h.post(r);
                }
            }
        };
        timer = new Timer(); // This will create a new Thread
        timer.schedule(timerTask, 1000, 2000); // delay
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels the timer and removes any posted step, then clears all three fields so the next
        // onResume starts a fresh timer.
        if (timer != null && handler != null) {
            timer.cancel();
            handler.removeCallbacks(update);
        }
        handler = null;
        timer = null;
        update = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Repeats the onPause teardown, but only if the fields are still set.
        if (timer != null && handler != null) {
            timer.cancel();
            handler.removeCallbacks(null);
        }
        handler = null;
        timer = null;
        update = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    /**
     * Each page's key object is its own inflated view, which is why isViewFromObject compares
     * references.
     */
    private class MyViewPagerAdapter extends PagerAdapter {
        private LayoutInflater layoutInflater;

        MyViewPagerAdapter() {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflates the slide for position, adds it to the container and returns it as the key;
            // destroyItem later removes that same view.
            layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(layouts[position], container, false);
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return layouts.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }
    }

    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {

        // Keeps the dots, currentPage and caption in step with the slide. Positions 0 to 2 each
        // have a fixed caption, and any other position leaves the text unchanged.
        @Override
        public void onPageSelected(int position) {
            addBottomDots(position);
            currentPage = position;

            if (position == 0) {
                txtUperText.setText("Join the world of kids creativity & help your kids achieve their true genius potential.");
            } else if (position == 1) {
                txtUperText.setText("Let the world appreciate your kids' creations & fill them with happiness & confidence.");
            } else if (position == 2) {
                txtUperText.setText("Discover what kids across the world are upto & get ideas for your child's next project.");
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    };
}
