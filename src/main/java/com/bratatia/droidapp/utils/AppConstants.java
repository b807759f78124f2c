/*
 * Holds the app's shared string constants: shared-preference keys, argument names, HTTP header
 * pieces, and a nested API class whose static methods build endpoint URLs. Each API method reads
 * the base URL through getBaseUrl at call time and appends a fixed path. Where the path has
 * placeholders, it uses String.format to slot in ids or query values. The base URL comes from
 * API.init, so init must run before any endpoint method is called; until then the built URLs begin
 * with the text "null".
 */
package com.bratatia.droidapp.utils;

import android.util.Log;

public class AppConstants {

    public static final String SUCCESS = "SUCCESS";
    public static final String AUTHORIZATION = "Authorization";
    /**
     * Ends in a space so that BEARER + token yields a value such as "bearer abc123" for the
     * AUTHORIZATION header name.
     */
    public static final String BEARER = "bearer ";
    public static final String sIS_FIRST_USER = "is-first-user";

    /**
     * Holds the same text as sKEY_SCHOOL_SECTIONS, so either constant addresses the same stored
     * key.
     */
    public static final String KEY_SCHOOL_SECTIONS = "schoolSections";
    /**
     * Unlike the final keys around it, this and the next two are plain static fields and can be
     * reassigned at runtime, which changes the key that every later reader sees.
     */
    public static String KEY_CHILDS = "Childs";
    public static String KEY_FOLLOWER="followers";
    public static String KEY_FOLLOWING_USER="following-user";


    public static class ARG {
        public static final String SIGNUP_TYPE = "signup-type";
        public static final String ACCOUNT_TYPE = "account-type";
    }


    /**
     * Endpoint URL builders. Every method calls getBaseUrl on each call instead of caching it, so
     * a base URL stored by init applies to all URLs built after that call.
     */
    public static class API {
        // For Dev
        public static String BaseUrl = "https://api.example/";
        public static final String GuiedUrl ="https://api.example/";
        public static final String SiteUrl = "http://www.site.example/";

        /**
         * Set only by init and null until then; this is the value getBaseUrl returns.
         */
        private static String firebaseBaseUrl;


        /**
         * Package-private, like AccountExists, so only classes in this package can build the
         * create and account-exists URLs. The trailing slash in these paths is kept exactly as
         * written and differs from most other endpoints.
         */
        static String UserCreate() {
            return getBaseUrl() + "api/users/create/";
        }

        static String AccountExists() {
            return getBaseUrl() + "api/users/account-exists/";
        }

        public static String Childs() {
            return getBaseUrl() + "api/users/child-profiles";
        }

        public static String AddChild(){
            return getBaseUrl()+"api/users/add-child";
        }

        public static String FcmRegister() {
            return getBaseUrl() + "api/users/register-fcm";
        }
        public static String forgetPassword(){ return getBaseUrl()+"api/users/start-change-pswd"; }

        public static String EditProfilePrincipal(){return getBaseUrl()+"api/users/edit-principal";}

        public static String EditProfileChild(){return getBaseUrl()+"api/users/edit-child";}

        public static String UpdateLocation(){return getBaseUrl()+"api/users/set-location";}

        public static String Prefrence(){return getBaseUrl()+"api/users/prefs";}

        public static String artistOfTheDay(){return getBaseUrl()+"api2/users/day-artist";}

        //User Awards
        public static String ChildAwards(String childId){return String.format(getBaseUrl()+"v2/users/child-profiles/%s/bw-data",childId);}

        public static String PrincipalAwards(String principalId){return String.format(getBaseUrl()+"v2/users/principals/%s/bw-data",principalId);}

        /**
         * Image Api
         */

        public static String ImageDetails() {
            return getBaseUrl() + "api/content/details/";
        }

        public static String UploadURL() { return getBaseUrl()+"api/content/upload-url"; }

        /**
         * Arguments are inserted as given, with no URL encoding, so a catId holding spaces or
         * ampersands must already be encoded. A null catId is rendered as "null" by String.format.
         * The same holds for Search, OtherUser and the other format-based builders.
         */
        public static String DiscoverGallery(String catId){ return String.format(getBaseUrl()+ "api/content/cat?catId=%s",catId); }

        /**
         * Fixes detailed=true; id and catId fill the two query parameters in that order.
         */
        public static String CurrentUserGallery(String id, String catId){ return String.format(getBaseUrl()+ "api/content/principal?id=%s&catId=%s&detailed=true",id,catId); }

