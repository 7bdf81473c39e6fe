/*
 * Handles clicks in WindowToolActivity, choosing by `kind` and casting `target` to that activity.
 * Kind 0 toggles VPN notifications or asks for notification access, kind 1 checks battery
 * optimization, kind 2 opens the clean whitelist, kind 3 stops floating recording, kind 4 logs
 * recording stats, and kind 5 shows how much was cleaned. State is shared through the activity's
 * getters and setters, MemStore, VpnManager and the controller holder's service. Dialogs go
 * through StylishDialog with fixed type numbers and tags.
 */
package unnamed;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.miderex.gamebooster.datasource.proto.AppProto;
import com.miderex.gamebooster.datasource.proto.RegionItemProto;
import com.miderex.gamebooster.settings.activity.CleanWhitelistActivity;
import com.miderex.gamebooster.windowtools.WindowToolActivity;
import com.miderex.gamebooster.windowtools.service.MediaProjectionService;
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R;

import java.util.Objects;

import app.datasource.MemStore;
import app.datasource.DeviceParams;
import app.firebase.FirebaseRepository;
import app.disconnect.BoostRecord;
import app.recording.ui.BatteryOptimizationRequest;
import app.recording.ui.OpenNotificationSettingsAction;
import app.floatwindow.FloatBubble;
import app.floatwindow.FloatVideoWindow;
import app.capture.ScreenCaptureController;
import app.dialog.stylish.StylishDialog;
import app.vpn.control.VpnManager;

