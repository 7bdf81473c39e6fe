/*
 * Registers the app's notification channels once. The first access to
 * ChannelManagerHolder.INSTANCE runs the private constructor. On Android 8.0 and later that
 * constructor creates an "other" channel at minimum importance without badges and a "system"
 * channel at high importance with badges. MemStore.app must already be set when that first access
 * happens, because createChannel asks it for the notification service.
 */
package app.capture;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import app.datasource.MemStore;

/**
 *   Android 通道创建  组件
 */
public class ChannelManager2 {
    private ChannelManager2() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // 通知提醒程度: 等级1 无提醒声音
            createChannel("other", "其他消息", NotificationManager.IMPORTANCE_MIN, false);
            // 等级4 系统通知消息 角标： true
            createChannel("system", "系统通知", NotificationManager.IMPORTANCE_HIGH, true);
        }
    }

    /**
     * 声明类的单例
     */
    public static class ChannelManagerHolder {
        public final static ChannelManager2 INSTANCE = new ChannelManager2();
    }

    /**
     * 创建并注册通知通道
     */
    @TargetApi(Build.VERSION_CODES.O)
    public final void createChannel(String channelID, String channelName, int importance, boolean showBade) {
        NotificationChannel notificationChannel = new NotificationChannel(channelID, channelName, importance);
        notificationChannel.setShowBadge(showBade);
        // 发送通知 系统管理器
        NotificationManager notificationManager = (NotificationManager) MemStore.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // If the system returns no NotificationManager, the channel is left unregistered without
        // any error.
        if (notificationManager != null) {
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }
}