        //split - collection/category
        public static String OtherUserGallery(String type, String id, String catId){ return String.format(getBaseUrl()+ "api/content/%s/?id=%s&catId=%s&detailed=true",type,id,catId); }

        public static String StarContent(){ return getBaseUrl() + "api/content/star"; }

        public static String FlagContent() { return getBaseUrl() + "api/content/flag-content";}

        public static String FlagComment() {return getBaseUrl() + "api/content/flag-comment";}

        public static String AddToCollection(){ return getBaseUrl() + "api/content/add-to-collections"; }

        public static String Competitions(){ return getBaseUrl() + "api/content/active-competitions"; }

        public static String AddToCompetitions(){ return getBaseUrl() + "api/content/add-to-competitions"; }

        /**
         * The competition id becomes the last path segment, for example "c9" gives base +
         * "api/content/competition/c9".
         */
        public static String CompetitionContent(String competitionId){ return String.format(getBaseUrl() + "api/content/competition/%s", competitionId); }

        public static String LatestFeeds() { return getBaseUrl() + "api/content/cat?detailed=true"; }

        /**
         * Same path as LatestFeeds with ipp=40 appended, so the two URLs differ only in that query
         * parameter.
         */
        public static String TopArtists() { return getBaseUrl() + "api/content/cat?detailed=true&ipp=40"; }

        public static String MultiArtist(String id) { return String.format(getBaseUrl() + "api/content/%s/uploaded-for-kids", id); }

        public static String EditImage(String contentId) { return String.format(getBaseUrl() + "api/content/%s", contentId); }

        /**
         * Comment Api
         */

        public static String Comments(String contentId){ return String.format(getBaseUrl() + "api/comments/on-content/%s", contentId); }

        /**
         * Add and edit take no id in the path, unlike Comments, and both keep a trailing slash.
         */
        public static String AddComment(){ return getBaseUrl() + "api/comments/add-to/"; }
        public static String EditComment(){ return getBaseUrl() + "api/comments/edit/"; }

        public static String DeleteComment(){ return getBaseUrl() + "api/comments/delete/"; }

        /**
         * Profile
         */

        public static String CurrentUser(){ return getBaseUrl() + "api/profile"; }

        public static String OtherUser(String id){
            return String.format(getBaseUrl() + "api/profile?id=%s", id);
        }

        public static String RemovePP(){ return getBaseUrl()+"api/profile/remove-pic"; }

        public static String FollowUser(){ return getBaseUrl()+"api/follow/set"; }

        public static String Follower(String userId) { return String.format(getBaseUrl() + "api/follow/followers/%s", userId); }

        public static String SuggestedFollow(){ return getBaseUrl()+"api/follow/suggested-follows"; }

        public static String FollowingUsers(String userId){ return String.format(getBaseUrl() + "api/follow/following/%s", userId); }

        public static String Feeds(){ return getBaseUrl()+"api/follow/feed"; }


        public static String Follow(){ return getBaseUrl() + "api2/follows"; }

        /**
         * Builds exactly the same path as Followers for the same two ids, with the follower id
         * first and the followee id second.
         */
        public static String UnFollow(String followerId, String followeeId){ return String.format(getBaseUrl() + "api2/follows/%s/%s", followerId, followeeId); }

        public static String Followers(String followerId, String followeeId){ return String.format(getBaseUrl() + "api2/follows/%s/%s", followerId, followeeId); }

        public static String Following(String userId){ return String.format(getBaseUrl() + "api2/followings/%s", userId); }

        /**
         *  search api
         */
        public static String Search(String query) { return String.format(getBaseUrl() + "api/discover/search?qry=%s", query); }

        /**
         * Fixes ipp=50 in the query, as TopArtists fixes ipp=40.
         */
        public static String Challenges(){ return getBaseUrl() + "api/discover/challenges?ipp=50"; }

        public static String ChallengeContent() {return getBaseUrl() + "api/discover/challenge-items/"; }

        /**
         * notification
         */

         public static String UserProfileCategory() {return getBaseUrl() + "api/category/list-all"; }

         public static String Notifications() {return getBaseUrl() + "v3/notifications/"; }

        /**
         * leaderboard
         */

        public static String LeaderBoard() {return getBaseUrl() + "api/leaderboard/?infinite=true"; }

        /**
         * for droid
         */
        public static String SchoolSections() {return getBaseUrl() + "api/school/sections"; }