public final class WindowToolClickHandler implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public WindowToolClickHandler(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                // Only a connected VPN lets the switch flip; otherwise the user is pointed at the
                // notification settings dialog.
                if (((WindowToolActivity) this.target).getVpnConnected()) {
                    Boolean bool = ((WindowToolActivity) this.target).getVpnRunningOverride();
                    ((WindowToolActivity) this.target).setVpnRunningOverride(Boolean.valueOf(!bool.booleanValue()));
                    MemStore memStore = MemStore.INSTANCE;
                    Boolean bool2 = ((WindowToolActivity) this.target).getVpnRunningOverride();
                    memStore.setNotificationEnabled(bool2.booleanValue());
                    VpnManager vpnManager = VpnManager.INSTANCE;
                    Boolean bool3 = ((WindowToolActivity) this.target).getVpnRunningOverride();
                    // A null override counts as enabled when passed to VpnManager.
                    vpnManager.setNotificationEnabled(bool3 != null ? bool3.booleanValue() : true);
                    Boolean bool4 = ((WindowToolActivity) this.target).getVpnRunningOverride();
                    // The event reports state 1 when notifications are now on and 2 when they are
                    // now off.
                    int state = !bool4.booleanValue() ? 2 : 1;
                    Bundle bundle = new Bundle();
                    bundle.putInt("source", 2);
                    bundle.putInt("state", state);
                    String tag = FirebaseRepository.Companion.getTAG();
                    FirebaseAnalytics analytics = FirebaseRepository.Companion.getInstance().getAnalytics();
                    if (analytics != null) {
                        analytics.logEvent("setting_notice", bundle);
                    }
                    ((WindowToolActivity) this.target).updateNotificationSwitch();
                } else if (!((WindowToolActivity) this.target).isFinishing()) {
                    StylishDialog.Companion companion = StylishDialog.Companion;
                    FragmentManager manager = ((WindowToolActivity) this.target).getSupportFragmentManager();
                    OpenNotificationSettingsAction openNotificationSettingsAction = new OpenNotificationSettingsAction((WindowToolActivity) this.target);
                    // The dialog is created and shown only when dismissOtherDialogs returns false
                    // for the "StylishDialog13" tag.
                    if (!companion.dismissOtherDialogs(manager, "StylishDialog13")) {
                        StylishDialog stylishDialog = new StylishDialog();
                        stylishDialog.setType(13);
                        // OpenNotificationSettingsAction, holding the activity, is run by the
                        // dialog's primary button.
                        stylishDialog.setPrimaryCallback(openNotificationSettingsAction);
                        stylishDialog.show(manager, "StylishDialog13");
                        return;
                    }
                    return;
                }
                return;
            case 1:
                WindowToolActivity windowToolActivity = (WindowToolActivity) this.target;
                int requestCode = WindowToolActivity.DEFAULT_REQUEST_CODE;
                Objects.requireNonNull(windowToolActivity);
                // Battery optimization exemptions exist from API 23, so older releases do nothing
                // on this click.
                if (Build.VERSION.SDK_INT >= 23) {
                    try {
                        Object systemService = windowToolActivity.getSystemService("power");
                        // A system service that is not a PowerManager is treated as null, and the
                        // click does nothing.
                        PowerManager powerManager = (PowerManager) (systemService instanceof PowerManager ? systemService : null);
                        if (powerManager != null) {
                            if (powerManager.isIgnoringBatteryOptimizations(windowToolActivity.getPackageName())) {
                                // Show the toast at most once every two seconds
                                long currentTimeMillis = System.currentTimeMillis();
                                // `lastTime` changes only when a toast is shown, so the gap counts
                                // from the last toast: after one at 1000 ms, a click at 2500 ms
                                // (gap 1500) shows none and a click at 3100 ms (gap 2100) does.
                                if (currentTimeMillis - windowToolActivity.getLastTime() > 2000) {
                                    Toast.makeText(windowToolActivity, R.string.battery_optimization_toast, 0).show();
                                    windowToolActivity.setLastTime(currentTimeMillis);
                                }
                                Bundle batteryBundle = new Bundle();
                                // The event is logged on every click while the app is exempt, even
                                // when the toast is held back.
                                batteryBundle.putInt("state", 1);
                                String tag3 = FirebaseRepository.Companion.getTAG();
                                FirebaseAnalytics analytics3 = FirebaseRepository.Companion.getInstance().getAnalytics();
                                if (analytics3 != null) {
                                    analytics3.logEvent("setting_battery", batteryBundle);
                                }
                            } else if (!windowToolActivity.isFinishing()) {
                                StylishDialog.Companion companion2 = StylishDialog.Companion;
                                FragmentManager manager2 = windowToolActivity.getSupportFragmentManager();
                                BatteryOptimizationRequest batteryOptimizationRequest = new BatteryOptimizationRequest(windowToolActivity);
                                // Dialog type 14 uses the tag "StylishDialog114", and its primary
                                // button runs BatteryOptimizationRequest for this activity.
                                if (!companion2.dismissOtherDialogs(manager2, "StylishDialog114")) {
                                    StylishDialog batteryDialog = new StylishDialog();
                                    batteryDialog.setType(14);
                                    batteryDialog.setPrimaryCallback(batteryOptimizationRequest);
                                    batteryDialog.show(manager2, "StylishDialog114");
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
                return;
            case 2:
                ((WindowToolActivity) this.target).startActivity(new Intent((WindowToolActivity) this.target, CleanWhitelistActivity.class));
                return;
            case 3:
                FloatVideoWindow floatVideoWindow = ((WindowToolActivity) this.target).getTubeController();
                if (floatVideoWindow != null) {
                    // The floating video window is dismissed first, then the floating bubble's
                    // view is shown again, and recording stops last.
                    floatVideoWindow.dismiss();
                }
                FloatBubble floatBubble = ((WindowToolActivity) this.target).getFloatWindow();
                if (!(floatBubble == null || floatBubble.floatView == null)) {
                    floatBubble.floatView.setVisibility(0);
                }
                Objects.requireNonNull((WindowToolActivity) this.target);
                // The capture service is read from the shared holder; when none is set there is no
                // recording to stop.
                MediaProjectionService service = ScreenCaptureController.ControllerHolder.INSTANCE.service;
                if (service != null) {
                    service.stopRecording();
                    return;
                }
                return;
            case 4:
                FloatVideoWindow floatVideoWindow2 = ((WindowToolActivity) this.target).getTubeController();
                // The duration is the floating window's elapsed time in milliseconds when the
                // click happens.
                long duration = floatVideoWindow2.elapsedMillis;
                MemStore memStore2 = MemStore.INSTANCE;
                AppProto proto = memStore2.getAppData().getValue();
                String name = proto != null ? proto.getName() : null;
                // Missing app data or name falls back to an empty string, so the bundle never
                // receives null.
                if (name == null) {
                    name = "";
                }
                AppProto proto2 = memStore2.getAppData().getValue();
                String packageName = proto2 != null ? proto2.getPackageName() : null;
                // Without a selected app's package name, the booster's own package name is logged.
                String packageName2 = packageName == null ? memStore2.getContext().getPackageName() : packageName;
                BoostRecord boostRecord = BoostRecord.instance;
                RegionItemProto regionItemProto = BoostRecord.instance.selectedRegion;
                // The city comes from the region selected in BoostRecord, and is empty when none
                // is selected.
                String city = regionItemProto != null ? regionItemProto.getCity() : null;
                if (city == null) {
                    city = "";
                }
                Bundle bundle2 = new Bundle();
                bundle2.putLong("duration", duration);
                bundle2.putString("name", name);
                bundle2.putString("packageName", packageName2);
                bundle2.putString("city", city);
                bundle2.putString("mcc", DeviceParams.INSTANCE.getMcc());
                String tag2 = FirebaseRepository.Companion.getTAG();
                FirebaseAnalytics analytics2 = FirebaseRepository.Companion.getInstance().getAnalytics();
                if (analytics2 != null) {
                    analytics2.logEvent("float_recored_stop", bundle2);
                    return;
                }
                return;
            case 5:
                // The message joins the last action's value, a space and the mb_cleaned string, so
                // 120 gives "120 " followed by that text.
                StringBuilder builder = new StringBuilder();
                builder.append(((WindowToolActivity) this.target).getLastAction());
                builder.append(' ');
                builder.append(((WindowToolActivity) this.target).getString(R.string.mb_cleaned));
                String message = builder.toString();
                // Zero or a negative value shows no toast.
                if (((WindowToolActivity) this.target).getLastAction() > 0) {
                    Toast.makeText((WindowToolActivity) this.target, message, 0).show();
                    return;
                }
                return;
            default:
                throw null;
        }
    }
}
