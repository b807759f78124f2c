/*
 * Lets a newly signed-up user pick an account role, then either creates the account on the server
 * or, for educators, moves on to a further choice screen. The factories pack the sign-up type,
 * notification flags and an optional value into the arguments, and onCreate copies them into
 * fields. Child, parent and viewer clicks go through createOnServer, which first asks Firebase
 * Dynamic Links for a pending link so a referral invite code can go along with the request.
 * createAccount then sends the map and, on success, opens HomeActivity with the notification flags
 * in a cleared task. An educator click pushes EducatorTypeFragment onto the back stack instead.
 */
package com.bratatia.droidapp.ui.login.signup;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.enums.AccountType;
import com.bratatia.droidapp.enums.SignUpType;
import com.bratatia.droidapp.ui.home.BaseFragment;
import com.bratatia.droidapp.ui.home.HomeActivity;
import com.bratatia.droidapp.utils.FirebaseLoginOperations;
import com.bratatia.droidapp.utils.FirebaseUserUtils;
import com.bratatia.droidapp.utils.SharedPrefsUtils;
import com.bratatia.droidapp.utils.Utils;

import java.util.HashMap;

public class AccountTypeFragment extends BaseFragment {

    private static final String sTAG = "AccountTypeFragment";

    /**
     * Stays EMAIL when the fragment has no arguments; otherwise onCreate replaces it with the enum
     * whose name is stored under "signup-type".
     */
    private SignUpType mSignUpType = SignUpType.EMAIL;
    private Context mContext;
    private FirebaseLoginOperations mFirebaseLoginOperations;
    /**
     * Filled only from the "mPassword" argument, which only the three-argument factory sets, from
     * its email parameter. When present it is added to the server request as "password" and handed
     * to EducatorTypeFragment.
     */
    private String mPassword;

    /**
     * These three notification values are passed through unchanged to HomeActivity as intent
     * extras once the account is created.
     */
    public boolean isTappedOnNotification = false;
    public String showOnTap = null;
    public boolean isActivityNoti = false;