        /**
         * for invite
         */
        public static String InviteLink(String principalId){return String.format(getBaseUrl()+"api2/principals/%s/invite",principalId);}

        public static String CanUseInviteCode(){ return getBaseUrl() + "api2/principals/can-use-invite-code"; }
        /**
         * The invite code becomes the last path segment unencoded, for example code "AB12" gives
         * base + "api2/invites/AB12".
         */
        public static String UseInviteCode(String inviteCode){ return String.format(getBaseUrl() + "api2/invites/%s",inviteCode); }

        /**
         * for remote config
         */

        //{keys} : (ex): key1,key2, ....

        public static String remoteConfig(String keys){return String.format(getBaseUrl() + "api2/settings/multiple/%s",keys);}


        public static String Achievements() {return getBaseUrl() + "v2/achievements/all";}

        /**
         * Stores the base URL that every endpoint method builds on, so call it before any of them.
         * Calling it again replaces the value for all later calls. No check is made, so a base
         * without a trailing slash would join directly onto paths such as "api/profile".
         */
        public static void init(String base_url){
            firebaseBaseUrl = base_url;
        }
        /**
         * Each call logs at error level and returns firebaseBaseUrl, so before init it returns
         * null and every endpoint URL inherits that.
         */
        public static String getBaseUrl() {
            // build type is fixed to release, so the firebase base url is always used
            if ("release".equalsIgnoreCase("release")){
                // Runs on every URL build, so each endpoint call writes one log line tagged
                // "BuildType:".
                Log.e("BuildType:","release");
                return firebaseBaseUrl;
            }else {
                return BaseUrl;
            }
        }
        /**
         * Appends a versioned path with a fixed key query parameter; here the query string is part
         * of the constant instead of being formatted in.
         */
        public static String shortLink() {
            return getBaseUrl() + "v1/shortLinks?key=YOUR_API_KEY";
        }

        /**
         * Holds a fully qualified class name as a string. It is non-final, so an assignment
         * elsewhere would change it for all readers.
         */
        public static String NotificationAction = "com.bratatia.droidapp.services.InAppNotificationReceiver";
    }


    /**
     * Package-private, so only code in this package can read these two names and the fixed source
     * value.
     */
    static final String VERSION_CODE = "VersionCode";
    static final String SRC = "Src";
    static final String SRC_VALUE = "DROID";


    /******* For Shared Preferences *************/
    public static final String sKEY_IS_FIRST_LAUNCH = "isFirstLaunch";
    /**
     * Non-final, like sKEY_IS_FIRST_TIME_SUBSCRIBE, sKEY_APP_LATEST_VERSION and
     * sKEY_APP_UPDATE_IGNORE_COUNT. Reassigning any of them points later reads and writes at a
     * different stored entry.
     */
    public static String sKEY_IS_FIRST_LAUNCH_GUIDE = "isfirstLaunchGuide";
    public static String sKEY_IS_FIRST_TIME_SUBSCRIBE = "isFirstTimeSubscribe";
    public static String sKEY_APP_LATEST_VERSION = "appLatestVersion";
    public static final String sKEY_IS_FEDD_TOOLTIP = "isfeedTooltip";
    public static final String sKEY_IS_HOME_TOOLTIP = "isHomeTooltip";
    public static final String sKEY_IS_LEADERBOARD_TOOLTIP = "isLeaderboardTooltip";
    public static final String sKEY_IS_FEED_IMAGE_TOOLTIP = "isFeedImageTooltip";
    public static final String sKEY_IS_UPLOAD_TOOLTIP = "isUploadTooltip";
    public static final String sKEY_IS_SWITCH_PROFILE_TOOLTIP = "isSwitchProfileTooltip";

    // User upload details
    public static final String sKEY_UPLOAD_CATEGORY = "uploadCategory";
    public static final String sKEY_UPLOAD_TITLE= "uploadTitle";
    public static final String sKEY_UPLOAD_DES= "uploadDes";
    public static final String sKEY_UPLOAD_CATEGORY_ID= "uploadCategoryId";

    public static final String sKEY_SELECTED_CLASS= "selectedClass";
    public static final String sKEY_SELECTED_SECTION= "selectedSection";
    public static final String sKEY_SCHOOL_SECTIONS= "schoolSections";

    //Upload count
    public static final String sKEY_UPLOAD_COUNT = "uploadCount";

    //In app notifications
    public static final String sKEY_SHOW_NOTIFICATION_TIME = "showNotificationTime";
    public static final String sKEY_SEND_FCM_TOKEN_ONCE = "sendFCMTokenOnce"; // for sending fcm token to server once

