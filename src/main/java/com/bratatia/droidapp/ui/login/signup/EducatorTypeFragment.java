/*
 * Lets a new educator choose between an individual teacher account and a school account. A click
 * saves the chosen AccountType and builds a request map with the type and, if one was passed in,
 * the password. It then reads any dynamic link in the activity's launch intent for a referral
 * invite code before calling createUserOnServer. On a SUCCESS outcome it marks the user logged in,
 * opens HomeActivity and finishes the activity; on any other outcome it shows the server's
 * message.
 */
package com.bratatia.droidapp.ui.login.signup;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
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
import com.bratatia.droidapp.utils.Utils;

import java.util.HashMap;

public class EducatorTypeFragment extends BaseFragment {

    private static final String sTAG = "EducatorTypeFragment";
    private FirebaseLoginOperations mFirebaseLoginOperations;

    /**
     * With this factory mPassword stays null, so no password goes into the request map.
     */
    public static EducatorTypeFragment newInstance(SignUpType type) {
        EducatorTypeFragment fragment = new EducatorTypeFragment();
        Bundle args = new Bundle();
        args.putString("signup-type", type.name());
        fragment.setArguments(args);
        return fragment;
    }

    private String mPassword;

    /**
     * The password is stored under "mPassword", which onCreate copies into the field.
     */
    public static EducatorTypeFragment newInstance(String mPassword, SignUpType type) {
        EducatorTypeFragment fragment = new EducatorTypeFragment();
        Bundle args = new Bundle();
        args.putString("signup-type", type.name());
        args.putString("mPassword", mPassword);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No HandleTaskSuccess listener is given. Results in this fragment come back through the
        // callback passed to createUserOnServer in createAccount.
        mFirebaseLoginOperations = new FirebaseLoginOperations(this, null, sTAG);

        // The fragment must be created through one of the newInstance factories, because
        // getArguments() is used here without a null check.
        if (getArguments().getString("mPassword") != null) {
            mPassword = getArguments().getString("mPassword");
            Log.d(sTAG, "mPassword received");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_educator_type, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both buttons share one listener, which tells them apart by view id.
        view.findViewById(R.id.btn_individual_teacher).setOnClickListener(createAccount);
        ((AppCompatButton) view.findViewById(R.id.btn_individual_teacher)).setText(mFirebaseRemoteConfig.getString("btn_lbl_individual_teacher"));
        view.findViewById(R.id.btn_representive_teacher).setOnClickListener(createAccount);
        ((AppCompatButton) view.findViewById(R.id.btn_representive_teacher)).setText(mFirebaseRemoteConfig.getString("btn_lbl_representative_teacher"));
    }

    /**
     * The individual button maps to the label "Teacher" with EDUCATOR, and the representative
     * button to "School" with SCHOOL. The label is used in event names, and the role goes to the
     * server.
     */
    private View.OnClickListener createAccount = view -> {
        if (view.getId() == R.id.btn_individual_teacher) {
            Utils.firebaseEventLog("EducatorType_Individual_Teacher_Click", "click", "Individual Teacher");
            createOnServer("Teacher", AccountType.EDUCATOR);
        } else if (view.getId() == R.id.btn_representive_teacher) {
            Utils.firebaseEventLog("EducatorType_School_Teacher_Click", "click", "School Teacher");
            createOnServer("School", AccountType.SCHOOL);
        }
    };

    /**
     * Does nothing when the fragment has no activity. The role is saved locally before the link
     * lookup and the server call.
     */
    private void createOnServer(String accountType, AccountType role) {
        if (getActivity() != null) {
            FirebaseUserUtils.saveSignUpAccountType(getActivity(), role);
            showProgressDialog("Processing.....");
            HashMap<String, Object> pwnMap = new HashMap<>();
            // The enum value itself is stored, not its name.
            pwnMap.put("type", role);
            if (mPassword != null) {
                pwnMap.put("password", mPassword);
            }
            // The pending dynamic link is read from the activity's launch intent. The account is
            // created either way; a link's inviteCode goes with it only when type is "referral"
            // and inviteCode is non-empty.
            FirebaseDynamicLinks.getInstance().getDynamicLink(getActivity().getIntent()).addOnSuccessListener(getActivity(), pendingDynamicLinkData -> {
                Uri deepLink = null;
                if (pendingDynamicLinkData != null) {
                    deepLink = pendingDynamicLinkData.getLink();
                }
                if (deepLink != null) {
                    Log.d(sTAG, "link: " + deepLink);
                    Log.d(sTAG, "link query parameter" + deepLink.getQueryParameter("type"));
                    Log.d(sTAG, "Last path " + deepLink.getLastPathSegment());
                    if (deepLink.getQueryParameter("type") != null) {
                        if (!deepLink.getQueryParameter("type").isEmpty()) {
                            String deepLinkType = deepLink.getQueryParameter("type");
                            // Example: a link whose query is "type=referral&inviteCode=AB12" adds
                            // inviteCode "AB12" to pwnMap and logs referral_complete. Any other
                            // type, or an empty or missing code, leaves the map unchanged.
                            switch (deepLinkType) {
                                case "referral":
                                    String invCode = deepLink.getQueryParameter("inviteCode");
                                    if (invCode != null && !invCode.isEmpty()) {
                                        Log.d(sTAG, "Referral Code:" + invCode);
                                        pwnMap.put("inviteCode", invCode);
                                        Utils.firebaseEventLog("referral_complete", "account_type", accountType);
                                    }
                                default:
                                    // no action;
                            }
                        }
                    }
                    Log.d(sTAG, "onSuccess() returned: " + deepLink);
                }
                // Reached whether or not a link was found, so the account is always requested
                // after a successful lookup.
                createAccount(pwnMap, accountType);
            }).addOnFailureListener(getActivity(), e -> {
                Log.w(sTAG, "getDynamicLink:onFailure", e);
                // If the link lookup fails, the account is still requested, just without an invite
                // code.
                createAccount(pwnMap, accountType);
            });
        }
    }

    /**
     * The outcome is compared case-insensitively with "SUCCESS". The event name is prefixed with
     * the label, for example "TeacherAccount_Create_On_Server_SUCCESS".
     */
    private void createAccount(HashMap<String, Object> pwnMap, String accountType) {
        mFirebaseLoginOperations.createUserOnServer(pwnMap, pwnAccountResponse -> {
            if (pwnAccountResponse.getOutcome().equalsIgnoreCase("SUCCESS")) {
                Utils.firebaseEventLog(accountType + "Account_Create_On_Server_SUCCESS", "create_server", "SUCCESS");
                FirebaseUserUtils.pwnUserLoggedIn(getActivity(), true);
                startActivity(new Intent(getActivity(), HomeActivity.class));
                // Finishing the activity keeps Back from returning to the sign-up screens.
                getActivity().finish();
            } else {
                Utils.firebaseEventLog(accountType + "Account_Create_On_Server_FAIL", "create_server", "FAIL");
                Toast.makeText(getActivity(), pwnAccountResponse.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