    /**
     * Stores the mPassword parameter under "userId" and never sets "mPassword", so onCreate leaves
     * the mPassword field null for fragments built here.
     */
    public static AccountTypeFragment newInstance(SignUpType signUpType, String mPassword,
                                                  boolean isTappedOnNotification, boolean isActivityNoti, String showOnTap) {
        AccountTypeFragment fragment = new AccountTypeFragment();
        Bundle args = new Bundle();
        args.putString("signup-type", signUpType.name());
        args.putString("userId", mPassword);
        args.putBoolean("isTapped", isTappedOnNotification);
        args.putBoolean("isActivityNoti", isActivityNoti);
        args.putString("showOnTap", showOnTap);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * The email parameter goes under the "mPassword" key, which onCreate copies into the mPassword
     * field. No notification flags are stored, so they read back as false, false and null.
     */
    public static AccountTypeFragment newInstance(String email, SignUpType signUpType, String mPassword) {
        AccountTypeFragment fragment = new AccountTypeFragment();
        Bundle args = new Bundle();
        args.putString("signup-type", signUpType.name());
        args.putString("userId", mPassword);
        args.putString("mPassword",email);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // Built with no success callback; on this screen only its createUserOnServer is called.
        mFirebaseLoginOperations = new FirebaseLoginOperations(AccountTypeFragment.this, null, sTAG);
        if (getArguments() != null) {
            // valueOf needs a stored enum name; both factories always put one, so fragments made
            // through them do not throw here.
            mSignUpType = SignUpType.valueOf(getArguments().getString("signup-type"));
            isTappedOnNotification = getArguments().getBoolean("isTapped");
            isActivityNoti = getArguments().getBoolean("isActivityNoti");
            showOnTap = getArguments().getString("showOnTap");

            if(getArguments().getString("mPassword") !=null){
                mPassword = getArguments().getString("mPassword");
                Log.d(sTAG,"mPassword:"+mPassword);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_account_type, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View btnChild = view.findViewById(R.id.btn_child);
        View btnParent = view.findViewById(R.id.btn_parent);
        View btnEducator = view.findViewById(R.id.btn_educator);
        View btnBrowse = view.findViewById(R.id.btn_just_browsing);
        // All four buttons share one listener, which tells them apart by view id.
        btnChild.setOnClickListener(createAccount);
        btnParent.setOnClickListener(createAccount);
        btnEducator.setOnClickListener(createAccount);
        btnBrowse.setOnClickListener(createAccount);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Both new-user preferences are set before branching, so they stay true even if the later
     * server call fails or the user picks educator.
     */
    View.OnClickListener createAccount = v -> {
        SharedPrefsUtils.setBooleanPreference(mContext, "isNewUser", true);
        SharedPrefsUtils.setBooleanPreference(mContext, "isNewUser2", true);

        EducatorTypeFragment fragment = null;
        // A transaction is begun on every click but committed only in the educator case, the one
        // branch that sets fragment.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        switch (v.getId()) {
            case R.id.btn_child:
                Utils.firebaseEventLog("AccountType_Child_Click","account_type","Child");
                createOnServer(AccountType.CHILD);
                break;
            case R.id.btn_parent:
                Utils.firebaseEventLog("AccountType_Parent_Click","account_type","Parent");
                createOnServer(AccountType.PARENT);
                break;
            case R.id.btn_educator:
                Utils.firebaseEventLog("AccountType_Educator_Click","account_type","Educator");
                // A non-empty mPassword selects the factory that forwards it; null or "" use the
                // one that takes only the sign-up type.
                if(mPassword!= null && !mPassword.isEmpty()){
                    fragment = EducatorTypeFragment.newInstance(mPassword,mSignUpType);
                }else{
                    fragment = EducatorTypeFragment.newInstance(mSignUpType);
                }
                break;
            case R.id.btn_just_browsing:
                Utils.firebaseEventLog("AccountType_Viewer_Click","account_type","Viewer");
                createOnServer(AccountType.VIEWER);
                break;
        }
        if (fragment != null) {
            // Four animations: enter and exit for this replacement, then the reverse pair used
            // when back pops it.
            ft.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
            ft.replace(R.id.fragment_container_login, fragment, "EducatorTypeFragment");
            ft.addToBackStack("EducatorTypeFragment");
            ft.commit();
        }
    };

    private void createOnServer(AccountType type) {
        // Nothing runs once the fragment is detached, since the activity is needed to save the
        // type, read its launch intent and scope the link listeners.
        if (getActivity() != null) {
            Log.d(sTAG, "createOnServer() returned: ");
            FirebaseUserUtils.saveSignUpAccountType(getActivity(), type);
            showProgressDialog("Processing.....");
            // Builds a capitalised label for event names; for example, a type string "CHILD"
            // becomes "child" and then "Child".
            String accType = String.valueOf(type).toLowerCase();
            accType = accType.substring(0, 1).toUpperCase() + accType.substring(1);
            HashMap<String, Object> dataMap = new HashMap<>();
            // The enum itself, not its text, is stored under "type".
            dataMap.put("type", type);
            if (mPassword != null)
                dataMap.put("password", mPassword);
            // accType is reassigned above, so the lambdas cannot capture it; they use this
            // effectively final copy instead.
            String finalAccType = accType;

            // Both listeners are tied to the activity, so they are dropped when it stops. On
            // failure a warning is logged and the account is created without an invite.
            FirebaseDynamicLinks.getInstance()
                    .getDynamicLink(getActivity().getIntent())
                    .addOnSuccessListener(getActivity(), pendingDynamicLinkData -> {
                        Uri deepLink = null;
                        if (pendingDynamicLinkData != null) {
                            deepLink = pendingDynamicLinkData.getLink();
                        }
                        // With a link present, its inviteCode goes with the account only when the
                        // "type" query parameter is "referral" and the code is non-empty.
                        if (deepLink != null) {
                            Log.d(sTAG, "link: " + deepLink);
                            Log.d(sTAG, "link query parameter" + deepLink.getQueryParameter("type"));
                            Log.d(sTAG, "Last path " + deepLink.getLastPathSegment());
                            String linkType = "";
                            if (deepLink.getQueryParameter("type") != null && !deepLink.getQueryParameter("type").isEmpty()) {
                                linkType = deepLink.getQueryParameter("type");
                                switch (linkType) {
                                    case "referral": {
                                        String referralCode = deepLink.getQueryParameter("inviteCode");
                                        if (referralCode != null && !referralCode.isEmpty()) {
                                            Log.d(sTAG, "Referral Code:" + referralCode);
                                            dataMap.put("inviteCode", referralCode);

                                            Utils.firebaseEventLog("referral_complete","account_type", finalAccType);
                                        }
                                        break;
                                    }
                                }
                            }

                            Log.d(sTAG, "onSuccess() returned: " + deepLink);
                        }
                        // Every sign-up is sent: with a referral's code, or without an invite for any
                        // other link, no pending dynamic link, or no link inside it.
                        createAccount(dataMap,finalAccType);

                    }).addOnFailureListener(getActivity(), e -> {
                        Log.w(sTAG, "getDynamicLink:onFailure", e);
                        createAccount(dataMap, finalAccType);
                    });
        }
    }

    private void createAccount(HashMap<String, Object> dataMap, String accType){
        // Both outcomes hide the progress dialog shown in createOnServer. The outcome string is
        // compared without regard to case.
        mFirebaseLoginOperations.createUserOnServer(dataMap, response -> {
            if (response.getOutcome().equalsIgnoreCase("SUCCESS")) {
                hideProgressDialog();
                // Event names are prefixed with the label, e.g.
                // "ChildAccount_Create_On_Server_SUCCESS".
                Utils.firebaseEventLog(accType+"Account_Create_On_Server_SUCCESS","create_server","SUCCESS");
                FirebaseUserUtils.pwnUserLoggedIn(getActivity(), true);
                Intent intent = new Intent(getActivity(), HomeActivity.class);
                intent.putExtra("isTappedOnNotification", isTappedOnNotification);
                intent.putExtra("showOnTap", showOnTap);
                intent.putExtra("isActivityNoti", isActivityNoti);
                // NEW_TASK with CLEAR_TASK empties the current task so HomeActivity becomes its
                // root; finish() then also closes the sign-up activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                getActivity().finish();
            }else{
                hideProgressDialog();
                Utils.firebaseEventLog(accType+"Account_Create_On_Server_FAIL","create_server","FAIL");
                // A null or empty server message falls back to a fixed text.
                if(response.getMessage()!=null && !response.getMessage().isEmpty())
                    Toast.makeText(getActivity(),response.getMessage(),Toast.LENGTH_SHORT).show();
                else Toast.makeText(getActivity(),"Oops something went wrong, please try agian later",Toast.LENGTH_SHORT).show();
            }
        });
    }

}