    //App update
    public static String sKEY_APP_UPDATE_IGNORE_COUNT = "appIgnoreCount";
    public static final String sKEY_IS_APP_UPDATE_NOTI_SET = "isAppUpdateNotiSet";

    // in app Notifications
    public static final String sKEY_NOT_UPLOADING_FORM_5_DAYS = "notUploadingForm5Days";
    /**
     * The 5, 10 and 20 day keys are separate entries, so each is read and written independently of
     * the others.
     */
    public static final String sKEY_NOT_UPLOADING_FORM_10_DAYS = "notUploadingForm10Days";
    public static final String sKEY_NOT_UPLOADING_FORM_20_DAYS = "notUploadingForm20Days";
    public static final String sKEY_SHOW_RATE_US_POPUP = "showRateUsPopup";

    //track App open count
    public static final String sKEY_OPEN_APP_TIME = "appOpenTime";
    public static final String sKEY_OPEN_APP_COUNT = "appOpenCount";

    //new user keys
    public static final String sKEY_IS_NEW_USER = "isNewUser";
    public static final String sKEY_IS_ACCOUNT_CREATED="isAccountCreated";

    //Invite PopUp percentage keys
    public static final String sKEY_SHOW_INVITE_POPUP_TIME = "isShowInvitePopupTime";
    public static final String sKEY_IS_INVITE_POPUP_SHOWN = "isInvitePopupShown";
    public static final String sKEY_IS_FIRST_TIME_INVITE_POPUP = "isFirstTimeInvitePopup";
    public static final String sKey_Set_Invite_Initial_Time = "setInviteInitialTime";
    public static final String sKEY_INVITE_POPUP_MSG = "invitePopupMsg";
    public static final String sKEY_INVITE_MSG = "inviteMsg";

    public static final String sKEY_INVITE_CODE = "inviteCode";
    public static final String sKEY_INVITE_URL = "inviteUrl";
    public static final String sKEY_SHOW_USE_INVITE_ONE_TIME = "showUseIntviteOneTime";

    public static final String sKEY_HAVE_INVITE_CODE = "isHaveInviteCode";

    //Popoup share keys
    public static final String sKEY_IS_POPUPSHARE_SHOWN = "isPopupshareShown";

    public static final String sKEY_IS_FIRST_TIME_POPUPSHARE = "isFirstTimePopupshare";
    public static final String sKEY_IS_SHOW_POPUPSHARE_TIME = "showPopupshareTime";

    public static final String sKEY_IS_INAPP_NOTIFICATION_ACTIVATED = "isInAppNotificationActivated";
    public static final String sKEY_FIRST_TIME_FOR_FIVE_DAY = "isFirstTimeUploadFiveDay";

    //for awareness popup
    public static final String sKEY_IS_AUTO_SHARE_OFF_DIALOG_SHOW = "isAutoShareOffDialogShow";

    //for storeTime for shuffling
    public static final String sKEY_STORE_TIME_FOR_SHUFFLING = "storeTimeForShuffling";
    public static final String sKEY_IS_SHUFFLING_TIME_STORED = "isShufflingTimeStored";

    //Track last fragment position
    public static final String sKEY_LAST_FRAGMENT_POSITION = "lastFragmentPosition";
    /**
     * A distinct key pair from the shuffling pair above, so the two stored times and their flags
     * are tracked independently.
     */
    public static final String sKEY_STORE_TIME_FOR_CLEAR_DB = "storeTimeForClearDB";
    public static final String sKEY_IS_TIME_STORED = "isTimeStored";

    //permission
    public static final String sKEY_IS_LOCATION_UPDATED= "isLocationUpdated";
    public static final String sKEY_LOCATION_PERMISSION_IGNORE_COUNT = "locationPermissionIgnoreCount";
    public static final String sKEY_LOCATION_PERMISSION_IGNORE_TIME = "locationPermissionIgnoreTime";

    //Keys for invite popup bases on conditions
    public static final String sKEY_IS_NEW_USER2 = "isNewUser2";
    public static final String sKEY_FIRST_TIME_FOR_FIVE_DAY2 = "isFirstTimeUploadFiveDay2";
    public static final String sKEY_OPEN_APP_COUNT2 = "appOpenCount2";
    public static final String sKEY_IS_INAPP_NOTIFICATION_ACTIVATED2 = "isInAppNotificationActivated2";

}
