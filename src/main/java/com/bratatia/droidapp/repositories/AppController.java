/*
 * Wraps the app's backend HTTP calls. Each public method builds one Volley request for one
 * endpoint, attaches the signed-in user's token as auth headers (every method except
 * getShortLink), and adds it to the shared AppSingleton queue under a string tag. Most replies are
 * parsed into a response object whose outcome field is compared case-insensitively with SUCCESS; a
 * match passes the inner result, or true for write calls, to the caller's ICallback, and anything
 * else becomes a VolleyError or ServerError on onFailure. Both paths go through deliverResponse
 * and deliverError, which consult the optional Lifecycle given at construction. A few calls also
 * persist data or show toasts, and getFollowingUsersList first fetches and stores the current user
 * through getCurrentUser when none is stored.
 */
package com.bratatia.droidapp.repositories;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.bratatia.droidapp.configuration.AppSingleton;
import com.bratatia.droidapp.configuration.BratatiaApplication;
import com.bratatia.droidapp.entities.AddComment;
import com.bratatia.droidapp.entities.AddToCollection;
import com.bratatia.droidapp.entities.AddToCompetition;
import com.bratatia.droidapp.entities.CanUseInviteCodeResult;
import com.bratatia.droidapp.entities.CommentMatch;
import com.bratatia.droidapp.entities.CommentsResult;
import com.bratatia.droidapp.entities.EditImage;
import com.bratatia.droidapp.entities.FlagContent;
import com.bratatia.droidapp.entities.ForgotPassword;
import com.bratatia.droidapp.entities.InviteResult;
import com.bratatia.droidapp.entities.ShortDynamicLink;
import com.bratatia.droidapp.entities.UploadURL;
import com.bratatia.droidapp.interfaces.ICallback;
import com.bratatia.droidapp.models.Email;
import com.bratatia.droidapp.models.Follow;
import com.bratatia.droidapp.models.FollowProfile;
import com.bratatia.droidapp.models.Star;
import com.bratatia.droidapp.networking.GsonRequest;
import com.bratatia.droidapp.networking.ParseNetworkErrors;
import com.bratatia.droidapp.networking.request.PwStringRequest;
import com.bratatia.droidapp.networking.responseobj.AchievementsResponse;
import com.bratatia.droidapp.networking.responseobj.AddCommentsResponse;
import com.bratatia.droidapp.networking.responseobj.ArtistOfTheDayResponse;
import com.bratatia.droidapp.networking.responseobj.CanUseInviteCodeResponse;
import com.bratatia.droidapp.networking.responseobj.ChallengesContentResponse;
import com.bratatia.droidapp.networking.responseobj.ChallengesResponse;
import com.bratatia.droidapp.networking.responseobj.ChildResponse;
import com.bratatia.droidapp.networking.responseobj.CommentsResponse;
import com.bratatia.droidapp.networking.responseobj.CompetitionContentResponse;
import com.bratatia.droidapp.networking.responseobj.CompetitionsResponse;
import com.bratatia.droidapp.networking.responseobj.CurrentUserResponse;
import com.bratatia.droidapp.networking.responseobj.FeedsResponse;
import com.bratatia.droidapp.networking.responseobj.FollowerResponse;
import com.bratatia.droidapp.networking.responseobj.FollowingResponse;
import com.bratatia.droidapp.networking.responseobj.ForgotPasswordResponse;
import com.bratatia.droidapp.networking.responseobj.ImageDetailResponse;
import com.bratatia.droidapp.networking.responseobj.InviteResponse;
import com.bratatia.droidapp.networking.responseobj.LatestFeedsResponse;
import com.bratatia.droidapp.networking.responseobj.LeaderboardResponse;
import com.bratatia.droidapp.networking.responseobj.NotificationsResponse;
import com.bratatia.droidapp.networking.responseobj.OtherUserDetailResponse;
import com.bratatia.droidapp.networking.responseobj.PrefResponse;
import com.bratatia.droidapp.networking.responseobj.ProfileCategoryResponse;
import com.bratatia.droidapp.networking.responseobj.RemoteConfigResponse;
import com.bratatia.droidapp.networking.responseobj.ResponseObj;
import com.bratatia.droidapp.networking.responseobj.SchoolSectionResponse;
import com.bratatia.droidapp.networking.responseobj.SearchResponse;
import com.bratatia.droidapp.networking.responseobj.SuggestedFollowResponse;
import com.bratatia.droidapp.networking.responseobj.UploadURLResponse;
import com.bratatia.droidapp.networking.responseobj.UserGalleryResponse;
import com.bratatia.droidapp.repositories.local.db.LocalStorageUtil;
import com.bratatia.droidapp.repositories.local.db.entity.Artist;
import com.bratatia.droidapp.repositories.local.db.entity.CurrentUser;
import com.bratatia.droidapp.repositories.local.db.entity.ImageDetailResult;
import com.bratatia.droidapp.repositories.local.db.entity.OtherUserDetail;
import com.bratatia.droidapp.repositories.local.db.entity.ProfileCategoryResult;
import com.bratatia.droidapp.utils.AppConstants;
import com.bratatia.droidapp.utils.FirebaseUserUtils;
import com.bratatia.droidapp.utils.SharedPrefsUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no per-request state. Each public method builds fresh headers and a fresh request and
 * returns at once, and the reply is handled later in Volley listeners. One instance can therefore
 * have many requests in flight, and all of them read the same two fields when their replies
 * arrive.
 */
public class AppController implements LifecycleObserver {
    /**
     * Read inside the listeners as well as at call time: for the auth token, the AppSingleton
     * queue, shared preferences and the toasts shown by some error listeners. The listeners
     * capture this controller, so the context stays referenced until each queued request finishes.
     */
    private Context mContext;
    /**
     * Stays null with the one-argument constructor, which turns the delivery gate off. When set,
     * it is read only inside deliverResponse and deliverError, at the moment a reply arrives.
     */
    private Lifecycle lifecycle;

    /**
     * Leaves lifecycle null, so every result and error is handed to the callback whatever state
     * the caller is in.
     */
    public AppController(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Binds delivery to this lifecycle. The controller only reads its current state; nothing in
     * this class adds it as an observer.
     */
    public AppController(Context context, Lifecycle lifecycle) {
        mContext = context;
        this.lifecycle = lifecycle;
    }


    // Results are only delivered when no lifecycle is bound or it is at least STARTED.
    private <T> void deliverResponse(ICallback<T> callback, T response) {
        // The state is read when the reply arrives, not when the request was queued. A screen that
        // was started at send time but stopped by reply time therefore loses the result.
        if (lifecycle == null) {
            callback.getResponse(response);
        } else {
            // isAtLeast(STARTED) is true for STARTED and RESUMED. For CREATED, INITIALIZED or
            // DESTROYED the response is dropped here, and it is not kept for delivery later.
            if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                callback.getResponse(response);
            }
        }
    }

