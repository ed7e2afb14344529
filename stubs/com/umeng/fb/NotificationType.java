// Stand-in for the old Umeng feedback SDK (com.umeng.fb.NotificationType): how a new reply is
// announced.
package com.umeng.fb;

public enum NotificationType {
    AlertDialog,
    NotificationBar
}
