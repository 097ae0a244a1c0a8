/* Stand-in for JPush's NotificationMessage (not served): the tapped notification; extras are JSON. */
package cn.jpush.android.api;

public class NotificationMessage {
    public String notificationTitle;
    public String notificationContent;
    public String notificationExtras;
}