    /**
     * Applies the deliverResponse gate to failures. A caller below STARTED gets neither
     * getResponse nor onFailure for that request, and it cannot tell a dropped reply from one
     * still pending.
     */
    private <T> void deliverError(ICallback<T> callback, VolleyError error) {
        if (lifecycle == null) {
            callback.onFailure(error);
        } else {
            if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                callback.onFailure(error);
            }
        }
    }

    /**
     * Fetches the leaderboard from a URL the caller builds. Only the inner Leaderboard result goes
     * to the callback, not the response wrapper.
     */
    public void getLeaderBoard(String url, ICallback<LeaderboardResponse.Leaderboard> callback) {
        Map<String, String> headers = new HashMap<>();
        // The token is read once, when this method runs, and written into a headers map that
        // belongs to this request only.
        FirebaseUserUtils.addAuthHeaders(headers, FirebaseUserUtils.getUserToken(mContext));

        GsonRequest gsonRequest = new GsonRequest.GsonRequestBuilder<>(url, LeaderboardResponse.class)
                .headers(headers)
                .listener(response -> {
                    // A null body, or a body without an outcome, is treated as a server fault and
                    // reported as a bare ServerError, which carries no message from the server.
                    if (response != null && response.getOutcome() != null) {
                        // The literal is on the left of equalsIgnoreCase. The outer check has
                        // already ruled out a null outcome, so both orders behave the same here.
                        // Case is ignored, so SUCCESS, Success and success all pass.
                        if ("SUCCESS".equalsIgnoreCase(response.getOutcome())) {
                            if (callback != null) {
                                // deliverResponse can still drop this result if the bound
                                // lifecycle is below STARTED. The debug log below runs either way.
                                deliverResponse(callback, response.getResult());
                            }
                            Log.d("AppContoller", "Feeds: " + response.getResult());
                        } else {
                            if (callback != null) {
                                // Any other outcome becomes a VolleyError whose message is the
                                // server's message field, so the caller's onFailure can show the
                                // server's own wording.
                                deliverError(callback, new VolleyError(response.getMessage()));
                            }
                        }
                        Log.v("getLeaderBoard", response.toString());
                    } else {
                        if (callback != null) {
                            // Unlike the VolleyError used for a failed outcome, this one has no
                            // text. Callers can tell a malformed reply from a refused request by
                            // its type.
                            deliverError(callback, new ServerError());
                        }
                    }
                })
                .errorListener(error -> {
                    // parseVolleyError produces readable text for the log only. The callback gets
                    // the original VolleyError, so callers can still inspect its network response.
                    Log.v("getLeaderBoard", ParseNetworkErrors.parseVolleyError(error) + "");
                    error.printStackTrace();
                    if (callback != null) {
                        // Transport failures arrive here instead of in the listener, including
                        // timeouts and HTTP error statuses, which Volley routes to the error
                        // listener. They are passed on without any outcome check.
                        deliverError(callback, error);
                    }
                })
                .build();
        // The tag names this request in the shared queue. This method passes false as the last
        // argument, as most methods here do.
        AppSingleton.getInstance(mContext).addToRequestQueueWRetry(gsonRequest,
                "getLeaderBoard", false);
    }

    /**
     * Loads the profile category list. The callback type is a List, so an empty list from the
     * server is delivered as an ordinary success, not as an error.
     */
    public void getProfileCategory(String url, ICallback<List<ProfileCategoryResult>> callback) {
        Map<String, String> headers = new HashMap<>();
        FirebaseUserUtils.addAuthHeaders(headers, FirebaseUserUtils.getUserToken(mContext));

        GsonRequest gsonRequest = new GsonRequest.GsonRequestBuilder<>(url, ProfileCategoryResponse.class)
                .headers(headers)
                .listener(response -> {
                    if (response != null && response.getOutcome() != null) {
                        // Matching ignores case, so the mixed-case Success literal used in this
                        // and a few other methods accepts exactly the same replies as SUCCESS.
                        if (response.getOutcome().equalsIgnoreCase("Success")) {
                            if (callback != null) {
                                deliverResponse(callback, response.getResult());
                            }
                        } else {
                            if (callback != null) {
                                // A reply whose outcome is not success reaches the caller only
                                // through onFailure, carrying the server's message.
                                deliverError(callback, new VolleyError(response.getMessage()));
                            }
                        }
                    } else {
                        if (callback != null) {
                            deliverError(callback, new ServerError());
                        }
                    }
                })
                .errorListener(error -> {
                    // Unlike most error listeners here, the parsed text is not logged. Only the
                    // stack trace is printed before the error is passed on.
                    ParseNetworkErrors.parseVolleyError(error);
                    error.printStackTrace();
                    if (callback != null) {
                        deliverError(callback, error);
                    }
                })
                .build();
        // Queued with true as the last argument, as are getChallenges, getSuggestedFollow and
        // getNotifications. Every other method that passes a flag here passes false.
        AppSingleton.getInstance(mContext).addToRequestQueueWRetry(gsonRequest,
                "getProfileCategoryRequest", true);
    }

    /**
     * Fetches one gallery page from a caller-supplied URL. This method adds no cursor, so any
     * paging parameters must already be part of that URL.
     */
    public void getUserGallery(String url, ICallback<UserGalleryResponse.UserGalleryResult> callback) {
        Map<String, String> headers = new HashMap<>();
        FirebaseUserUtils.addAuthHeaders(headers, FirebaseUserUtils.getUserToken(mContext));

        GsonRequest gsonRequest = new GsonRequest.GsonRequestBuilder<>(url, UserGalleryResponse.class)
                .headers(headers)
                .listener(response -> {
                    if (response != null && response.getOutcome() != null) {
                        if (response.getOutcome().equalsIgnoreCase("Success")) {
                            if (callback != null) {
                                deliverResponse(callback, response.getResult());
                            }
                        } else {
                            if (callback != null) {
                                deliverError(callback, new VolleyError(response.getMessage()));
                            }
                        }
                        // The whole response is logged only inside the outcome branch, so toString
                        // is never called on a null body.
                        Log.v("getUserGalleryRequest", response.toString());
                    } else {
                        if (callback != null) {
                            deliverError(callback, new ServerError());
                        }
                    }
                })
                .errorListener(error -> {
                    Log.v("getUserGalleryRequest", ParseNetworkErrors.parseVolleyError(error) + "");
                    error.printStackTrace();
                    if (callback != null) {
                        deliverError(callback, error);
                    }
                })
                .build();
        AppSingleton.getInstance(mContext).addToRequestQueueWRetry(gsonRequest,
                "getUserGalleryRequest", false);
    }

    /**
     * Returns the ImageDetailResult entity for one image. The caller builds the full URL,
     * including which image is meant.
     */
    public void getImageDetail(String url, ICallback<ImageDetailResult> callback) {
        Map<String, String> urlHeaders = new HashMap<>();
        FirebaseUserUtils.addAuthHeaders(urlHeaders, FirebaseUserUtils.getUserToken(mContext));

        GsonRequest gsonRequest = new GsonRequest.GsonRequestBuilder<>(url, ImageDetailResponse.class)
                .headers(urlHeaders)
                .listener(response -> {
                    if (response != null && response.getOutcome() != null) {
                        if (response.getOutcome().equalsIgnoreCase("Success")) {
                            if (callback != null) {
                                // The debug log sits inside the callback check. With a null
                                // callback the result is neither delivered nor logged at debug
                                // level, though the verbose log below still runs.
                                deliverResponse(callback, response.getResult());
                                Log.d("AppContoller", "ImageDetailResponse: " + response.getResult());
                            }
                        } else {
                            if (callback != null) {
                                deliverError(callback, new VolleyError(response.getMessage()));
                            }
                        }
                        Log.v("getImageDetailRequest", response.toString());
                    } else {
                        if (callback != null) {
                            deliverError(callback, new ServerError());
                        }
                    }
                })
                .errorListener(error -> {
                    Log.v("getImageDetailRequest", ParseNetworkErrors.parseVolleyError(error) + "");
                    error.printStackTrace();
                    if (callback != null) {
                        deliverError(callback, error);
                    }
                })
                .build();
        AppSingleton.getInstance(mContext).addToRequestQueueWRetry(gsonRequest,
                "getImageDetailRequest", false);
    }

    /**
     * Pages through the comments of one content item. Pass null for the first page; for later
     * pages, pass the cursor taken from the previous page's result.
     */
    public void getComments(String contentId, String cursor, ICallback<CommentsResult> callback) {
        // The content id goes into the path through AppConstants.API.Comments. Any cursor is added
        // afterwards as a query parameter.
        String url = AppConstants.API.Comments(contentId);
        Log.d("AppController", "URL Without Curser--" + url);
        // A null cursor leaves the URL as built. Otherwise the cursor is appended verbatim after
        // ?curs=, so a cursor of abc turns path into path?curs=abc. The base URL is therefore
        // taken to have no query string yet, and the cursor is not encoded.
        if (cursor != null) {
            url += "?curs=" + cursor;
            Log.d("AppController", "URL With Curser--" + url);
        }


        // Headers are rebuilt for every page, so each page request carries the token as it is at
        // the moment that page is asked for.
        Map<String, String> headers = new HashMap<>();
        FirebaseUserUtils.addAuthHeaders(headers, FirebaseUserUtils.getUserToken(mContext));

        GsonRequest gsonRequest = new GsonRequest.GsonRequestBuilder<>(url, CommentsResponse.class)
                .headers(headers)
                .listener(response -> {
                    if (response != null && response.getOutcome() != null) {
                        if (response.getOutcome().equalsIgnoreCase("Success")) {
                            if (callback != null) {
                                deliverResponse(callback, response.getResult());
                                Log.d("AppContoller", "CommentsResponse: " + response.getResult());
                            }
                        } else {
                            if (callback != null) {
                                deliverError(callback, new VolleyError(response.getMessage()));
                            }
                        }
                        Log.v("getCommentsRequest", response.toString());
                    } else {
                        if (callback != null) {
                            deliverError(callback, new ServerError());
                        }
                    }
                })
                .errorListener(error -> {
                    Log.v("getCommentsRequest", ParseNetworkErrors.parseVolleyError(error) + "");
                    error.printStackTrace();
                    if (callback != null) {
                        deliverError(callback, error);
                    }
                })
                .build();
        AppSingleton.getInstance(mContext).addToRequestQueueWRetry(gsonRequest,
                "getCommentsRequest", false);
    }

    /**
     * Requests an upload location from a caller-supplied URL and delivers the UploadURL result the
     * server returns.
     */
    public void getUploadURL(String url, ICallback<UploadURL> callback) {
        Map<String, String> headers = new HashMap<>();
        FirebaseUserUtils.addAuthHeaders(headers, FirebaseUserUtils.getUserToken(mContext));

        GsonRequest gsonRequest = new GsonRequest.GsonRequestBuilder<>(url, UploadURLResponse.class)
                .headers(headers)
                .listener(response -> {
                    if (response != null && response.getOutcome() != null) {
                        if (response.getOutcome().equalsIgnoreCase("SUCCESS")) {
                            if (callback != null) {
                                // The UploadURL is passed on as received. Nothing in this method
                                // stores it, so a caller that needs it again must keep it or ask
                                // again.
                                deliverResponse(callback, response.getResult());
                                Log.d("AppContoller", "getUploadURLRsponse: " + response.getResult());
                            }
                        } else {
                            if (callback != null) {
                                deliverError(callback, new VolleyError(response.getMessage()));
                            }
                        }
                        Log.v("getUploadURLRequest", response.toString());
                    } else {
                        if (callback != null) {
                            deliverError(callback, new ServerError());
                        }
                    }
                })
                .errorListener(error -> {
                    Log.v("getUploadURLRequest", ParseNetworkErrors.parseVolleyError(error) + "");
                    error.printStackTrace();
                    if (callback != null) {
                        deliverError(callback, error);
                    }
                })
                .build();
        // Queued through the two-argument overload with no flag, like suggestedFollowUser and
        // getCompetitions.
        AppSingleton.getInstance(mContext).addToRequestQueueWRetry(gsonRequest,
                "getUploadURLRequest");
    }

    /**
     * POSTs the FollowProfile model to the follow-user endpoint. The reply's result is only
     * logged; on success the callback receives true, so callers that need fresh follow data must
     * fetch it again.
     */
    public void followUser(FollowProfile followProfile, ICallback<Boolean> callback) {
        Map<String, String> headers = new HashMap<>();
        FirebaseUserUtils.addAuthHeaders(headers, FirebaseUserUtils.getUserToken(mContext));

        // This builder form sets the HTTP method explicitly, and dataIn supplies the object used
        // as the POST body.
        GsonRequest gsonRequest = new GsonRequest.GsonRequestBuilder
                <>(AppConstants.API.FollowUser(), Request.Method.POST, ResponseObj.class)
                .dataIn(followProfile)
                .headers(headers)
                .listener(response -> {
                    if (response != null && response.getOutcome() != null) {
                        if (response.getOutcome().equalsIgnoreCase("SUCCESS")) {
                            if (callback != null) {
                                deliverResponse(callback, true);
                            }
                            Log.d("AppContoller", "followUser: " + response.getResult());
                        } else {
                            if (callback != null) {
                                deliverError(callback, new VolleyError(response.getMessage()));
                            }
                        }
                        Log.v("Follow-Profile", response.toString());
                    } else {
                        if (callback != null) {
                            deliverError(callback, new ServerError());
                        }
                    }
                })
                .errorListener(error -> {
                    // The message is parsed before delivery but used only for the log after it;
                    // delivery does not use it.
                    String errorMessage = ParseNetworkErrors.parseVolleyError(error);
                    if (callback != null) {
                        deliverError(callback, error);
                    }
                    Log.v("Follow-Profile", errorMessage + "");
                    error.printStackTrace();
                })
                .build();
        // The tag "Follow-Profile" is shared with getFollowingUsersList, getFollowerUsersList and
        // getFollowers, so anything that handles queued requests by tag treats them as one group.
        AppSingleton.getInstance(mContext).addToRequestQueueWRetry(gsonRequest,
                "Follow-Profile", false);
    }

    /**
     * Fetches suggested accounts as raw JSON rather than a Gson model, and delivers only the
     * matches array inside the result object.
     */
    public void suggestedFollowUser(ICallback<JSONArray> callback) {
        Map<String, String> headers = new HashMap<>();
        FirebaseUserUtils.addAuthHeaders(headers, FirebaseUserUtils.getUserToken(mContext));

        String url = AppConstants.API.SuggestedFollow();

        // PwStringRequest hands the body back as a String. JSON parsing and every outcome check
        // therefore happen in this listener, and a parse failure has to be caught here.
        PwStringRequest stringRequest = new PwStringRequest(url, headers,
                response -> {

                    try {
                        // A body that is not a JSON object, such as a bare array or HTML error
                        // page text, throws here and goes straight to the catch.
                        JSONObject jsonResponse = new JSONObject(response);
                        // optString does not throw when outcome is missing. Such a reply fails the
                        // SUCCESS test and takes the error branch, with the message field as its
                        // text.
                        String outcome = jsonResponse.optString("outcome");
                        if (outcome.equalsIgnoreCase("SUCCESS")) {
                            JSONObject result = jsonResponse.optJSONObject("result");
                            // A SUCCESS reply with no result object is still reported as a
                            // failure, carrying the server's message field.
                            if (result != null) {
                                if (callback != null) {
                                    // optJSONArray returns null when matches is absent or is not
                                    // an array. That null is delivered as a successful response,
                                    // so callers must handle a null array.
                                    deliverResponse(callback, result.optJSONArray("matches"));
                                }
                            } else {
                                if (callback != null) {
                                    deliverError(callback, new VolleyError(jsonResponse.optString("message")));
                                }
                            }

                            // toString(4) pretty-prints with four-space indentation and can itself
                            // throw JSONException. That exception lands in the catch below after
                            // delivery has already happened.
                            Log.d("AppContoller", "followUser: " + jsonResponse.toString(4));
                        } else {
                            if (callback != null) {
                                deliverError(callback, new VolleyError(jsonResponse.optString("message")));
                            }
                        }
                        Log.v("Suggested-Follow", jsonResponse.toString());

                    } catch (JSONException e) {
                        // A body that is not valid JSON ends here. It is logged and reported
                        // through onFailure.
                        e.printStackTrace();
                        if (callback != null) {
                            deliverError(callback, new VolleyError(e));
                        }
                    }
                },
                error -> {
                    // Transport failures skip JSON parsing entirely and pass the Volley error on
                    // unchanged.
                    String errorMessage = ParseNetworkErrors.parseVolleyError(error);

                    if (callback != null) {
                        deliverError(callback, error);
                    }
                    Log.v("Suggested-Follow", errorMessage + "");
                    error.printStackTrace();
                });
        // Uses the two-argument queue overload, with no flag.
        AppSingleton.getInstance(mContext).addToRequestQueueWRetry(stringRequest,
                "Suggested-Follow");
    }

    /**
     * POSTs a field map to create a child profile and reports plain success as true. The map is
     * sent as given; this method checks none of its entries.
     */
    public void createChild(HashMap<String, Object> params, ICallback<Boolean> callback) {
        Map<String, String> headers = new HashMap<>();
        FirebaseUserUtils.addAuthHeaders(headers, FirebaseUserUtils.getUserToken(mContext));

        GsonRequest gsonRequest = new GsonRequest.GsonRequestBuilder<>
                (AppConstants.API.AddChild(), Request.Method.POST, ResponseObj.class)
                .dataIn(params)
                .headers(headers)
                .listener(response -> {
                    if (response != null && response.getOutcome() != null) {
                        if (response.getOutcome().equalsIgnoreCase("SUCCESS")) {
                            if (callback != null) {
                                // Only true is passed on. The reply's result appears only in the
                                // debug log below.
                                deliverResponse(callback, true);
                            }
                            Log.d("AppContoller", "createChild: " + response.getResult());
                        } else {
                            if (callback != null) {
                                deliverError(callback, new VolleyError(response.getMessage()));
                            }
                        }
                        Log.v("create-user", response.toString());
                    } else {
                        if (callback != null) {
                            deliverError(callback, new ServerError());
                        }
                    }
                })
                .errorListener(error -> {
                    // The callback is told first and the toast is shown after, so the caller's
                    // failure handling and this toast both run for one transport error.
                    if (callback != null) {
                        deliverError(callback, error);
                    }
                    String errorMessage = ParseNetworkErrors.parseVolleyError(error);
                    Log.v("create-user", errorMessage + "");

                    // When parseVolleyError yields null, the toast text comes from the Firebase
                    // Remote Config key volley_unknown_error instead of the parsed message.
                    Toast.makeText(mContext, errorMessage == null ?
                            BratatiaApplication.getInstance().mFirebaseRemoteConfig.getString("volley_unknown_error") :
                            errorMessage, Toast.LENGTH_LONG).show();
                    error.printStackTrace();
                })
                .build();

        AppSingleton.getInstance(mContext).addToRequestQueueWRetry(gsonRequest,
                "create-user", false);
    }

    /**
     * POSTs the given params to the FCM register endpoint and reports success as true. Unlike most
     * methods here, it logs the server's message at debug level for failed outcomes.
     */
    public void registerForFCM(HashMap<String, Object> params, ICallback<Boolean> callback) {
        Map<String, String> headers = new HashMap<>();
        FirebaseUserUtils.addAuthHeaders(headers, FirebaseUserUtils.getUserToken(mContext));

        GsonRequest gsonRequest = new GsonRequest.GsonRequestBuilder<>
                (AppConstants.API.FcmRegister(), Request.Method.POST, ResponseObj.class)
                .dataIn(params)
                .headers(headers)
                .listener(response -> {
                    if (response != null && response.getOutcome() != null) {
                        if (response.getOutcome().equalsIgnoreCase("SUCCESS")) {
                            if (callback != null) {
                                deliverResponse(callback, true);
                            }
                            Log.d("AppContoller", "registerForFCM: " + response.getResult());
                        } else {
                            if (callback != null) {
                                deliverError(callback, new VolleyError(response.getMessage()));
                            }
                            // The server's message is logged as well as passed to onFailure, so
                            // failed registrations show up in the log even when no callback was
                            // given.
                            Log.d("AppContoller", "registerForFCM: " + response.getMessage());
                        }
                    } else {
                        if (callback != null) {
                            deliverError(callback, new ServerError());
                        }
                        // This branch is also reached when the whole body is null, so the message
                        // is read only after a null check.
                        Log.d("AppContoller", "registerForFCM: " + (response != null ? response.getMessage() : null));
                    }
                })
                .errorListener(error -> {
                    Log.v("fcm-user-register", ParseNetworkErrors.parseVolleyError(error) + "");
                    if (callback != null) {
                        deliverError(callback, error);
                    }
                    error.printStackTrace();
                })
                .build();

        AppSingleton.getInstance(mContext).addToRequestQueueWRetry(gsonRequest,
                "fcm-user-register", false);
    }

    /**
     * Lists the accounts the signed-in user follows, taking the user id from the locally stored
     * current user.
     */
    public void getFollowingUsersList(String cursor, ICallback<FollowingResponse.FollowingResult> callback) {
        CurrentUser currentUser = FirebaseUserUtils.getCurrentUser(mContext);
        // With no stored user, it fetches one first and re-enters this method from the
        // getCurrentUser success path. If that fetch fails, or returns no result, the retry never
        // runs and the callback is never invoked, not even onFailure.
        if (currentUser == null) {
            // The lambda captures the original cursor and callback, so the retry asks for the same
            // page and reports to the same caller.
            getCurrentUser(() -> getFollowingUsersList(cursor, callback));
            return;
        }
        // From here on the private overload does the work, with an explicit user id.
        getFollowingUsersList(currentUser.getId(), cursor, callback);
    }

    /**
     * Builds the following-list URL for one user id and pages it with ?curs=, where a null cursor
     * means the first page.
     */
    private void getFollowingUsersList(String targetUserId, String cursor, ICallback<FollowingResponse.FollowingResult> callback) {
        String url = AppConstants.API.FollowingUsers(targetUserId);

        Log.d("AppController", "URL Without Curser--" + url);
        if (cursor != null) {
            // For example, cursor xyz turns the following URL into that URL followed by ?curs=xyz.
            // The cursor is not encoded.
            url += "?curs=" + cursor;
            Log.d("AppController", "URL With Curser--" + url);
        }

        Map<String, String> headers = new HashMap<>();
        FirebaseUserUtils.addAuthHeaders(headers, FirebaseUserUtils.getUserToken(mContext));

        GsonRequest gsonRequest = new GsonRequest.GsonRequestBuilder
                <>(url, FollowingResponse.class)
                .headers(headers)
                .listener(response -> {
                    if (response != null && response.getOutcome() != null) {
                        if (response.getOutcome().equalsIgnoreCase("SUCCESS")) {
                            if (callback != null) {
                                deliverResponse(callback, response.getResult());
                            }
                            Log.d("AppContoller", "followUser: " + response.getResult());
                        } else {
                            if (callback != null) {
                                deliverError(callback, new VolleyError(response.getMessage()));
                            }
                        }
                        Log.v("Follow-Profile", response.toString());
                    } else {
                        if (callback != null) {
                            deliverError(callback, new ServerError());
                        }
                    }
                })
                .errorListener(error -> {
                    String errorMessage = ParseNetworkErrors.parseVolleyError(error);
                    if (callback != null) {
                        deliverError(callback, error);
                    }
                    Log.v("Follow-Profile", errorMessage + "");
                    error.printStackTrace();
                })
                .build();
        AppSingleton.getInstance(mContext).addToRequestQueueWRetry(gsonRequest,
                "Follow-Profile", false);
    }

    /**
     * Refreshes the signed-in user's profile, stores it, then runs the given runnables in order.
     * It takes no callback, so callers learn of success only through those runnables or through
     * the stored data.
     */
    public void getCurrentUser(Runnable... runnables) {
        Map<String, String> headers = new HashMap<>();
        FirebaseUserUtils.addAuthHeaders(headers, FirebaseUserUtils.getUserToken(mContext));

        GsonRequest gsonRequest = new GsonRequest.GsonRequestBuilder<>(AppConstants.API.CurrentUser(), CurrentUserResponse.class)
                .headers(headers)
                .listener(response -> {
                    if (response != null && response.getOutcome() != null) {
                        // Both SUCCESS and a non-null result are needed. Any other outcome, or
                        // SUCCESS with no result, ends here silently, with no toast, no storage
                        // and no runnables.
                        if (response.getOutcome().equalsIgnoreCase("SUCCESS") && response.getResult() != null) {
                            // Stored through FirebaseUserUtils before any runnable runs. A retried
                            // call that reads the user back from there, as getFollowingUsersList
                            // does, therefore runs after the save.
                            FirebaseUserUtils.saveCurrentUser(mContext, response.getResult());
                            // The day-2 and day-5 reminders (InAppNotificationReceiver) tell by it whether the user has uploaded.
                            SharedPrefsUtils.setStringPreference(mContext, AppConstants.sKEY_UPLOAD_COUNT, response.getResult().getNumUploads());
                            // For a user with an org, the org's id is copied onto the user, so the
                            // stored user row carries orgId. The org is stored as its own entry
                            // before the user.
                            if (response.getResult().getOrg() != null) {
                                response.getResult().setOrgId(response.getResult().getOrg().getId());
                                LocalStorageUtil.put(response.getResult().getOrg());

                            }
                            // The user row is written last, after its orgId has been set.
                            LocalStorageUtil.put(response.getResult());
                            // A varargs array is non-null unless a caller passes null explicitly.
                            // With no arguments it is empty and the loop does nothing.
                            if (runnables != null) {
                                for (Runnable r : runnables) {
                                    // Runnables run one after another on the thread that delivers
                                    // Volley responses. An exception thrown by one skips the ones
                                    // after it.
                                    r.run();
                                }
                            }

                        }
                    } else {
                        // Only a null body or a missing outcome reaches this fixed message; it is
                        // not taken from Remote Config like the texts used elsewhere.
                        Toast.makeText(mContext, "Oops! Some thing went wrong please try again later.", Toast.LENGTH_LONG).show();
                    }
                })
                .errorListener(error -> {
                    String errorMessage = ParseNetworkErrors.parseVolleyError(error);
                    Log.v("get-current-user", errorMessage);
                    // The parsed message is compared with the Remote Config value
                    // volley_entity_not_found_error. On a match, that same value is used as a
                    // format pattern with user filled in: a configured value of No %s found would
                    // be shown as No user found.
                    if (errorMessage.equalsIgnoreCase(BratatiaApplication.getInstance().mFirebaseRemoteConfig.getString("volley_entity_not_found_error"))) {
                        errorMessage = String.format(BratatiaApplication.getInstance().mFirebaseRemoteConfig.getString("volley_entity_not_found_error"), "user");
                    }
                    // There is no callback here, so a failed refresh is shown only as a toast.
                    Toast.makeText(mContext, error == null ? "Oops! Some thing went wrong please try again later." :
                            errorMessage, Toast.LENGTH_LONG).show();
                    error.printStackTrace();
                })
                .build();
        AppSingleton.getInstance(mContext).addToRequestQueueWRetry(gsonRequest, "get-current-user", false);
    }

    /**
     * Fetches another user's detail by id and passes the OtherUserDetail entity through without
     * storing it.
     */
    public void getOtherUserDetail(String userId, ICallback<OtherUserDetail> callback) {
        Map<String, String> headers = new HashMap<>();
        // The id goes into the path through AppConstants.API.OtherUser; no paging applies here.
        String url = AppConstants.API.OtherUser(userId);
        FirebaseUserUtils.addAuthHeaders(headers, FirebaseUserUtils.getUserToken(mContext));

        GsonRequest gsonRequest = new GsonRequest.GsonRequestBuilder<>(url, OtherUserDetailResponse.class)
                .headers(headers)
                .listener(response -> {
                    if (response != null && response.getOutcome() != null) {
                        if (response.getOutcome().equalsIgnoreCase("SUCCESS")) {
                            if (callback != null) {
                                deliverResponse(callback, response.getResult());
                            }
                            Log.d("AppContoller", "OtherUserDetail: " + response.getResult());
                        } else {
                            if (callback != null) {
                                deliverError(callback, new VolleyError(response.getMessage()));
                            }
                        }
                        Log.v("get-user-detail", response.toString());
                    } else {
                        if (callback != null) {
                            deliverError(callback, new ServerError());
                        }
                    }
                })
                .errorListener(error -> {
                    String errorMessage = ParseNetworkErrors.parseVolleyError(error);

                    if (callback != null) {
                        deliverError(callback, error);
                    }
                    Log.v("get-user-detail", errorMessage + "");
                    error.printStackTrace();
                })
                .build();
        // getArtistOfTheDay uses the same get-user-detail queue tag and log tag, so the two
        // requests fall into one tag group.
        AppSingleton.getInstance(mContext).addToRequestQueueWRetry(gsonRequest, "get-user-detail", false);
    }

    /**
     * Pages the follower list of the given user. Each successful page is also written to shared
     * preferences under KEY_FOLLOWER.
     */
    public void getFollowerUsersList(String targetUserId, String cursor,
                                     ICallback<FollowerResponse.FollowerResult> callback) {
        String url = AppConstants.API.Follower(targetUserId);
        Log.d("AppController", "URL Without Curser--" + url);
        if (cursor != null) {
            url += "?curs=" + cursor;
            Log.d("AppController", "URL With Curser--" + url);
        }
        Map<String, String> headers = new HashMap<>();
        FirebaseUserUtils.addAuthHeaders(headers, FirebaseUserUtils.getUserToken(mContext));

        GsonRequest gsonRequest = new GsonRequest.GsonRequestBuilder<>(url, FollowerResponse.class)
                .headers(headers)
                .listener(response -> {
                    // Written as an early return rather than the nested if/else used elsewhere;
                    // the three outcomes match the other methods.
                    if (response == null || response.getOutcome() == null) {
                        if (callback != null) {
                            deliverError(callback, new ServerError());
                        }
                        return;
                    }
                    if (response.getOutcome().equalsIgnoreCase("SUCCESS")) {

                        // The preference is written before delivery, whatever the callback or
                        // lifecycle state, so a stopped screen still gets the stored copy updated.
                        // getFollowers writes to the same key.
                        SharedPrefsUtils.setPojoPreference(mContext, AppConstants.KEY_FOLLOWER, response.getResult());
                        if (callback != null) {
                            deliverResponse(callback, response.getResult());
                        }
                        Log.d("AppContoller", "folloers: " + response.getResult());
                    } else {
                        if (callback != null) {
                            deliverError(callback, new VolleyError(response.getMessage()));
                        }
                    }
                    // Reached for both success and a server-reported failure, but not for a null
                    // body, which returned above.
                    Log.v("Follow-Profile", response.toString());
                })
                .errorListener(error -> {
                    String errorMessage = ParseNetworkErrors.parseVolleyError(error);
                    if (callback != null) {
                        deliverError(callback, error);
                    }
                    Log.v("Follow-Profile", errorMessage + "");
                    error.printStackTrace();
                })
                .build();
        AppSingleton.getInstance(mContext).addToRequestQueueWRetry(gsonRequest,
                "Follow-Profile", false);

    }

    /**
     * Pages the main feed. The cursor from one page's result is passed back in for the next, with
     * null meaning the first page.
     */
    public void getFeedsList(String cursor,
                             ICallback<FeedsResponse.FeedsResult> callback) {
        String url = AppConstants.API.Feeds();
        Log.d("AppController", "URL Without Curser--" + url);
        if (cursor != null) {
            // The cursor is joined with ?, so the Feeds base URL is taken to have no query string
            // of its own.
            url += "?curs=" + cursor;
            Log.d("AppController", "URL With Curser--" + url);
        }
        Map<String, String> headers = new HashMap<>();
        FirebaseUserUtils.addAuthHeaders(headers, FirebaseUserUtils.getUserToken(mContext));

        GsonRequest gsonRequest = new GsonRequest.GsonRequestBuilder<>(url, FeedsResponse.class)
                .headers(headers)
                .listener(response -> {
                    if (response != null && response.getOutcome() != null) {
                        if ("SUCCESS".equalsIgnoreCase(response.getOutcome())) {
                            if (callback != null) {
                                deliverResponse(callback, response.getResult());
                            }
                            Log.d("AppContoller", "Feeds: " + response.getResult());
                        } else {
                            if (callback != null) {
                                deliverError(callback, new VolleyError(response.getMessage()));
                            }
                        }
                        Log.v("Feeds", response.toString());
                    } else {
                        if (callback != null) {
                            deliverError(callback, new ServerError());
                        }
                    }
                })
                .errorListener(error -> {
                    String errorMessage = ParseNetworkErrors.parseVolleyError(error);
                    if (callback != null) {
                        deliverError(callback, error);
                    }
                    Log.v("Feeds", errorMessage + "");
                    error.printStackTrace();
                })
                .build();
        AppSingleton.getInstance(mContext).addToRequestQueueWRetry(gsonRequest,
                "Feeds", false);
    }

    /**
     * Loads child profiles from a caller-built URL, writes the ChildResult under KEY_CHILDS, then
     * delivers it.
     */
    public void getChildList(String url, ICallback<ChildResponse.ChildResult> callback) {

        Map<String, String> headers = new HashMap<>();
        FirebaseUserUtils.addAuthHeaders(headers, FirebaseUserUtils.getUserToken(mContext));

        GsonRequest gsonRequest = new GsonRequest.GsonRequestBuilder
                <>(url, ChildResponse.class)
                .headers(headers)
                .listener(response -> {
                    if (response != null && response.getOutcome() != null) {
                        if (response.getOutcome().equalsIgnoreCase("SUCCESS")) {

                            // getMultiArtistsList writes to this same key. The write happens even
                            // when the lifecycle gate drops the delivery.
                            SharedPrefsUtils.setPojoPreference(mContext, AppConstants.KEY_CHILDS, response.getResult());
                            if (callback != null) {
                                deliverResponse(callback, response.getResult());
                            }
                            Log.d("AppContoller", "Childs: " + response.getResult());
                        } else {
                            if (callback != null) {
                                deliverError(callback, new VolleyError(response.getMessage()));
                            }
                        }
                        Log.v("Child-Profile", response.toString());
                    } else {
                        if (callback != null) {
                            deliverError(callback, new ServerError());
                        }
                    }
                })
                .errorListener(error -> {
                    String errorMessage = ParseNetworkErrors.parseVolleyError(error);
                    if (callback != null) {
                        deliverError(callback, error);
                    }
                    Log.v("Child-Profile", errorMessage + "");
                    error.printStackTrace();
                })
                .build();

        AppSingleton.getInstance(mContext).addToRequestQueueWRetry(gsonRequest,
                "Child-Profile", false);

    }

    /**
     * POSTs a new comment for one content item and delivers the created comment as a CommentMatch.
     */
    public void addComment(String contentId, AddComment addComment, ICallback<CommentMatch> callback) {
        Map<String, String> headers = new HashMap<>();
        FirebaseUserUtils.addAuthHeaders(headers, FirebaseUserUtils.getUserToken(mContext));

        // The content id is concatenated straight onto the AddComment base with no separator
        // added; an id of 123 is appended as 123. That base must therefore end exactly where the
        // id belongs.
        GsonRequest gsonRequest = new GsonRequest.GsonRequestBuilder
                <>(AppConstants.API.AddComment() + contentId, Request.Method.POST, AddCommentsResponse.class)
                .dataIn(addComment)
                .headers(headers)
                .listener(response -> {
                    if (response != null && response.getOutcome() != null) {
                        if (response.getOutcome().equalsIgnoreCase("SUCCESS")) {
                            if (callback != null) {
                                // Unlike the comment edit and delete calls, this delivers the
                                // server's result, so the caller gets the stored comment rather
                                // than a flag.
                                deliverResponse(callback, response.getResult());
                            }
                            Log.d("AppContoller", "followUser: " + response.getResult());
                        } else {
                            if (callback != null) {
                                deliverError(callback, new VolleyError(response.getMessage()));
                            }
                        }
                        Log.v("Add-Comment", response.toString());
                    } else {
                        if (callback != null) {
                            deliverError(callback, new ServerError());
                        }
                    }
                })
                .errorListener(error -> {
                    String errorMessage = ParseNetworkErrors.parseVolleyError(error);
                    if (callback != null) {
                        deliverError(callback, error);
                    }
                    Log.v("Add-Comment", errorMessage + "");
                    error.printStackTrace();
                })
                .build();
        // addComment, editComment and deleteComment all queue and log under the Add-Comment tag.
        AppSingleton.getInstance(mContext).
                addToRequestQueueWRetry(gsonRequest,
                        "Add-Comment", false);
    }

    /**
     * POSTs the AddComment body to the edit endpoint with the comment id appended. The callback
     * receives true, not the edited comment, so a caller that shows it must rely on what it sent.
     */
    public void editComment(String commentId, AddComment addComment, ICallback<Boolean> callback) {
        Map<String, String> headers = new HashMap<>();
        FirebaseUserUtils.addAuthHeaders(headers, FirebaseUserUtils.getUserToken(mContext));

        GsonRequest gsonRequest = new GsonRequest.GsonRequestBuilder
                <>(AppConstants.API.EditComment() + commentId, Request.Method.POST, ResponseObj.class)
                .dataIn(addComment)
                .headers(headers)
                .listener(response -> {
                    if (response != null && response.getOutcome() != null) {
                        if (response.getOutcome().equalsIgnoreCase("SUCCESS")) {
                            if (callback != null) {
                                deliverResponse(callback, true);
                            }
                            Log.d("AppContoller", "followUser: " + response.getResult());
                        } else {
                            if (callback != null) {
                                deliverError(callback, new VolleyError(response.getMessage()));
                            }
                        }
                        Log.v("Add-Comment", response.toString());
                    } else {
                        if (callback != null) {
                            deliverError(callback, new ServerError());
                        }
                    }
                })
                .errorListener(error -> {
                    String errorMessage = ParseNetworkErrors.parseVolleyError(error);
                    if (callback != null) {
                        deliverError(callback, error);
                    }
                    Log.v("Add-Comment", errorMessage + "");
                    error.printStackTrace();
                })
                .build();
        AppSingleton.getInstance(mContext).
                addToRequestQueueWRetry(gsonRequest,
                        "Add-Comment", false);
    }

    /**
     * Deletes a comment with a POST, not an HTTP DELETE, to the delete endpoint with the comment
     * id appended.
     */
    public void deleteComment(String commentId, ICallback<Boolean> callback) {
        Map<String, String> headers = new HashMap<>();
        FirebaseUserUtils.addAuthHeaders(headers, FirebaseUserUtils.getUserToken(mContext));

        // The body is a one-space string instead of a model object.
        GsonRequest gsonRequest = new GsonRequest.GsonRequestBuilder
                <>(AppConstants.API.DeleteComment() + commentId, Request.Method.POST, ResponseObj.class)
                .dataIn(" ")
                .headers(headers)
                .listener(response -> {
                    if (response != null && response.getOutcome() != null) {
                        if (response.getOutcome().equalsIgnoreCase("SUCCESS")) {
                            if (callback != null) {
                                deliverResponse(callback, true);
                            }
                            Log.d("AppContoller", "deleteComment: " + response.getResult());
                        } else {
                            if (callback != null) {
                                deliverError(callback, new VolleyError(response.getMessage()));
                            }
                        }
                        Log.v("Add-Comment", response.toString());
                    } else {
                        if (callback != null) {
                            deliverError(callback, new ServerError());
                        }
                    }
                })
                .errorListener(error -> {
                    String errorMessage = ParseNetworkErrors.parseVolleyError(error);
                    if (callback != null) {
                        deliverError(callback, error);
                    }
                    Log.v("Add-Comment", errorMessage + "");
                    error.printStackTrace();
                })
                .build();
        AppSingleton.getInstance(mContext).
                addToRequestQueueWRetry(gsonRequest,
                        "Add-Comment", false);
    }

    /**
     * Searches with free text. The query is URL-encoded before it goes into the URL, and the
     * checked UnsupportedEncodingException from URLEncoder is passed on to the caller rather than
     * caught.
     */
    public void getSearchResult(String query, String cursor, ICallback<SearchResponse.SearchResult> callback)
            throws UnsupportedEncodingException {
        // URLEncoder applies form encoding: the query blue cat becomes blue+cat, and an & inside
        // the query becomes %26, so the term cannot split into extra parameters.
        String url = AppConstants.API.Search(URLEncoder.encode(query, "UTF-8"));
        Log.d("AppController", "URL Without Curser--" + url);
        if (cursor != null) {
            // The cursor is joined with &, so the Search URL must already hold a ? query carrying
            // the term. Unlike the query, the cursor is appended without encoding.
            url += "&curs=" + cursor;
            Log.d("AppController", "URL With Curser--" + url);
        }
        Map<String, String> headers = new HashMap<>();
        FirebaseUserUtils.addAuthHeaders(headers, FirebaseUserUtils.getUserToken(mContext));
        GsonRequest gsonRequest = new GsonRequest.GsonRequestBuilder<>(url, SearchResponse.class)
                .headers(headers)
                .listener(response -> {
                    if (response != null && response.getOutcome() != null) {
                        if (response.getOutcome().equalsIgnoreCase("Success")) {
                            if (callback != null) {
                                deliverResponse(callback, response.getResult());
                            }
                        } else {
                            if (callback != null) {
                                deliverError(callback, new VolleyError(response.getMessage()));
                            }
                        }
                        Log.v("getSearchResult", response.toString());
                    } else {
                        if (callback != null) {
                            deliverError(callback, new ServerError());
                        }
                    }
                })
                .errorListener(error -> {
                    Log.v("getSearchResult", ParseNetworkErrors.parseVolleyError(error) + "");
                    error.printStackTrace();
                    if (callback != null) {
                        deliverError(callback, error);
                    }
                })
                .build();
        AppSingleton.getInstance(mContext).addToRequestQueueWRetry(gsonRequest,
                "getSearchResult", false);
    }

    /**
     * Fetches a discover gallery page for the given id. It reuses the SearchResponse model, so
     * results arrive in the same shape as search results.
     */
    public void getResults(String id, String cursor, ICallback<SearchResponse.SearchResult> callback) {
        String url = AppConstants.API.DiscoverGallery(id);
        Log.d("AppController", "URL Without Curser--" + url);
        if (cursor != null) {
            // Joined with & as in search, so the DiscoverGallery URL is expected to contain a
            // query string already.
            url += "&curs=" + cursor;
            Log.d("AppController", "URL With Curser--" + url);
        }
        Map<String, String> headers = new HashMap<>();
        FirebaseUserUtils.addAuthHeaders(headers, FirebaseUserUtils.getUserToken(mContext));
        GsonRequest gsonRequest = new GsonRequest.GsonRequestBuilder<>(url, SearchResponse.class)
                .headers(headers)
                .listener(response -> {
                    if (response != null && response.getOutcome() != null) {
                        if (response.getOutcome().equalsIgnoreCase("Success")) {
                            if (callback != null) {
                                deliverResponse(callback, response.getResult());
                            }
                        } else {
                            if (callback != null) {
                                deliverError(callback, new VolleyError(response.getMessage()));
                            }
                        }
                        Log.v("getDiscoverGallery", response.toString());
                    } else {
                        if (callback != null) {
                            deliverError(callback, new ServerError());
                        }
                    }
                })
                .errorListener(error -> {
                    Log.v("getDiscoverGallery", ParseNetworkErrors.parseVolleyError(error) + "");
                    error.printStackTrace();
                    if (callback != null) {
                        deliverError(callback, error);
                    }
                })
                .build();
        AppSingleton.getInstance(mContext).addToRequestQueueWRetry(gsonRequest,
                "getDiscoverGallery", false);
    }

    /**
     * Pages the challenge list. The cursor is joined with &, and the request is queued with true
     * as its last argument.
     */
    public void getChallenges(String cursor, ICallback<ChallengesResponse.ChallengesResult> callback) {
        String url = AppConstants.API.Challenges();
        Log.d("AppController", "URL Without Curser--" + url);
        if (cursor != null) {
            // With cursor c2, for instance, the URL gains &curs=c2 after whatever query the
            // Challenges base already holds.
            url += "&curs=" + cursor;
            Log.d("AppController", "URL With Curser--" + url);
        }
        Map<String, String> headers = new HashMap<>();
        FirebaseUserUtils.addAuthHeaders(headers, FirebaseUserUtils.getUserToken(mContext));
        GsonRequest gsonRequest = new GsonRequest.GsonRequestBuilder<>(url, ChallengesResponse.class)
                .headers(headers)
                .listener(response -> {
                    if (response != null && response.getOutcome() != null) {
                        if (response.getOutcome().equalsIgnoreCase("Success")) {
                            if (callback != null) {
                                deliverResponse(callback, response.getResult());
                            }
                        } else {
                            if (callback != null) {
                                deliverError(callback, new VolleyError(response.getMessage()));
                            }
                        }
                        Log.v("getChallenges", response.toString());
                    } else {
                        if (callback != null) {
                            deliverError(callback, new ServerError());
                        }
                    }
                })
                .errorListener(error -> {
                    Log.v("getChallenges", ParseNetworkErrors.parseVolleyError(error) + "");
                    error.printStackTrace();
                    if (callback != null) {
                        deliverError(callback, error);
                    }
                })
                .build();
        AppSingleton.getInstance(mContext).addToRequestQueueWRetry(gsonRequest,
                "getChallenges", true);
    }

    /**
     * POSTs a Star model to the StarContent endpoint. The reply's result is only logged, and the
     * callback receives true.
     */
    public void starContent(Star star, ICallback<Boolean> callback) {
        Map<String, String> headers = new HashMap<>();
        FirebaseUserUtils.addAuthHeaders(headers, FirebaseUserUtils.getUserToken(mContext));

        GsonRequest gsonRequest = new GsonRequest.GsonRequestBuilder
                <>(AppConstants.API.StarContent(), Request.Method.POST, ResponseObj.class)
                .dataIn(star)
                .headers(headers)
                .listener(response -> {
                    if (response != null && response.getOutcome() != null) {
                        if (response.getOutcome().equalsIgnoreCase("SUCCESS")) {
                            if (callback != null) {
                                deliverResponse(callback, true);
                            }
                            Log.d("AppContoller", "StartContent: " + response.getResult());
                        } else {
                            if (callback != null) {
                                deliverError(callback, new VolleyError(response.getMessage()));
                            }
                        }
                        Log.v("Star-Content", response.toString());
                    } else {
                        if (callback != null) {
                            deliverError(callback, new ServerError());
                        }
                    }
                })
                .errorListener(error -> {
                    String errorMessage = ParseNetworkErrors.parseVolleyError(error);
                    if (callback != null) {
                        deliverError(callback, error);
                    }
                    Log.v("Star-Content", errorMessage + "");
                    error.printStackTrace();
                })
                .build();
        AppSingleton.getInstance(mContext).
                addToRequestQueueWRetry(gsonRequest,
                        "Star-Content", false);
    }

    /**
     * Pages the content of one challenge. The id is concatenated onto the ChallengeContent base
     * before any cursor, so id 42 and cursor c give the base followed by 42?curs=c.
     */
    public void getChallengeContent(String id, String cursor, ICallback<ChallengesContentResponse.ChallengesContentResult> callback) {
        String url = AppConstants.API.ChallengeContent() + id;
        Log.d("AppController", "URL Without Curser--" + url);

        if (cursor != null) {
            url += "?curs=" + cursor;
            Log.d("AppController", "URL With Curser--" + url);
        }
        Map<String, String> headers = new HashMap<>();
        FirebaseUserUtils.addAuthHeaders(headers, FirebaseUserUtils.getUserToken(mContext));
        GsonRequest gsonRequest = new GsonRequest.GsonRequestBuilder<>(url, ChallengesContentResponse.class)
                .headers(headers)
                .listener(response -> {
                    if (response != null && response.getOutcome() != null) {
                        if (response.getOutcome().equalsIgnoreCase("Success")) {
                            if (callback != null) {
                                deliverResponse(callback, response.getResult());
                            }
                        } else {
                            if (callback != null) {
                                deliverError(callback, new VolleyError(response.getMessage()));
                            }
                        }
                        Log.v("getChallengesContent", response.toString());
                    } else {
                        if (callback != null) {
                            deliverError(callback, new ServerError());
                        }
                    }
                })
                .errorListener(error -> {
                    Log.v("getChallengesContent", ParseNetworkErrors.parseVolleyError(error) + "");
                    error.printStackTrace();
                    if (callback != null) {
                        deliverError(callback, error);
                    }
                })
                .build();
        AppSingleton.getInstance(mContext).addToRequestQueueWRetry(gsonRequest,
                "getChallengesContent", false);
    }

    /**
     * POSTs a FlagContent model. The contentId argument is used as the whole request URL, so
     * callers must pass a complete endpoint address, not a bare id.
     */
    public void reportContent(String contentId, FlagContent flagContent, ICallback<Boolean> callback) {
        Map<String, String> headers = new HashMap<>();
        FirebaseUserUtils.addAuthHeaders(headers, FirebaseUserUtils.getUserToken(mContext));

        GsonRequest gsonRequest = new GsonRequest.GsonRequestBuilder
                <>(contentId, Request.Method.POST, ResponseObj.class)
                .dataIn(flagContent)
                .headers(headers)
                .listener(response -> {
                    if (response != null && response.getOutcome() != null) {
                        if (response.getOutcome().equalsIgnoreCase("SUCCESS")) {
                            if (callback != null) {
                                deliverResponse(callback, true);
                            }
                            Log.d("AppContoller", "Report Content: " + response.getResult());
                        } else {
                            if (callback != null) {
                                deliverError(callback, new VolleyError(response.getMessage()));
                            }
                        }
                        Log.v("Report-Content", response.toString());
                    } else {
                        if (callback != null) {
                            deliverError(callback, new ServerError());
                        }
                    }
                })
                .errorListener(error -> {
                    String errorMessage = ParseNetworkErrors.parseVolleyError(error);
                    if (callback != null) {
                        deliverError(callback, error);
                    }
                    Log.v("Report-Content", errorMessage + "");
                    error.printStackTrace();
                })
                .build();
        AppSingleton.getInstance(mContext).
                addToRequestQueueWRetry(gsonRequest,
                        "Report-Content", false);
    }

    /**
     * POSTs the Email model to the forgot-password endpoint and delivers the ForgotPassword result
     * the server returns.
     */
    public void forgetPassword(Email email, ICallback<ForgotPassword> callback) {
        Map<String, String> headers = new HashMap<>();
        FirebaseUserUtils.addAuthHeaders(headers, FirebaseUserUtils.getUserToken(mContext));

        GsonRequest gsonRequest = new GsonRequest.GsonRequestBuilder
                <>(AppConstants.API.forgetPassword(), Request.Method.POST, ForgotPasswordResponse.class)
                .dataIn(email)
                .headers(headers)
                .listener(response -> {
                    if (response != null && response.getOutcome() != null) {
                        if (response.getOutcome().equalsIgnoreCase("SUCCESS")) {
                            if (callback != null) {
                                deliverResponse(callback, response.getResult());
                            }
                            Log.d("AppContoller", "ForgetPassword: " + response.getResult());
                        } else {
                            if (callback != null) {
                                deliverError(callback, new VolleyError(response.getMessage()));
                            }
                        }
                        Log.v("Foget-Password", response.toString());
                    } else {
                        if (callback != null) {
                            deliverError(callback, new ServerError());
                        }
                    }
                })
                .errorListener(error -> {
                    String errorMessage = ParseNetworkErrors.parseVolleyError(error);
                    if (callback != null) {
                        deliverError(callback, error);
                    }
                    Log.v("Foget-Password", errorMessage + "");
                    error.printStackTrace();
                })
                .build();
        AppSingleton.getInstance(mContext).
                addToRequestQueueWRetry(gsonRequest,
                        "Foget-Password", false);
    }

    /**
     * POSTs the field map to a caller-supplied URL, so one method covers any endpoint that takes
     * this kind of body. Failures are both delivered and toasted.
     */
    public void editProfile(HashMap<String, Object> params, String url, ICallback<Boolean> callback) {
        Map<String, String> headers = new HashMap<>();
        FirebaseUserUtils.addAuthHeaders(headers, FirebaseUserUtils.getUserToken(mContext));

        GsonRequest gsonRequest = new GsonRequest.GsonRequestBuilder<>
                (url, Request.Method.POST, ResponseObj.class)
                .dataIn(params)
                .headers(headers)
                .listener(response -> {
                    if (response != null && response.getOutcome() != null) {
                        if (response.getOutcome().equalsIgnoreCase("SUCCESS")) {
                            if (callback != null) {
                                // Success is logged as fixed text; the server's result is not read
                                // at all.
                                deliverResponse(callback, true);
                            }
                            Log.d("AppContoller", "Edit Profile: true");
                        } else {
                            if (callback != null) {
                                deliverError(callback, new VolleyError(response.getMessage()));
                            }
                        }
                        Log.v("Edit-Profile", response.toString());
                    } else {
                        if (callback != null) {
                            deliverError(callback, new ServerError());
                        }
                    }
                })
                .errorListener(error -> {
                    if (callback != null) {
                        deliverError(callback, error);
                    }
                    String errorMessage = ParseNetworkErrors.parseVolleyError(error);
                    Log.v("Edit-Profile", errorMessage + "");

                    // A null parsed message falls back to the Remote Config text
                    // volley_unknown_error; otherwise the parsed message is shown.
                    Toast.makeText(mContext, errorMessage == null ?
                            BratatiaApplication.getInstance().mFirebaseRemoteConfig.getString("volley_unknown_error") :
                            errorMessage +"", Toast.LENGTH_LONG).show();
                    error.printStackTrace();
                })
                .build();
        AppSingleton.getInstance(mContext).addToRequestQueueWRetry(gsonRequest, "Edit-Profile", false);
    }

    /**
     * Overloaded with the AddToCompetition version below. Java picks between them by the static
     * type of the first argument.
     */
    public void addToCollection(AddToCollection addToCollection, ICallback<Boolean> callback) {
        Map<String, String> headers = new HashMap<>();
        FirebaseUserUtils.addAuthHeaders(headers, FirebaseUserUtils.getUserToken(mContext));

        GsonRequest gsonRequest = new GsonRequest.GsonRequestBuilder
                <>(AppConstants.API.AddToCollection(), Request.Method.POST, ResponseObj.class)
                .dataIn(addToCollection)
                .headers(headers)
                .listener(response -> {
                    if (response != null && response.getOutcome() != null) {
                        if (response.getOutcome().equalsIgnoreCase("SUCCESS")) {
                            if (callback != null) {
                                deliverResponse(callback, true);
                            }
                            Log.d("AppContoller", "AddToCollection: " + response.getResult());
                        } else {
                            if (callback != null) {
                                deliverError(callback, new VolleyError(response.getMessage()));
                            }
                        }
                        Log.v("Add-To-Collection", response.toString());
                    } else {
                        if (callback != null) {
                            deliverError(callback, new ServerError());
                        }
                    }
                })
                .errorListener(error -> {
                    String errorMessage = ParseNetworkErrors.parseVolleyError(error);
                    if (callback != null) {
                        deliverError(callback, error);
                    }
                    Log.v("Add-To-Collection", errorMessage + "");
                    error.printStackTrace();
                })
                .build();
        AppSingleton.getInstance(mContext).
                addToRequestQueueWRetry(gsonRequest,
                        "Add-To-Collection", false);
    }

    /**
     * Pages competitions with ?curs= and is queued through the two-argument overload, without a
     * flag.
     */
    public void getCompetitions(String cursor, ICallback<CompetitionsResponse.CompetitionsResult> callback) {
        String url = AppConstants.API.Competitions();
        Log.d("AppController", "URL Without Curser--" + url);
        if (cursor != null) {
            url += "?curs=" + cursor;
            Log.d("AppController", "URL With Curser--" + url);
        }
        Map<String, String> headers = new HashMap<>();
        FirebaseUserUtils.addAuthHeaders(headers, FirebaseUserUtils.getUserToken(mContext));
        GsonRequest gsonRequest = new GsonRequest.GsonRequestBuilder<>(url, CompetitionsResponse.class)
                .headers(headers)
                .listener(response -> {
                    if (response != null && response.getOutcome() != null) {
                        if (response.getOutcome().equalsIgnoreCase("Success")) {
                            if (callback != null) {
                                deliverResponse(callback, response.getResult());
                            }
                        } else {
                            if (callback != null) {
                                deliverError(callback, new VolleyError(response.getMessage()));
                            }
                        }
                        Log.v("getCompetitions", response.toString());
                    } else {
                        if (callback != null) {
                            deliverError(callback, new ServerError());
                        }
                    }
                })
                .errorListener(error -> {
                    Log.v("getCompetitions", ParseNetworkErrors.parseVolleyError(error) + "");
                    error.printStackTrace();
                    if (callback != null) {
                        deliverError(callback, error);
                    }
                })
                .build();
        AppSingleton.getInstance(mContext).addToRequestQueueWRetry(gsonRequest,
                "getCompetitions");
    }

    /**
     * Has the same name as the collection call, but POSTs an AddToCompetition model to the
     * AddToCompetitions endpoint under its own tag. A bare null first argument would be ambiguous
     * between the two overloads and would not compile without a cast.
     */
    public void addToCollection(AddToCompetition addToCompetition, ICallback<Boolean> callback) {
        Map<String, String> headers = new HashMap<>();
        FirebaseUserUtils.addAuthHeaders(headers, FirebaseUserUtils.getUserToken(mContext));

        GsonRequest gsonRequest = new GsonRequest.GsonRequestBuilder
                <>(AppConstants.API.AddToCompetitions(), Request.Method.POST, ResponseObj.class)
                .dataIn(addToCompetition)
                .headers(headers)
                .listener(response -> {
                    if (response != null && response.getOutcome() != null) {
                        if (response.getOutcome().equalsIgnoreCase("SUCCESS")) {
                            if (callback != null) {
                                deliverResponse(callback, true);
                            }
                            Log.d("AppContoller", "AddToCompetition: " + response.getResult());
                        } else {
                            if (callback != null) {
                                deliverError(callback, new VolleyError(response.getMessage()));
                            }
                        }
                        Log.v("Add-To-Competition", response.toString());
                    } else {
                        if (callback != null) {
                            deliverError(callback, new ServerError());
                        }
                    }
                })
                .errorListener(error -> {
                    String errorMessage = ParseNetworkErrors.parseVolleyError(error);
                    if (callback != null) {
                        deliverError(callback, error);
                    }
                    Log.v("Add-To-Competition", errorMessage + "");
                    error.printStackTrace();
                })
                .build();
        AppSingleton.getInstance(mContext).
                addToRequestQueueWRetry(gsonRequest,
                        "Add-To-Competition", false);
    }

    /**
     * Pages the entries of one competition. AppConstants.API.CompetitionContent places the id, and
     * the cursor is added with ?curs=. Callers must handle the declared
     * UnsupportedEncodingException.
     */
    public void getCompetitionContent(String competitionId, String cursor, ICallback<CompetitionContentResponse.CompetitionContentResult> callback) throws UnsupportedEncodingException {
        String url = AppConstants.API.CompetitionContent(competitionId);
        Log.d("AppController", "URL Without Curser--" + url);
        if (cursor != null) {
            url += "?curs=" + cursor;
            Log.d("AppController", "URL With Curser--" + url);
        }
        Map<String, String> headers = new HashMap<>();
        FirebaseUserUtils.addAuthHeaders(headers, FirebaseUserUtils.getUserToken(mContext));
        GsonRequest gsonRequest = new GsonRequest.GsonRequestBuilder<>(url, CompetitionContentResponse.class)
                .headers(headers)
                .listener(response -> {
                    if (response != null && response.getOutcome() != null) {
                        if (response.getOutcome().equalsIgnoreCase("Success")) {
                            if (callback != null) {
                                deliverResponse(callback, response.getResult());
                            }
                        } else {
                            if (callback != null) {
                                deliverError(callback, new VolleyError(response.getMessage()));
                            }
                        }
                        Log.v("getCompetitionContent", response.toString());
                    } else {
                        if (callback != null) {
                            deliverError(callback, new ServerError());
                        }
                    }
                })
                .errorListener(error -> {
                    Log.v("getCompetitionContent", ParseNetworkErrors.parseVolleyError(error) + "");
                    error.printStackTrace();
                    if (callback != null) {
                        deliverError(callback, error);
                    }
                })
                .build();
        AppSingleton.getInstance(mContext).addToRequestQueueWRetry(gsonRequest,
                "getCompetitionContent", false);
    }

    /**
     * Pages the latest feeds. The cursor is joined with &, unlike getFeedsList which uses ?, so
     * the LatestFeeds URL is expected to carry a query string already.
     */
    public void getLatestFeeds(String cursor,
                               ICallback<LatestFeedsResponse.LatestFeedsResult> callback) {
        String url = AppConstants.API.LatestFeeds();
        Log.d("AppController", "URL Without Curser--" + url);
        if (cursor != null) {
            url += "&curs=" + cursor;
            Log.d("AppController", "URL With Curser--" + url);
        }
        Map<String, String> headers = new HashMap<>();
        FirebaseUserUtils.addAuthHeaders(headers, FirebaseUserUtils.getUserToken(mContext));

        GsonRequest gsonRequest = new GsonRequest.GsonRequestBuilder<>(url, LatestFeedsResponse.class)
                .headers(headers)
                .listener(response -> {
                    if (response != null && response.getOutcome() != null) {
                        if (response.getOutcome().equalsIgnoreCase("SUCCESS")) {
                            if (callback != null) {
                                deliverResponse(callback, response.getResult());
                            }
                            Log.d("AppContoller", "LatestFeeds: " + response.getResult());
                        } else {
                            if (callback != null) {
                                deliverError(callback, new VolleyError(response.getMessage()));
                            }
                        }
                        Log.v("getLatestFeeds", response.toString());

                    } else {
                        if (callback != null) {
                            deliverError(callback, new ServerError());
                        }
                    }
                })
                .errorListener(error -> {
                    String errorMessage = ParseNetworkErrors.parseVolleyError(error);
                    if (callback != null) {
                        deliverError(callback, error);
                    }
                    Log.v("getLatestFeeds", errorMessage + "");
                    error.printStackTrace();
                })
                .build();
        AppSingleton.getInstance(mContext).addToRequestQueueWRetry(gsonRequest, "getLatestFeeds", false);
    }

    /**
     * Calls a caller-built URL without giving the builder an HTTP method, so the builder's default
     * applies. Only success or failure is reported.
     */
    public void getRemovePP(String url, ICallback<Boolean> callback) {
        Map<String, String> headers = new HashMap<>();
        FirebaseUserUtils.addAuthHeaders(headers, FirebaseUserUtils.getUserToken(mContext));

        GsonRequest gsonRequest = new GsonRequest.GsonRequestBuilder<>(url, ResponseObj.class)
                .headers(headers)
                .listener(response -> {
                    if (response != null && response.getOutcome() != null) {
                        if (response.getOutcome().equalsIgnoreCase("SUCCESS")) {
                            if (callback != null) {
                                deliverResponse(callback, true);
                            }
                            Log.d("AppContoller", "removePP: " + response.getResult());
                        } else {
                            if (callback != null) {
                                deliverError(callback, new VolleyError(response.getMessage()));
                            }
                        }
                        Log.v("getRemovePP", response.toString());
                    } else {
                        if (callback != null) {
                            deliverError(callback, new ServerError());
                        }
                    }
                })
                .errorListener(error -> {
                    String errorMessage = ParseNetworkErrors.parseVolleyError(error);
                    if (callback != null) {
                        deliverError(callback, error);
                    }
                    Log.v("getRemovePP", errorMessage + "");
                    error.printStackTrace();
                })
                .build();
        AppSingleton.getInstance(mContext).addToRequestQueueWRetry(gsonRequest, "getRemovePP", false);
    }

    /**
     * Fetches the school sections from a fixed endpoint; it takes no cursor and adds none.
     */
    public void getSchoolSections(ICallback<SchoolSectionResponse.SectionResult> callback) {
        String url = AppConstants.API.SchoolSections();

        Map<String, String> headers = new HashMap<>();
        FirebaseUserUtils.addAuthHeaders(headers, FirebaseUserUtils.getUserToken(mContext));

        GsonRequest gsonRequest = new GsonRequest.GsonRequestBuilder
                <>(url, SchoolSectionResponse.class)
                .headers(headers)
                .listener(response -> {
                    if (response != null && response.getOutcome() != null) {
                        if (response.getOutcome().equalsIgnoreCase("SUCCESS")) {
                            if (callback != null) {
                                deliverResponse(callback, response.getResult());
                            }
                            Log.d("AppContoller", "SchoolSections: " + response.getResult());
                        } else {
                            if (callback != null) {
                                deliverError(callback, new VolleyError(response.getMessage()));
                            }
                        }
                        Log.v("getSchoolSections", response.toString());
                    } else {
                        if (callback != null) {
                            deliverError(callback, new ServerError());
                        }
                    }
                })
                .errorListener(error -> {
                    String errorMessage = ParseNetworkErrors.parseVolleyError(error);
                    if (callback != null) {
                        deliverError(callback, error);
                    }
                    Log.v("getSchoolSections", errorMessage + "");
                    error.printStackTrace();
                })
                .build();
        AppSingleton.getInstance(mContext).addToRequestQueueWRetry(gsonRequest,
                "getSchoolSections", false);
    }

    /**
     * Follows the same flow as getChildList: a successful ChildResult is written under KEY_CHILDS
     * and then delivered. Only the URL source and the log and queue tags differ.
     */
    public void getMultiArtistsList(String url, ICallback<ChildResponse.ChildResult> callback) {

        Map<String, String> headers = new HashMap<>();
        FirebaseUserUtils.addAuthHeaders(headers, FirebaseUserUtils.getUserToken(mContext));

        GsonRequest gsonRequest = new GsonRequest.GsonRequestBuilder
                <>(url, ChildResponse.class)
                .headers(headers)
                .listener(response -> {
                    if (response != null && response.getOutcome() != null) {
                        if (response.getOutcome().equalsIgnoreCase("SUCCESS")) {

                            SharedPrefsUtils.setPojoPreference(mContext, AppConstants.KEY_CHILDS, response.getResult());
                            if (callback != null) {
                                deliverResponse(callback, response.getResult());
                            }
                            Log.d("AppContoller", "MultiArtists: " + response.getResult());
                        } else {
                            if (callback != null) {
                                deliverError(callback, new VolleyError(response.getMessage()));
                            }
                        }
                        Log.v("Mutli-Artists", response.toString());
                    } else {
                        if (callback != null) {
                            deliverError(callback, new ServerError());
                        }
                    }
                })
                .errorListener(error -> {
                    String errorMessage = ParseNetworkErrors.parseVolleyError(error);
                    if (callback != null) {
                        deliverError(callback, error);
                    }
                    Log.v("Mutli-Artists", errorMessage + "");
                    error.printStackTrace();
                })
                .build();

        AppSingleton.getInstance(mContext).addToRequestQueueWRetry(gsonRequest,
                "Mutli-Artists", false);

    }

    /**
     * Pages suggested accounts from the TopArtists endpoint as a typed SuggestedFollowResult,
     * unlike suggestedFollowUser, which returns raw JSON. The cursor is joined with &.
     */
    public void getSuggestedFollow(String cursor, ICallback<SuggestedFollowResponse.SuggestedFollowResult> callback) {
        String url = AppConstants.API.TopArtists();
        Log.d("AppController", "URL Without Curser--" + url);
        if (cursor != null) {
            url += "&curs=" + cursor;
            Log.d("AppController", "URL With Curser--" + url);
        }
        Map<String, String> headers = new HashMap<>();
        FirebaseUserUtils.addAuthHeaders(headers, FirebaseUserUtils.getUserToken(mContext));

        GsonRequest gsonRequest = new GsonRequest.GsonRequestBuilder<>(url, SuggestedFollowResponse.class)
                .headers(headers)
                .listener(response -> {
                    if (response != null && response.getOutcome() != null) {
                        if (response.getOutcome().equalsIgnoreCase("SUCCESS")) {
                            if (callback != null) {
                                deliverResponse(callback, response.getResult());
                            }
                            Log.d("AppContoller", "getSuggestedFollow: " + response.getResult());
                        } else {
                            if (callback != null) {
                                deliverError(callback, new VolleyError(response.getMessage()));
                            }
                        }
                        Log.v("SuggestedFollow", response.toString());
                    } else {
                        if (callback != null) {
                            deliverError(callback, new ServerError());
                        }
                    }
                })
                .errorListener(error -> {
                    String errorMessage = ParseNetworkErrors.parseVolleyError(error);
                    if (callback != null) {
                        deliverError(callback, error);
                    }
                    Log.v("SuggestedFollow", errorMessage + "");
                    error.printStackTrace();
                })
                .build();
        AppSingleton.getInstance(mContext).addToRequestQueueWRetry(gsonRequest, "SuggestedFollow", true);
    }

    /**
     * Sends the params with PUT to the location endpoint. A transport error is delivered to the
     * callback and also shown as a toast.
     */
    public void updateLocation(HashMap<String, Object> params, ICallback<Boolean> callback) {

        Map<String, String> headers = new HashMap<>();
        FirebaseUserUtils.addAuthHeaders(headers, FirebaseUserUtils.getUserToken(mContext));

        GsonRequest gsonRequest = new GsonRequest.GsonRequestBuilder<>
                (AppConstants.API.UpdateLocation(), Request.Method.PUT, ResponseObj.class)
                .dataIn(params)
                .headers(headers)
                .listener(response -> {
                    if (response != null && response.getOutcome() != null) {
                        if (response.getOutcome().equalsIgnoreCase("SUCCESS")) {
                            if (callback != null) {
                                deliverResponse(callback, true);
                            }
                            Log.d("AppContoller", "updateLocation: " + response.getOutcome());
                        } else {
                            if (callback != null) {
                                deliverError(callback, new VolleyError(response.getMessage()));
                            }
                        }
                        Log.v("update-location", response.toString());
                    } else {
                        if (callback != null) {
                            deliverError(callback, new ServerError());
                        }
                    }
                })
                .errorListener(error -> {
                    if (callback != null) {
                        deliverError(callback, error);
                    }
                    String errorMessage = ParseNetworkErrors.parseVolleyError(error);
                    Log.v("update-location", errorMessage + "");

                    Toast.makeText(mContext, errorMessage == null ?
                            BratatiaApplication.getInstance().mFirebaseRemoteConfig.getString("volley_unknown_error") :
                            errorMessage, Toast.LENGTH_LONG).show();
                    error.printStackTrace();
                })
                .build();
        AppSingleton.getInstance(mContext).addToRequestQueueWRetry(gsonRequest, "update-location", false);
    }

    /**
     * Reads preferences from the Prefrence endpoint, the same URL setPref POSTs to. No method is
     * given here, so the builder's default applies.
     */
    public void getPref(ICallback<PrefResponse.Prefs> callback) {
        String url = AppConstants.API.Prefrence();

        Map<String, String> headers = new HashMap<>();
        FirebaseUserUtils.addAuthHeaders(headers, FirebaseUserUtils.getUserToken(mContext));

        GsonRequest gsonRequest = new GsonRequest.GsonRequestBuilder
                <>(url, PrefResponse.class)
                .headers(headers)
                .listener(response -> {
                    if (response != null && response.getOutcome() != null) {
                        if (response.getOutcome().equalsIgnoreCase("SUCCESS")) {
                            if (callback != null) {
                                deliverResponse(callback, response.getResult());
                            }
                            Log.d("AppContoller", "getPrefs: " + response.getResult());
                        } else {
                            if (callback != null) {
                                deliverError(callback, new VolleyError(response.getMessage()));
                            }
                        }
                        Log.v("getPrefrence", response.toString());
                    } else {
                        if (callback != null) {
                            deliverError(callback, new ServerError());
                        }
                    }
                })
                .errorListener(error -> {
                    String errorMessage = ParseNetworkErrors.parseVolleyError(error);
                    if (callback != null) {
                        deliverError(callback, error);
                    }
                    Log.v("getPrefrence", errorMessage + "");
                    error.printStackTrace();
                })
                .build();
        AppSingleton.getInstance(mContext).addToRequestQueueWRetry(gsonRequest,
                "getPrefrence", false);
    }

    /**
     * POSTs the preference map to the Prefrence endpoint. The request reuses the Star-Content
     * queue tag and log tag of starContent.
     */
    public void setPref(HashMap<String, Object> params, ICallback<Boolean> callback) {
        Map<String, String> headers = new HashMap<>();
        FirebaseUserUtils.addAuthHeaders(headers, FirebaseUserUtils.getUserToken(mContext));

        GsonRequest gsonRequest = new GsonRequest.GsonRequestBuilder
                <>(AppConstants.API.Prefrence(), Request.Method.POST, ResponseObj.class)
                .dataIn(params)
                .headers(headers)
                .listener(response -> {
                    if (response != null && response.getOutcome() != null) {
                        if (response.getOutcome().equalsIgnoreCase("SUCCESS")) {
                            if (callback != null) {
                                deliverResponse(callback, true);
                            }
                            Log.d("AppContoller", "StartContent: " + response.getResult());
                        } else {
                            if (callback != null) {
                                deliverError(callback, new VolleyError(response.getMessage()));
                            }
                        }
                        Log.v("Star-Content", response.toString());
                    } else {
                        if (callback != null) {
                            deliverError(callback, new ServerError());
                        }
                    }
                })
                .errorListener(error -> {
                    String errorMessage = ParseNetworkErrors.parseVolleyError(error);
                    if (callback != null) {
                        deliverError(callback, error);
                    }
                    Log.v("Star-Content", errorMessage + "");
                    error.printStackTrace();
                })
                .build();
        AppSingleton.getInstance(mContext).addToRequestQueueWRetry(gsonRequest, "Star-Content", false);
    }

    /**
     * Updates one image with PUT. deleteImage targets the same EditImage URL with DELETE, so only
     * the HTTP method tells the two calls apart.
     */
    public void editImage(String contentId, EditImage editImage, ICallback<Boolean> callback) {
        Map<String, String> headers = new HashMap<>();
        FirebaseUserUtils.addAuthHeaders(headers, FirebaseUserUtils.getUserToken(mContext));

        GsonRequest gsonRequest = new GsonRequest.GsonRequestBuilder
                <>(AppConstants.API.EditImage(contentId), Request.Method.PUT, ResponseObj.class)
                .dataIn(editImage)
                .headers(headers)
                .listener(response -> {
                    if (response != null && response.getOutcome() != null) {
                        if (response.getOutcome().equalsIgnoreCase("SUCCESS")) {
                            if (callback != null) {
                                deliverResponse(callback, true);
                            }
                            Log.d("AppContoller", "EditImage: " + response.getOutcome());
                        } else {
                            if (callback != null) {
                                deliverError(callback, new VolleyError(response.getMessage()));
                            }
                        }
                        Log.v("edit-image", response.toString());
                    } else {
                        if (callback != null) {
                            deliverError(callback, new ServerError());
                        }
                    }
                })
                .errorListener(error -> {
                    if (callback != null) {
                        deliverError(callback, error);
                    }
                    String errorMessage = ParseNetworkErrors.parseVolleyError(error);
                    Log.v("edit-image", errorMessage + "");

                    Toast.makeText(mContext, errorMessage == null ?
                            BratatiaApplication.getInstance().mFirebaseRemoteConfig.getString("volley_unknown_error") :
                            errorMessage, Toast.LENGTH_LONG).show();
                    error.printStackTrace();
                })
                .build();
        AppSingleton.getInstance(mContext).addToRequestQueueWRetry(gsonRequest, "edit-image", false);
    }

    /**
     * Deletes one image with an HTTP DELETE and no body. Failures are delivered and also toasted.
     */
    public void deleteImage(String contentId, ICallback<Boolean> callback) {
        Map<String, String> headers = new HashMap<>();
        FirebaseUserUtils.addAuthHeaders(headers, FirebaseUserUtils.getUserToken(mContext));

        GsonRequest gsonRequest = new GsonRequest.GsonRequestBuilder
                <>(AppConstants.API.EditImage(contentId), Request.Method.DELETE, ResponseObj.class)
                .headers(headers)
                .listener(response -> {
                    if (response != null && response.getOutcome() != null) {
                        if (response.getOutcome().equalsIgnoreCase("SUCCESS")) {
                            if (callback != null) {
                                deliverResponse(callback, true);
                            }
                            Log.d("AppContoller", "DeleteImage: " + response.getOutcome());
                        } else {
                            if (callback != null) {
                                deliverError(callback, new VolleyError(response.getMessage()));
                            }
                        }
                        Log.v("delete-image", response.toString());
                    } else {
                        if (callback != null) {
                            deliverError(callback, new ServerError());
                        }
                    }
                })
                .errorListener(error -> {
                    if (callback != null) {
                        deliverError(callback, error);
                    }
                    String errorMessage = ParseNetworkErrors.parseVolleyError(error);
                    Log.v("delete-image", errorMessage + "");

                    Toast.makeText(mContext, errorMessage == null ?
                            BratatiaApplication.getInstance().mFirebaseRemoteConfig.getString("volley_unknown_error") :
                            errorMessage, Toast.LENGTH_LONG).show();
                    error.printStackTrace();
                })
                .build();
        AppSingleton.getInstance(mContext).addToRequestQueueWRetry(gsonRequest, "delete-image", false);
    }

    /**
     * POSTs a Follow model to the Follow endpoint under the Follow tag. This call is separate from
     * followUser, which posts a FollowProfile to another endpoint.
     */
    public void follow(Follow followData, ICallback<Boolean> callback) {
        Map<String, String> headers = new HashMap<>();
        FirebaseUserUtils.addAuthHeaders(headers, FirebaseUserUtils.getUserToken(mContext));

        GsonRequest gsonRequest = new GsonRequest.GsonRequestBuilder
                <>(AppConstants.API.Follow(), Request.Method.POST, ResponseObj.class)
                .headers(headers)
                .dataIn(followData)
                .listener(response -> {
                    if (response != null && response.getOutcome() != null) {
                        if (response.getOutcome().equalsIgnoreCase("SUCCESS")) {
                            if (callback != null) {
                                deliverResponse(callback, true);
                            }
                            Log.d("AppContoller", "follow: " + response.getOutcome());
                        } else {
                            if (callback != null) {
                                deliverError(callback, new VolleyError(response.getMessage()));
                            }
                        }
                        Log.v("Follow", response.toString());
                    } else {
                        if (callback != null) {
                            deliverError(callback, new ServerError());
                        }
                    }
                })
                .errorListener(error -> {
                    String errorMessage = ParseNetworkErrors.parseVolleyError(error);
                    if (callback != null) {
                        deliverError(callback, error);
                    }
                    Log.v("Follow", errorMessage + "");
                    error.printStackTrace();
                })
                .build();
        AppSingleton.getInstance(mContext).
                addToRequestQueueWRetry(gsonRequest,
                        "Follow", false);
    }

    /**
     * Removes a follow with an HTTP DELETE and no body. Both pathParam and userId go into the URL
     * built by AppConstants.API.UnFollow.
     */
    public void unFollow(String pathParam, String userId, ICallback<Boolean> callback) {

        Map<String, String> headers = new HashMap<>();
        FirebaseUserUtils.addAuthHeaders(headers, FirebaseUserUtils.getUserToken(mContext));

        GsonRequest gsonRequest = new GsonRequest.GsonRequestBuilder
                <>(AppConstants.API.UnFollow(pathParam, userId), Request.Method.DELETE, ResponseObj.class)
                .headers(headers)
                .listener(response -> {
                    if (response != null && response.getOutcome() != null) {
                        if (response.getOutcome().equalsIgnoreCase("SUCCESS")) {
                            if (callback != null) {
                                deliverResponse(callback, true);
                            }
                            Log.d("AppContoller", "UnfollowUser: " + response.getOutcome());
                        } else {
                            if (callback != null) {
                                deliverError(callback, new VolleyError(response.getMessage()));
                            }
                        }
                        Log.v("UnFollow", response.toString());
                    } else {
                        if (callback != null) {
                            deliverError(callback, new ServerError());
                        }
                    }
                })
                .errorListener(error -> {
                    String errorMessage = ParseNetworkErrors.parseVolleyError(error);
                    if (callback != null) {
                        deliverError(callback, error);
                    }
                    Log.v("UnFollow", errorMessage + "");
                    error.printStackTrace();
                })
                .build();
        AppSingleton.getInstance(mContext).
                addToRequestQueueWRetry(gsonRequest,
                        "UnFollow", false);
    }

    /**
     * Works like getFollowerUsersList but adds a path parameter to the URL. A successful page is
     * also written under KEY_FOLLOWER, the key the other method uses.
     */
    public void getFollowers(String targetUserId, String pathParam, String cursor,
                             ICallback<FollowerResponse.FollowerResult> callback) {
        String url = AppConstants.API.Followers(targetUserId, pathParam);
        Log.d("AppController", "URL Without Curser--" + url);

        if (cursor != null) {
            url += "?curs=" + cursor;
            Log.d("AppController", "URL With Curser--" + url);
        }
        Map<String, String> headers = new HashMap<>();
        FirebaseUserUtils.addAuthHeaders(headers, FirebaseUserUtils.getUserToken(mContext));

        GsonRequest gsonRequest = new GsonRequest.GsonRequestBuilder<>(url, FollowerResponse.class)
                .headers(headers)
                .listener(response -> {
                    if (response != null && response.getOutcome() != null) {
                        if (response.getOutcome().equalsIgnoreCase("SUCCESS")) {

                            // Written before the callback runs, and whether or not the lifecycle
                            // gate lets the result through.
                            SharedPrefsUtils.setPojoPreference(mContext, AppConstants.KEY_FOLLOWER, response.getResult());
                            if (callback != null) {
                                deliverResponse(callback, response.getResult());
                            }
                            Log.d("AppContoller", "folloers: " + response.getResult());
                        } else {
                            if (callback != null) {
                                deliverError(callback, new VolleyError(response.getMessage()));
                            }
                        }
                        Log.v("Follow-Profile", response.toString());
                    } else {
                        if (callback != null) {
                            deliverError(callback, new ServerError());
                        }
                    }
                })
                .errorListener(error -> {
                    String errorMessage = ParseNetworkErrors.parseVolleyError(error);
                    if (callback != null) {
                        deliverError(callback, error);
                    }
                    Log.v("Follow-Profile", errorMessage + "");
                    error.printStackTrace();
                })
                .build();
        AppSingleton.getInstance(mContext).addToRequestQueueWRetry(gsonRequest,
                "Follow-Profile", false);
    }

    /**
     * Pages another user's following list from the Following endpoint. Unlike
     * getFollowingUsersList, it needs an explicit id and stores nothing.
     */
    public void getFollowing(String targetUserId, String cursor,
                             ICallback<FollowingResponse.FollowingResult> callback) {
        String url = AppConstants.API.Following(targetUserId);
        Log.d("AppController", "URL Without Curser--" + url);
        if (cursor != null) {
            url += "?curs=" + cursor;
            Log.d("AppController", "URL With Curser--" + url);
        }

        Map<String, String> headers = new HashMap<>();
        FirebaseUserUtils.addAuthHeaders(headers, FirebaseUserUtils.getUserToken(mContext));

        GsonRequest gsonRequest = new GsonRequest.GsonRequestBuilder
                <>(url, FollowingResponse.class)
                .headers(headers)
                .listener(response -> {
                    if (response != null && response.getOutcome() != null) {
                        if (response.getOutcome().equalsIgnoreCase("SUCCESS")) {

                            if (callback != null) {
                                deliverResponse(callback, response.getResult());
                            }
                        } else {
                            if (callback != null) {
                                deliverError(callback, new VolleyError(response.getMessage()));
                            }
                        }
                        Log.v("Following-List", response.toString());
                    } else {
                        if (callback != null) {
                            deliverError(callback, new ServerError());
                        }
                    }
                })
                .errorListener(error -> {
                    String errorMessage = ParseNetworkErrors.parseVolleyError(error);
                    if (callback != null) {
                        deliverError(callback, error);
                    }
                    Log.v("Following-List", errorMessage + "");
                    error.printStackTrace();
                })
                .build();

        AppSingleton.getInstance(mContext)
                .addToRequestQueueWRetry
                        (gsonRequest,
                                "Following-List", false);
    }

    /**
     * The url argument is not fetched directly. It is passed into AppConstants.API.InviteLink, and
     * the address that returns is requested.
     */
    public void getInviteLink(String url, ICallback<InviteResult> callback) {
        Map<String, String> headers = new HashMap<>();
        FirebaseUserUtils.addAuthHeaders(headers, FirebaseUserUtils.getUserToken(mContext));
        GsonRequest gsonRequest = new GsonRequest.GsonRequestBuilder<>(AppConstants.API.InviteLink(url), InviteResponse.class)
                .headers(headers)
                .listener(response -> {
                    if (response != null && response.getOutcome() != null) {
                        if (response.getOutcome().equalsIgnoreCase("SUCCESS")) {
                            if (callback != null) {
                                deliverResponse(callback, response.getResult());
                                Log.d("AppContoller", "getInviteLinkRsponse: " + response.getResult());
                            }
                        } else {
                            if (callback != null) {
                                deliverError(callback, new VolleyError(response.getMessage()));
                            }
                        }
                        Log.v("getInviteLink", response.toString());
                    } else {
                        if (callback != null) {
                            deliverError(callback, new ServerError());
                        }
                    }
                })
                .errorListener(error -> {
                    Log.v("getInviteLink", ParseNetworkErrors.parseVolleyError(error) + "");
                    error.printStackTrace();
                    if (callback != null) {
                        deliverError(callback, error);
                    }
                })
                .build();
        AppSingleton.getInstance(mContext).addToRequestQueueWRetry(gsonRequest,
                "getInviteLink", false);
    }

    /**
     * Fetches a CanUseInviteCodeResult from the CanUseInviteCode endpoint, with GET passed
     * explicitly to the builder.
     */
    public void canUseInviteCode(ICallback<CanUseInviteCodeResult> callback) {
        String url = AppConstants.API.CanUseInviteCode();
        Map<String, String> headers = new HashMap<>();
        FirebaseUserUtils.addAuthHeaders(headers, FirebaseUserUtils.getUserToken(mContext));

        GsonRequest gsonRequest = new GsonRequest.GsonRequestBuilder
                <>(url, Request.Method.GET, CanUseInviteCodeResponse.class)
                .headers(headers)
                .listener(response -> {
                    if (response != null && response.getOutcome() != null) {
                        if (response.getOutcome().equalsIgnoreCase("SUCCESS")) {
                            if (callback != null) {
                                deliverResponse(callback, response.getResult());
                                Log.d("AppContoller", "getInviteLinkRsponse: " + response.getResult());
                            }
                        } else {
                            if (callback != null) {
                                deliverError(callback, new VolleyError(response.getMessage()));
                            }
                        }
                        Log.v("Can_Use_Invite_Code", response.toString());
                    } else {
                        if (callback != null) {
                            deliverError(callback, new ServerError());
                        }
                    }
                })
                .errorListener(error -> {
                    String errorMessage = ParseNetworkErrors.parseVolleyError(error);
                    if (callback != null) {
                        deliverError(callback, error);
                    }
                    Log.v("Can_Use_Invite_Code", errorMessage + "");
                    error.printStackTrace();
                })
                .build();

        AppSingleton.getInstance(mContext)
                .addToRequestQueueWRetry
                        (gsonRequest,
                                "Can_Use_Invite_Code", false);
    }

    /**
     * POSTs to a URL built from the given code, sends no body, and reports success as true.
     */
    public void useInviteCode(String InviteCode, ICallback<Boolean> callback) {

        Map<String, String> headers = new HashMap<>();
        FirebaseUserUtils.addAuthHeaders(headers, FirebaseUserUtils.getUserToken(mContext));

        GsonRequest gsonRequest = new GsonRequest.GsonRequestBuilder
                <>(AppConstants.API.UseInviteCode(InviteCode), Request.Method.POST, ResponseObj.class)
                .headers(headers)
                .listener(response -> {
                    if (response != null && response.getOutcome() != null) {
                        if (response.getOutcome().equalsIgnoreCase("SUCCESS")) {
                            if (callback != null) {
                                deliverResponse(callback, true);
                            }
                            Log.d("AppContoller", "UnfollowUser: " + response.getOutcome());
                        } else {
                            if (callback != null) {
                                deliverError(callback, new VolleyError(response.getMessage()));
                            }
                        }
                        Log.v("UseInviteCode", response.toString());
                    } else {
                        if (callback != null) {
                            deliverError(callback, new ServerError());
                        }
                    }
                })
                .errorListener(error -> {
                    String errorMessage = ParseNetworkErrors.parseVolleyError(error);
                    if (callback != null) {
                        deliverError(callback, error);
                    }
                    Log.v("UseInviteCode", errorMessage + "");
                    error.printStackTrace();
                })
                .build();
        AppSingleton.getInstance(mContext).
                addToRequestQueueWRetry(gsonRequest,
                        "UseInviteCode", false);
    }

    /**
     * Fetches one server-side config entry whose key, invite-popup-msg, is fixed in the URL. This
     * is separate from the Firebase Remote Config used for error texts.
     */
    public void remoteConfig(ICallback<RemoteConfigResponse.RemoteConfigResult> callback) {
        String url = AppConstants.API.remoteConfig("invite-popup-msg");
        Map<String, String> headers = new HashMap<>();
        FirebaseUserUtils.addAuthHeaders(headers, FirebaseUserUtils.getUserToken(mContext));

        GsonRequest gsonRequest = new GsonRequest.GsonRequestBuilder
                <>(url, Request.Method.GET, RemoteConfigResponse.class)
                .headers(headers)
                .listener(response -> {
                    if (response != null && response.getOutcome() != null) {
                        if (response.getOutcome().equalsIgnoreCase("SUCCESS")) {
                            if (callback != null) {
                                deliverResponse(callback, response.getResult());
                                Log.d("AppContoller", "RemoteConfigResponse: " + response.getResult());
                            }
                        } else {
                            if (callback != null) {
                                deliverError(callback, new VolleyError(response.getMessage()));
                            }
                        }
                        Log.v("remoteConfig", response.toString());
                    } else {
                        if (callback != null) {
                            deliverError(callback, new ServerError());
                        }
                    }
                })
                .errorListener(error -> {
                    String errorMessage = ParseNetworkErrors.parseVolleyError(error);
                    if (callback != null) {
                        deliverError(callback, error);
                    }
                    Log.v("remoteConfig", errorMessage + "");
                    error.printStackTrace();
                })
                .build();

        AppSingleton.getInstance(mContext)
                .addToRequestQueueWRetry
                        (gsonRequest,
                                "remoteConfig", false);
    }

    /**
     * The only request in this class sent without auth headers. It POSTs the data map to the
     * short-link endpoint.
     */
    public void getShortLink(HashMap<String, Object> data, ICallback<ShortDynamicLink> callback) {
        GsonRequest gsonRequest =
                new GsonRequest.GsonRequestBuilder<>(AppConstants.API.shortLink(), Request.Method.POST, ShortDynamicLink.class)
                        .dataIn(data)
                        .listener(response -> {
                            // Success is judged by a non-null shortLink field instead of an
                            // outcome field, and the whole ShortDynamicLink object is delivered,
                            // not an inner result.
                            if (response != null && response.getShortLink() != null) {
                                if (callback != null) {
                                    deliverResponse(callback, response);
                                    Log.d("AppContoller", "follow: " + response.getShortLink());
                                }
                                Log.v("getShortLink", response.toString());
                            } else {
                                if (callback != null) {
                                    deliverError(callback, new ServerError());
                                }
                            }
                        })
                        .errorListener(error -> {
                            String errorMessage = ParseNetworkErrors.parseVolleyError(error);
                            if (callback != null) {
                                deliverError(callback, error);
                            }
                            Log.v("getShortLink", errorMessage + "");
                            error.printStackTrace();
                        })
                        .build();
        AppSingleton.getInstance(mContext).
                addToRequestQueueWRetry(gsonRequest,
                        "getShortLink", false);
    }

    /**
     * Fetches a single Artist from the artist-of-the-day endpoint. Its log and queue tags are
     * those of getOtherUserDetail.
     */
    public void getArtistOfTheDay(ICallback<Artist> callback) {

        Map<String, String> headers = new HashMap<>();
        String url = AppConstants.API.artistOfTheDay();
        FirebaseUserUtils.addAuthHeaders(headers, FirebaseUserUtils.getUserToken(mContext));

        GsonRequest gsonRequest = new GsonRequest.GsonRequestBuilder<>(url, ArtistOfTheDayResponse.class)
                .headers(headers)
                .listener(response -> {
                    if (response != null && response.getOutcome() != null) {
                        if (response.getOutcome().equalsIgnoreCase("SUCCESS")) {
                            if (callback != null) {
                                deliverResponse(callback, response.getResult());
                            }
                            Log.d("AppContoller", "OtherUserDetail: " + response.getResult());
                        } else {
                            if (callback != null) {
                                deliverError(callback, new VolleyError(response.getMessage()));
                            }
                        }
                        Log.v("get-user-detail", response.toString());
                    } else {
                        if (callback != null) {
                            deliverError(callback, new ServerError());
                        }
                    }
                })
                .errorListener(error -> {
                    String errorMessage = ParseNetworkErrors.parseVolleyError(error);

                    if (callback != null) {
                        deliverError(callback, error);
                    }
                    Log.v("get-user-detail", errorMessage + "");
                    error.printStackTrace();
                })
                .build();
        AppSingleton.getInstance(mContext).addToRequestQueueWRetry(gsonRequest, "get-user-detail", false);
    }

    /**
     * Pages achievements from a caller-built URL and appends ?curs= itself, so the URL passed in
     * should not already carry a query string.
     */
    public void getAchivements(String url, String cursor,
                               ICallback<AchievementsResponse.AchievementsResult> callback) {
        Log.d("AppController", "URL Without Curser--" + url);
        if (cursor != null) {
            url += "?curs=" + cursor;
            Log.d("AppController", "URL With Curser--" + url);
        }
        Map<String, String> headers = new HashMap<>();
        FirebaseUserUtils.addAuthHeaders(headers, FirebaseUserUtils.getUserToken(mContext));

        GsonRequest gsonRequest = new GsonRequest.GsonRequestBuilder<>(url, AchievementsResponse.class)
                .headers(headers)
                .listener(response -> {
                    if (response != null && response.getOutcome() != null) {
                        if (response.getOutcome().equalsIgnoreCase("SUCCESS")) {
                            if (callback != null) {
                                deliverResponse(callback, response.getResult());
                            }
                            Log.d("AppContoller", "Achivemnts: " + response.getResult());
                        } else {
                            if (callback != null) {
                                deliverError(callback, new VolleyError(response.getMessage()));
                            }
                        }
                        Log.v("getAchivements", response.toString());
                    } else {
                        if (callback != null) {
                            deliverError(callback, new ServerError());
                        }
                    }
                })
                .errorListener(error -> {
                    String errorMessage = ParseNetworkErrors.parseVolleyError(error);
                    if (callback != null) {
                        deliverError(callback, error);
                    }
                    Log.v("getAchivements", errorMessage + "");
                    error.printStackTrace();
                })
                .build();
        AppSingleton.getInstance(mContext).addToRequestQueueWRetry(gsonRequest, "getAchivements", false);
    }

    /**
     * Fetches notifications from a caller-built URL. The response is not logged, errors pass
     * through unchanged, and the request is queued with true.
     */
    public void getNotifications(String url,
                                 ICallback<NotificationsResponse.NotificationRespResult> callback) {
        Map<String, String> headers = new HashMap<>();
        FirebaseUserUtils.addAuthHeaders(headers, FirebaseUserUtils.getUserToken(mContext));

        GsonRequest gsonRequest = new GsonRequest.GsonRequestBuilder<>(url, NotificationsResponse.class)
                .headers(headers)
                .listener(response -> {
                    if (response != null && response.getOutcome() != null) {
                        if (response.getOutcome().equalsIgnoreCase("Success")) {
                            if (callback != null) {
                                deliverResponse(callback, response.getResult());
                            }
                        } else {
                            if (callback != null) {
                                deliverError(callback, new VolleyError(response.getMessage()));
                            }
                        }
                    } else {
                        if (callback != null) {
                            deliverError(callback, new ServerError());
                        }
                    }
                })
                .errorListener(error -> {
                    ParseNetworkErrors.parseVolleyError(error);
                    error.printStackTrace();
                    if (callback != null) {
                        deliverError(callback, error);
                    }
                })
                .build();
        AppSingleton.getInstance(mContext).addToRequestQueueWRetry(gsonRequest,
                "getNotificationsRequest", true);
    }
}
