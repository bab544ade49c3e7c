package jp.co.prinenex.msgnotifypro.service;

import android.service.notification.NotificationListenerService;

/**
 * The notification listener. MainActivity and SettingFragment look it up by class name among the
 * running services.
 */
public class MsgNotifyService extends NotificationListenerService {
}
