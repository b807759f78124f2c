/*
 * Shows a user's profile categories in a two-column grid, drawn first from locally stored
 * ProfileCategoryResult records and then refreshed from the network. getInstance packs the user
 * type, user id and account type into the arguments, and onCreate reads them back. onViewCreated
 * builds the grid with the stored list, attaches the click handler and starts the request. The
 * callback stores the reply minus its first entry, swaps in a new adapter and attaches the handler
 * again, because the handler belongs to each adapter instance. Tapping a category pushes a
 * UserGalleryFragment onto the back stack with that category and the stored user values.
 */
package com.bratatia.droidapp.ui.home.profile.userprofile;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.bratatia.droidapp.R;
import com.bratatia.droidapp.interfaces.ICallback;
import com.bratatia.droidapp.networking.ParseNetworkErrors;
import com.bratatia.droidapp.repositories.AppController;
import com.bratatia.droidapp.repositories.local.db.LocalStorageUtil;
import com.bratatia.droidapp.repositories.local.db.entity.ProfileCategoryResult;
import com.bratatia.droidapp.ui.home.BaseFragment;
import com.bratatia.droidapp.ui.home.profile.UserGalleryFragment;
import com.bratatia.droidapp.utils.AppConstants;
import com.bratatia.droidapp.utils.Utils;
import com.bratatia.droidapp.widgets.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class ProfileCategoriesFragment extends BaseFragment {

    private static final String sTAG = "ProfileCategoriesFragment";
    /**
     * Static, so it is computed once when the class loads and is shared by every instance.
     */
    private static String url = AppConstants.API.UserProfileCategory();
    private Context mContext;
    private RecyclerView rvCategories;
    private ProfileCategoryAdapter mProfileCategoryAdapter;
    private AppController mAppController;
    /**
     * userType, userID and accountType are filled from the arguments in onCreate and handed on to
     * every gallery opened by a click; without arguments they stay null.
     */
    private String userType, userID, categoryID, accountType;

    public ProfileCategoriesFragment() {
        // Required empty public constructor
    }

    /**
     * The keys written here must match those read in onCreate; acc_type is stored under "accType".
     * Keeping the values in the arguments Bundle lets them survive the fragment being re-created
     * by the system.
     */
    public static ProfileCategoriesFragment getInstance(String userType, String userID, String acc_type) {
        ProfileCategoriesFragment profileCategoryFragment = new ProfileCategoriesFragment();
        Bundle args = new Bundle();
        args.putString("userType", userType);
        args.putString("userID", userID);
        args.putString("accType", acc_type);
        profileCategoryFragment.setArguments(args);
        return profileCategoryFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // The controller is tied to this fragment's lifecycle, and the request made in
        // getCategories goes through it.
        mAppController = new AppController(mContext, getLifecycle());
        if (getArguments() != null) {
            userType = getArguments().getString("userType");
            userID = getArguments().getString("userID");
            categoryID = null;
            accountType = getArguments().getString("accType");
            Log.d(sTAG, "Current UserID:" + userID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile_categories, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rvCategories = view.findViewById(R.id.rv_categories);
        rvCategories.setNestedScrollingEnabled(true);
        // The span of 2 matches the column count given to GridSpacingItemDecoration, which spaces
        // the cells by 2dp converted to pixels.
        RecyclerView.LayoutManager gridMan = new GridLayoutManager(mContext, 2);
        rvCategories.setLayoutManager(gridMan);
        rvCategories.addItemDecoration(new GridSpacingItemDecoration(2, Utils.dpToPx(2, mContext), true));
        rvCategories.setItemAnimator(new DefaultItemAnimator());
        rvCategories.setHasFixedSize(true);

        // The stored list is shown at once while the request runs; a null result becomes an empty
        // list so the adapter's getItemCount can call size() on it.
        List<ProfileCategoryResult> mProfileCategoryList = (List<ProfileCategoryResult>) LocalStorageUtil.getAll(new ProfileCategoryResult());
        if (mProfileCategoryList == null) {
            mProfileCategoryAdapter = new ProfileCategoryAdapter(mContext, new ArrayList<ProfileCategoryResult>());
        } else {
            mProfileCategoryAdapter = new ProfileCategoryAdapter(mContext, mProfileCategoryList);
        }
        rvCategories.setAdapter(mProfileCategoryAdapter);
        setCategoryItemClickListener(mProfileCategoryAdapter);
        // The request is issued each time the view is created.
        getCategories();
    }


    private void getCategories() {
        mAppController.getProfileCategory(url, getUserProfileCategoryCallBack());
    }

    private ICallback<List<ProfileCategoryResult>> getUserProfileCategoryCallBack() {
        return new ICallback<List<ProfileCategoryResult>>() {
            @Override
            public void getResponse(List<ProfileCategoryResult> result) {
                Log.d(sTAG, "Result :" + result);
                Log.d(sTAG, "Number of data received: " + result.size());
                // Store the received categories, without the first one, in local storage
                List<ProfileCategoryResult> localResult = null;
                // Only replies with more than one entry are kept. Receiving 5 stores and shows 4
                // (indexes 1 to 4); receiving 0 or 1 gives an empty list.
                if (result.size() > 1) {
                    localResult = result.subList(1, result.size());
                } else {
                    localResult = new ArrayList<>();
                }
                // Local storage takes an Object array, so the sublist is converted before being
                // saved.
                Object[] objectArray = localResult.toArray();
                LocalStorageUtil.put(objectArray);

                // A new adapter replaces the stored list instead of appending to it, which addAll
                // would do. The new adapter has no click handler until the next line gives it one.
                mProfileCategoryAdapter = new ProfileCategoryAdapter(mContext, localResult);
                rvCategories.setAdapter(mProfileCategoryAdapter);
                setCategoryItemClickListener(mProfileCategoryAdapter);
            }

            @Override
            public void onFailure(VolleyError error) {
                error.printStackTrace();
                // A null message shows no toast, and an empty one falls back to the generic text.
                String errorMsg = ParseNetworkErrors.parseVolleyError(error);
                if (errorMsg != null)
                    Toast.makeText(getActivity(), errorMsg.isEmpty() ? "Oops! Some thing went wrong please try again later." : errorMsg, Toast.LENGTH_SHORT).show();
            }
        };
    }

    private void setCategoryItemClickListener(ProfileCategoryAdapter profileCategoryAdapter) {
        profileCategoryAdapter.setOnItemClickListener((position, view) -> {
            Log.d(sTAG, "Category Item Click");

            // A null item or a null id leads to the error toast instead of navigation.
            if (profileCategoryAdapter.getItem(position) != null && profileCategoryAdapter.getItem(position).getId() != null) {
                String id = profileCategoryAdapter.getItem(position).getId();
                String catName = profileCategoryAdapter.getItem(position).getPluralDisplayName();
                // An empty id or the "ContentCategory:::all" id is turned into "xyz" before
                // reaching the gallery; any other id passes through unchanged.
                id = id == null || id.isEmpty() || id.equals("ContentCategory:::all") ? "xyz" : id;
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                // add keeps this fragment beneath the gallery, and the back stack entry lets the
                // back button pop the gallery off again.
                transaction.add(R.id.fragment_container, UserGalleryFragment.getInstance(id, catName, userType, userID, accountType), "userGalleryFragment");
                transaction.addToBackStack("userGalleryFragment");
                transaction.commit();
            } else {
                Toast.makeText(mContext, "Oops! Some thing went wrong please try again later.", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
