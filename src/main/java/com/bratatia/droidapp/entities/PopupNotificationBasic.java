/*
 * Holds one content string, which NotificationResult fills by parsing its popupNotification JSON
 * under the key content.
 */
package com.bratatia.droidapp.entities;

public class PopupNotificationBasic {
    String content;
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
