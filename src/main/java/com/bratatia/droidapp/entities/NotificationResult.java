/*
 * Models one notification read from JSON, holding localized message and title maps plus two
 * embedded JSON strings that are parsed on demand. The map setters copy each map's en_IN entry
 * into notificationMsg and notificationTitle, and the matching getters copy it again on every
 * read. getContentBasicData and getPopupNotificationData each build a new Gson and parse
 * activityOnContent or popupNotification on every call, without caching.
 */
package com.bratatia.droidapp.entities;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class NotificationResult {

    /**
     * Gson maps these constants by name, so the JSON text must match case exactly, such as Follow;
     * a name that matches no constant deserializes to null.
     */
    public enum NotificationType
    {
        Follow,Star,Comment,InApp,Notification,PopUp
    }

    @SerializedName("id")
    private Long id;
    /**
     * Fields without SerializedName, such as this one and isRead or popupNotification, are read by
     * Gson from keys spelled exactly like the field.
     */
    private NotificationType notificationType;
    /**
     * Filled from the JSON key lastNotified, not from a key named creationTime.
     */
    @SerializedName("lastNotified")
    private Long creationTime;
    private boolean isRead;
    private String activityOnContent;
    private String byPrincipals;
    @SerializedName("message")
    private Map<String, String> message;
    @SerializedName("title")
    private Map<String, String> title;
    private String notificationMsg;         // message in the "en_IN" language
    private String notificationTitle;       // title in the "en_IN" language
    private String popupNotification;
    @SerializedName("imageUrl")
    private String imageUrl;
    /**
     * Primitive, so it is false until it is set or read from an isPopUpSeen key.
     */
    private boolean isPopUpSeen;

    /**
     * Filled from the JSON key showOnTapUrl.
     */
    @SerializedName("showOnTapUrl")
    private String showOnTap;

    public NotificationResult() {
    }

    /**
     * Leaves id null, unlike the seven-argument constructor below; message, title and both popup
     * fields stay null with either constructor.
     */
    public NotificationResult(NotificationType notificationType, Long creationTime, boolean isRead, String activityOnContent, String byPrincipals,String showOnTap) {
        this.notificationType = notificationType;
        this.creationTime = creationTime;
        this.isRead = isRead;
        this.activityOnContent = activityOnContent;
        this.byPrincipals = byPrincipals;
        this.showOnTap=showOnTap;
    }

    public NotificationResult(Long id, NotificationType notificationType, Long creationTime, boolean isRead, String activityOnContent, String byPrincipals,String showOnTap) {
        this.id = id;
        this.notificationType = notificationType;
        this.creationTime = creationTime;
        this.isRead = isRead;
        this.activityOnContent = activityOnContent;
        this.byPrincipals = byPrincipals;
        this.showOnTap=showOnTap;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public NotificationType getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(NotificationType notificationType) {
        this.notificationType = notificationType;
    }

    public Long getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(Long creationTime) {
        this.creationTime = creationTime;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public String getActivityOnContent() {
        return activityOnContent;
    }

    public void setActivityOnContent(String activityOnContent) {
        this.activityOnContent = activityOnContent;
    }

    public String getByPrincipals() {
        return byPrincipals;
    }

    public void setByPrincipals(String byPrincipals) {
        this.byPrincipals = byPrincipals;
    }

    /**
     * Gson sets message by reflection without calling setMessage, so the en_IN value is copied
     * here on each read. The copy overwrites any value passed to setNotificationMsg: with message
     * {"en_IN":"Hi"} and setNotificationMsg("X"), this returns Hi. With a null map or no en_IN
     * key, the stored field is returned unchanged.
     */
    public String getNotificationMsg()
    {
        if(message!=null)
            if(message.containsKey("en_IN"))
                notificationMsg=message.get("en_IN");
        return notificationMsg;
    }

    public void setNotificationMsg(String notificationMsg)
    {
        this.notificationMsg=notificationMsg;
    }

    /**
     * Follows the same rule as getNotificationMsg, applied to the title map and notificationTitle.
     */
    public String getNotificationTitle()
    {
        if(title!=null)
            if(title.containsKey("en_IN"))
                notificationTitle=title.get("en_IN");
        return notificationTitle;
    }

    public void setNotificationTitle(String notificationTitle)
    {
        this.notificationTitle=notificationTitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Map<String, String> getTitle() {
        return title;
    }

    /**
     * Copies the en_IN title straight away, so notificationTitle is current even before
     * getNotificationTitle runs; a null map or a missing key keeps the old value.
     */
    public void setTitle(Map<String, String> title) {
        this.title = title;
        if(this.title!=null)
            if(this.title.containsKey("en_IN"))
                notificationTitle=this.title.get("en_IN");
    }

    public Map<String, String> getMessage() {
        return message;
    }

    /**
     * Copies the en_IN message at once, under the same rules as setTitle.
     */
    public void setMessage(Map<String, String> message) {
        this.message = message;
        if(this.message!=null)
            if(this.message.containsKey("en_IN"))
                notificationMsg=this.message.get("en_IN");
    }

    /**
     * Parses activityOnContent on every call. Returns null when the string is null and throws
     * JsonSyntaxException when it is not valid JSON.
     */
    public ContentBasic getContentBasicData()
    {
        return new Gson().fromJson(this.activityOnContent,ContentBasic.class);
    }

    public String getPopupNotification() {
        return popupNotification;
    }
    /**
     * Parses popupNotification the same way getContentBasicData parses its string; the raw text is
     * still available from getPopupNotification.
     */
    public PopupNotificationBasic getPopupNotificationData()
    {
        return new Gson().fromJson(this.popupNotification,PopupNotificationBasic.class);
    }
    public void setPopupNotification(String popupNotification)
    {
        this.popupNotification = popupNotification;
    }

    public boolean isPopUpSeen() {
        return isPopUpSeen;
    }

    public void setPopUpSeen(boolean popUpSeen) {
        isPopUpSeen = popUpSeen;
    }

    public String getShowOnTap() {
        return showOnTap;
    }

    public void setShowOnTap(String showOnTap) {
        this.showOnTap = showOnTap;
    }
}
