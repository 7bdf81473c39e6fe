/*
 * Dispatches taps on the home screen to one of six behaviours, chosen by the action code fixed at
 * construction. host is cast to HomeFragment to reach its view model, views and activity starting.
 * Most branches first read BoosterManager's shared isConnecting and isStarted flags to decide
 * between refusing the tap with a toast and carrying it out. They log a Firebase Analytics event
 * only when analytics is available. Toasts share one job in ToastJobHolder, so a new toast starts
 * only when the previous toast coroutine is no longer active. The launch and boost branches fall
 * back to this app's own package name when no game package is known.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.miderex.gamebooster.belvovel.BelvoVelActivity;
import com.miderex.gamebooster.datasource.proto.AppProto;
import com.miderex.gamebooster.datasource.proto.RegionItemProto;
import com.miderex.gamebooster.library.activity.GamesActivity;
import com.miderex.gamebooster.windowtools.RecordingVideoActivity;
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R;

import java.util.Objects;

import app.booster.BoosterManager;
import app.datasource.DeviceParams;
import app.datasource.MemStore;
import app.firebase.FirebaseRepository;
import app.games.apps.PackageChangeReceiver;
import app.datasource.flows.SetLastPlayGameKt;
import app.home.fragment.HomeFragment;
import app.home.anim.ShowToastCoroutineKt;
import app.home.anim.ToastJobHolder;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.Job;

public final class HomeActionClickListener implements View.OnClickListener {
    /**
     * Fixed per listener and picks one case in onClick. Any value outside 0 to 5 crashes.
     */
    public final int action;
    public final Object host;

    @Override
    public final void onClick(View view) {
        DeviceParams deviceParams = DeviceParams.INSTANCE;
        GlobalScope globalScope = GlobalScope.INSTANCE;
        // 0: global switch, 1: booster mode, 2: recording, 3: launch game, 4: boost, 5: add game
        switch (this.action) {
            // While connecting or while the booster runs, the switch is forced back to match the
            // current mode and a toast explains why. The mode only changes when the booster is
            // idle.
            case 0: {
                int n;
                // isConnecting is checked before isStarted, so a connecting booster always gets
                // the wait message below.
                if (!BoosterManager.Companion.getInstance().isConnecting()) {
                    if (BoosterManager.Companion.getInstance().isStarted()) {
                        // n is 1 when connection mode is 0 and 0 otherwise. The switch ends up
                        // checked exactly when the mode is 0, which undoes the user's toggle.
                        n = (((HomeFragment)this.host).getViewModel().getConnectionMode() == 0 ? 1 : 0);
                        SwitchCompat switchCompat = (SwitchCompat)((HomeFragment)this.host).requireView().findViewById(R.id.global_switch);
                        switchCompat.setChecked(n != 0);
                        // Mode 0 (n = 1) asks the user to stop the connection; any other mode asks
                        // the user to stop boosting.
                        if (n != 0) {
                            Context context = ((HomeFragment)this.host).requireContext();
                            Job job = ToastJobHolder.INSTANCE.getJob();
                            // A toast starts only if no earlier toast job is active, so repeated
                            // taps do not stack messages. The new job is stored back for the next
                            // check.
                            if (job == null || !job.isActive()) {
                                Dispatchers dispatchers = Dispatchers.INSTANCE;
                                // The coroutine runs on the main dispatcher in GlobalScope, so it
                                // is not tied to the fragment's lifetime. The context was taken
                                // from requireContext, which throws if the fragment is detached.
                                ToastJobHolder.INSTANCE.setJob(BuildersKt.launch(globalScope, Dispatchers.getMain(), CoroutineStart.DEFAULT, (scope, cont) -> ShowToastCoroutineKt.showToastCoroutine(context, "Please stop the connection first.", cont)));
                            }
                        } else {
                            Context context = ((HomeFragment)this.host).requireContext();
                            Job job = ToastJobHolder.INSTANCE.getJob();
                            if (job == null || !job.isActive()) {
                                Dispatchers dispatchers = Dispatchers.INSTANCE;
                                ToastJobHolder.INSTANCE.setJob(BuildersKt.launch(globalScope, Dispatchers.getMain(), CoroutineStart.DEFAULT, (scope, cont) -> ShowToastCoroutineKt.showToastCoroutine(context, "Please stop the boosting first.", cont)));
                            }
                        }
                    } else {
                        // home_local is logged with no parameters before the mode changes.
                        FirebaseAnalytics firebaseAnalytics = FirebaseRepository.Companion.getInstance().getAnalytics();
                        if (firebaseAnalytics != null) {
                            firebaseAnalytics.logEvent("home_local", null);
                        }
                        // setRegion receives the flipped mode. For example, connection mode 0
                        // gives setRegion(1), and mode 1 or any other value gives setRegion(0).
                        n = ((HomeFragment)this.host).getViewModel().getConnectionMode() == 0 ? 1 : 0;
                        ((HomeFragment)this.host).getViewModel().setRegion(n);
                    }
                    return;
                }
                // Reached only while connecting: the switch is reset in the same way and a wait
                // toast is shown.
                n = ((HomeFragment)this.host).getViewModel().getConnectionMode() == 0 ? 1 : 0;
                SwitchCompat switchCompat = (SwitchCompat)((HomeFragment)this.host).requireView().findViewById(R.id.global_switch);
                switchCompat.setChecked(n != 0);
                Context context = ((HomeFragment)this.host).requireContext();
                Job job = ToastJobHolder.INSTANCE.getJob();
                // An active toast job means a message is already showing, so the tap ends here
                // without a second one.
                if (job != null && job.isActive()) return;
                {
                    Dispatchers dispatchers = Dispatchers.INSTANCE;
                    ToastJobHolder.INSTANCE.setJob(BuildersKt.launch(globalScope, Dispatchers.getMain(), CoroutineStart.DEFAULT, (scope, cont) -> ShowToastCoroutineKt.showToastCoroutine(context, "Please wait until the process finished.", cont)));
                    return;
                }
            }
            // While connecting, the tap is refused with a toast. Otherwise it logs home_swtich
            // with source 1 if the booster is running and 2 if not, then opens BelvoVelActivity
            // through the fragment's result launcher.
            case 1: {
                if (BoosterManager.Companion.getInstance().isConnecting()) {
                    Context context = ((HomeFragment)this.host).requireContext();
                    Job job = ToastJobHolder.INSTANCE.getJob();
                    if (job == null || !job.isActive()) {
                        Dispatchers dispatchers = Dispatchers.INSTANCE;
                        ToastJobHolder.INSTANCE.setJob(BuildersKt.launch(globalScope, Dispatchers.getMain(), CoroutineStart.DEFAULT, (scope, cont) -> ShowToastCoroutineKt.showToastCoroutine(context, "Please wait until the process finished.", cont)));
                    }
                } else {
                    if (BoosterManager.Companion.getInstance().isStarted()) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("source", 1);
                        FirebaseAnalytics firebaseAnalytics = FirebaseRepository.Companion.getInstance().getAnalytics();
                        if (firebaseAnalytics != null) {
                            firebaseAnalytics.logEvent("home_swtich", bundle);
                        }
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putInt("source", 2);
                        FirebaseAnalytics firebaseAnalytics = FirebaseRepository.Companion.getInstance().getAnalytics();
                        if (firebaseAnalytics != null) {
                            firebaseAnalytics.logEvent("home_swtich", bundle);
                        }
                    }
                    ActivityResultLauncher<Intent> activityLauncher = ((HomeFragment)this.host).getActivityLauncher();
                    // If the fragment has no launcher, the event is still logged but no activity
                    // opens.
                    if (activityLauncher != null) {
                        activityLauncher.launch(new Intent(((HomeFragment)this.host).getContext(), BelvoVelActivity.class), null);
                    }
                }
                return;
            }
            // Recording is never blocked. Source is 2 when the booster is running and 1 otherwise,
            // the reverse of the numbering used for home_swtich.
            case 2: {
                if (BoosterManager.Companion.getInstance().isStarted()) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("source", 2);
                    FirebaseAnalytics firebaseAnalytics = FirebaseRepository.Companion.getInstance().getAnalytics();
                    if (firebaseAnalytics != null) {
                        firebaseAnalytics.logEvent("home_record", bundle);
                    }
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("source", 1);
                    FirebaseAnalytics firebaseAnalytics = FirebaseRepository.Companion.getInstance().getAnalytics();
                    if (firebaseAnalytics != null) {
                        firebaseAnalytics.logEvent("home_record", bundle);
                    }
                }
                Intent intent = new Intent(((HomeFragment)this.host).requireContext(), RecordingVideoActivity.class);
                ((HomeFragment)this.host).startActivity(intent);
                return;
            }
            case 3: {
                // packageName and launchPackage are worked out the same way from the selected
                // game. With no selected game both become this app's own package, so the package
                // manager is asked for this app's launch intent.
                AppProto appProto = ((HomeFragment)this.host).getViewModel().getSelectedGame().getValue();
                String packageName;
                if (appProto == null || (packageName = appProto.getPackageName()) == null) {
                    packageName = MemStore.INSTANCE.getContext().getPackageName();
                }
                PackageChangeReceiver packageChangeReceiver = (PackageChangeReceiver)PackageChangeReceiver.Companion.getLazyInstance().getValue();
                AppProto launchProto = ((HomeFragment)this.host).getViewModel().getSelectedGame().getValue();
                String launchPackage;
                if (launchProto == null || (launchPackage = launchProto.getPackageName()) == null) {
                    launchPackage = MemStore.INSTANCE.getContext().getPackageName();
                }
                // Throws NullPointerException if the lazy instance yields null; nothing else is
                // done with the receiver here.
                Objects.requireNonNull(packageChangeReceiver);
                MemStore store = MemStore.INSTANCE;
                Intent launchIntent = ((PackageManager)MemStore.INSTANCE.getContext().getPackageManager()).getLaunchIntentForPackage(launchPackage);
                // getLaunchIntentForPackage returns null for a package with no launchable
                // activity. In that case nothing is logged, started or saved.
                if (launchIntent == null) return;
                try {
                    AppProto game = ((HomeFragment)this.host).getViewModel().getSelectedGame().getValue();
                    // The analytics event needs a selected game. The startActivity call below runs
                    // even when game is null, as in the self-launch fallback.
                    if (game != null) {
                        String name = game.getName();
                        String gamePackage = game.getPackageName();
                        // city stays empty when no region is selected or the region has no city.
                        String city = "";
                        RegionItemProto regionItemProto = ((HomeFragment)this.host).getViewModel().getSelectedRegion();
                        if (regionItemProto != null) {
                            String regionCity = regionItemProto.getCity();
                            if (regionCity != null) {
                                city = regionCity;
                            }
                        }
                        // The view model's state is logged unchanged as the source value.
                        int source = ((HomeFragment)this.host).getViewModel().getState();
                        Bundle bundle = new Bundle();
                        bundle.putString("name", name);
                        bundle.putString("packageName", gamePackage);
                        bundle.putString("city", city);
                        bundle.putString("mcc", deviceParams.getMcc());
                        bundle.putInt("source", source);
                        FirebaseAnalytics firebaseAnalytics = FirebaseRepository.Companion.getInstance().getAnalytics();
                        if (firebaseAnalytics != null) {
                            firebaseAnalytics.logEvent("home_launch", bundle);
                        }
                    }
                    ((HomeFragment)this.host).startActivity(launchIntent);
                    // remember the launched game in the background
                    final String lastPlayPackage = packageName;
                    // packageName is copied into a final local because it is assigned in two
                    // places, and the lambda can only capture an effectively final variable. The
                    // save runs on MemStore's IO dispatcher in GlobalScope and only after
                    // startActivity returned without throwing.
                    BuildersKt.launch(globalScope, store.getIoDispatcher(), CoroutineStart.DEFAULT, (scope, cont) -> SetLastPlayGameKt.setLastPlayGame(lastPlayPackage, cont));
                    return;
                }
                catch (Exception exception) {
                    // the game could not be started; the click is ignored
                }
                return;
            }
            case 4: {
                // In connection mode 0 the tap logs home_boost_ultra with name, package, city and
                // mcc. Any other mode logs home_boost_standard without city or source.
                if (((HomeFragment)this.host).getViewModel().getConnectionMode() == 0) {
                    RegionItemProto region = ((HomeFragment)this.host).getViewModel().getSelectedRegion();
                    // StringsKt.equals with ignoreCase false compares case-sensitively. A missing
                    // region gives null, which never equals the non-null string resource, so it
                    // falls to source 2.
                    if (StringsKt.equals(region != null ? region.getNation() : null,
                            ((HomeFragment)this.host).getString(R.string.home_auto_select), false)) {
                        // Source 1 marks the auto-select region and source 2 any region picked
                        // explicitly. Otherwise the two bundles are built identically.
                        MemStore store = MemStore.INSTANCE;
                        AppProto appProto = MemStore.INSTANCE.getAppData().getValue();
                        String name;
                        // The name falls back to an empty string and the package to this app's own
                        // package when MemStore has no app data or the field is null.
                        if (appProto == null || (name = appProto.getName()) == null) {
                            name = "";
                        }
                        AppProto appProto2 = MemStore.INSTANCE.getAppData().getValue();
                        String packageName;
                        if (appProto2 == null || (packageName = appProto2.getPackageName()) == null) {
                            packageName = store.getContext().getPackageName();
                        }
                        String city = "";
                        // The region is read again here rather than reusing region, so city is
                        // empty when that read returns null or has no city.
                        RegionItemProto regionItemProto = ((HomeFragment)this.host).getViewModel().getSelectedRegion();
                        if (regionItemProto != null) {
                            String regionCity = regionItemProto.getCity();
                            if (regionCity != null) {
                                city = regionCity;
                            }
                        }
                        Bundle bundle = new Bundle();
                        bundle.putInt("source", 1);
                        bundle.putString("name", name);
                        bundle.putString("packageName", packageName);
                        bundle.putString("city", city);
                        bundle.putString("mcc", deviceParams.getMcc());
                        FirebaseAnalytics firebaseAnalytics = FirebaseRepository.Companion.getInstance().getAnalytics();
                        if (firebaseAnalytics != null) {
                            firebaseAnalytics.logEvent("home_boost_ultra", bundle);
                        }
                    } else {
                        MemStore store = MemStore.INSTANCE;
                        AppProto appProto = MemStore.INSTANCE.getAppData().getValue();
                        String name;
                        if (appProto == null || (name = appProto.getName()) == null) {
                            name = "";
                        }
                        AppProto appProto2 = MemStore.INSTANCE.getAppData().getValue();
                        String packageName;
                        if (appProto2 == null || (packageName = appProto2.getPackageName()) == null) {
                            packageName = store.getContext().getPackageName();
                        }
                        String city = "";
                        RegionItemProto regionItemProto = ((HomeFragment)this.host).getViewModel().getSelectedRegion();
                        if (regionItemProto != null) {
                            String regionCity = regionItemProto.getCity();
                            if (regionCity != null) {
                                city = regionCity;
                            }
                        }
                        Bundle bundle = new Bundle();
                        bundle.putInt("source", 2);
                        bundle.putString("name", name);
                        bundle.putString("packageName", packageName);
                        bundle.putString("city", city);
                        bundle.putString("mcc", deviceParams.getMcc());
                        FirebaseAnalytics firebaseAnalytics = FirebaseRepository.Companion.getInstance().getAnalytics();
                        if (firebaseAnalytics != null) {
                            firebaseAnalytics.logEvent("home_boost_ultra", bundle);
                        }
                    }
                } else {
                    // The standard event carries only name, package and mcc, with the same
                    // fallbacks as above.
                    MemStore store = MemStore.INSTANCE;
                    String name = "";
                    AppProto appProto = MemStore.INSTANCE.getAppData().getValue();
                    if (appProto != null) {
                        String gameName = appProto.getName();
                        if (gameName != null) {
                            name = gameName;
                        }
                    }
                    AppProto appProto2 = MemStore.INSTANCE.getAppData().getValue();
                    String packageName;
                    if (appProto2 == null || (packageName = appProto2.getPackageName()) == null) {
                        packageName = store.getContext().getPackageName();
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("name", name);
                    bundle.putString("packageName", packageName);
                    bundle.putString("mcc", deviceParams.getMcc());
                    FirebaseAnalytics firebaseAnalytics = FirebaseRepository.Companion.getInstance().getAnalytics();
                    if (firebaseAnalytics != null) {
                        firebaseAnalytics.logEvent("home_boost_standard", bundle);
                    }
                }
                // re-selects the current game page without animation
                ViewPager2 viewPager2 = (ViewPager2)((HomeFragment)this.host).requireView().findViewById(R.id.vp_games);
                // Both lookups use the same id, so index 0 is used only if the second lookup
                // returns null after the first found a pager.
                if (viewPager2 != null) {
                    ViewPager2 currentPager = (ViewPager2)((HomeFragment)this.host).requireView().findViewById(R.id.vp_games);
                    viewPager2.setCurrentItem(currentPager != null ? currentPager.getCurrentItem() : 0, false);
                }
                ((HomeFragment)this.host).getViewModel().realBoost();
                return;
            }
            // Nothing is checked first: the tap logs add_game with source 1 and opens
            // GamesActivity.
            case 5: {
                Bundle bundle = new Bundle();
                bundle.putInt("source", 1);
                FirebaseAnalytics firebaseAnalytics = FirebaseRepository.Companion.getInstance().getAnalytics();
                if (firebaseAnalytics != null) {
                    firebaseAnalytics.logEvent("add_game", bundle);
                }
                ((HomeFragment)this.host).startActivity(new Intent(((HomeFragment)this.host).getContext(), GamesActivity.class));
                return;
            }
            default:
                // Any action code outside 0 to 5 raises NullPointerException through throw null.
                throw null;
        }
    }

    /**
     * host is stored untyped and cast to HomeFragment in every branch, so a wrong type only fails
     * when the view is clicked.
     */
    public HomeActionClickListener(int action, Object host) {
        this.action = action;
        this.host = host;
    }
}
