/*
 * Reacts to a change on either of two mode switches by mirroring the other switch, logging taps,
 * and then refusing or committing the change based on the booster's state. BoosterManager is
 * checked in a fixed order: connecting first, then started. Only when neither holds does the
 * activity's view model receive the change through setRegion. While connecting or started, the
 * switches are forced back to the view model's connection mode, and a tap also gets a toast
 * explaining why. All toasts share one job slot in ToastJobHolder and are launched in GlobalScope
 * on the main dispatcher.
 */
package unnamed;

import android.os.Bundle;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.miderex.gamebooster.belvovel.BelvoVelActivity;
import com.miderex.gamebooster.datasource.proto.AppProto;
import com.miderex.gamebooster.datasource.proto.RegionItemProto;
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R;

import app.booster.BoosterManager;
import app.datasource.DeviceParams;
import app.datasource.MemStore;
import app.firebase.FirebaseRepository;
import app.disconnect.BoostRecord;
import app.home.anim.ShowToastCoroutineKt;
import app.home.anim.ToastJobHolder;
import kotlin.Lazy;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.Job;

/**
 * Handles check changes on the two booster-mode switches of a BelvoVelActivity, and owner must
 * be one or the casts fail. Type 1 commits mode 1 and type 0 commits mode 0. Each branch keeps the
 * other switch opposite to the one that changed.
 */
public final class ModeSwitchListener implements CompoundButton.OnCheckedChangeListener {

  /**
   * Selects the branch in onCheckedChanged: 1 uses mode 1, 0 uses mode 0, and any other value ends
   * at the throw null.
   */
  public final int type;
  /**
   * Serves as the root for view lookups and as the toast context, and its view model supplies the
   * selected region and the connection mode.
   */
  public final Object owner;

  public ModeSwitchListener(int i, Object obj) {
    this.type = i;
    this.owner = obj;
  }

  /**
   * Runs on every check change, whether it comes from a touch or from setChecked. isPressed()
   * separates the two, so analytics and toasts follow only a touch, while the mirroring, the state
   * checks and the commit run in both cases.
   */
  @Override // android.widget.CompoundButton.OnCheckedChangeListener
  public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
    // Coroutines launched in GlobalScope are not tied to the activity's lifecycle, so a running
    // toast job is not cancelled when the activity ends.
    GlobalScope scope = GlobalScope.INSTANCE;
    DeviceParams deviceParams = DeviceParams.INSTANCE;
    int i = this.type;
    if (i != 0) {
      if (i == 1) {
        // Mirroring comes first: the ultraMode_switch view gets the opposite of the new state, so
        // checking this switch unchecks that one and vice versa. A null view is skipped.
        SwitchCompat standard_mode_switch = (SwitchCompat) ((BelvoVelActivity) this.owner).findViewById(R.id.ultraMode_switch);
        if (standard_mode_switch != null) {
          standard_mode_switch.setChecked(!isChecked);
        }
        Intrinsics.checkNotNullExpressionValue(compoundButton, "buttonView");
        // isPressed() is true only while the user is touching the button, so a programmatic
        // setChecked records no analytics event.
        if (compoundButton.isPressed()) {
          Lazy boosterLazy = BoosterManager.instanceLazy;
          // The bundle marks the booster state at tap time: source 1 when started, source 2
          // otherwise. All other fields are built the same way in both branches.
          if (BoosterManager.Companion.getInstance().isStarted()) {
            MemStore memStore = MemStore.INSTANCE;
            AppProto currentGame = MemStore.INSTANCE.getAppData().getValue();
            String name;
            // No field is left null: name falls back to an empty string. For example, with no
            // current game in MemStore, name is "" and packageName becomes the package name of
            // MemStore's context.
            if (currentGame == null || (name = currentGame.getName()) == null) {
              name = "";
            }
            AppProto currentGame2 = MemStore.INSTANCE.getAppData().getValue();
            String packageName;
            if (currentGame2 == null || (packageName = currentGame2.getPackageName()) == null) {
              packageName = memStore.getContext().getPackageName();
            }
            Intrinsics.checkNotNullExpressionValue(packageName, "MemStore.currentGame.val…Store.context.packageName");
            RegionItemProto regionItemProto = ((BelvoVelActivity) this.owner).getViewModel().getSelectedRegion();
            String city;
            // A missing selected region, or one without a city, sends city as an empty string.
            if (regionItemProto == null || (city = regionItemProto.getCity()) == null) {
              city = "";
            }
            BoostRecord boostRecord = BoostRecord.instance;
            BoostRecord boostRecord2 = BoostRecord.instance;
            String latency;
            // BoostRecord.instance can be null, and its latency can be null too; either case sends
            // latency as an empty string.
            if (boostRecord2 == null || (latency = boostRecord2.latency) == null) {
              latency = "";
            }
            Intrinsics.checkNotNullParameter(name, "name");
            Intrinsics.checkNotNullParameter(packageName, "packageName");
            Intrinsics.checkNotNullParameter(city, "city");
            Intrinsics.checkNotNullParameter(latency, "latency");
            Bundle bundle = new Bundle();
            bundle.putInt("source", 1);
            bundle.putString("name", name);
            bundle.putString("packageName", packageName);
            bundle.putString("city", city);
            // Only mcc is put in without a fallback here; it is passed through from DeviceParams
            // as is.
            bundle.putString("mcc", deviceParams.getMcc());
            bundle.putString("latency", latency);
            String tag = FirebaseRepository.Companion.getTAG();
            FirebaseAnalytics analytics = FirebaseRepository.Companion.getInstance().getAnalytics();
            // When FirebaseRepository has no analytics instance, the event is silently dropped and
            // nothing else changes.
            if (analytics != null) {
              analytics.logEvent("switch_toast", bundle);
            }
          } else {
            MemStore memStore = MemStore.INSTANCE;
            AppProto currentGame = MemStore.INSTANCE.getAppData().getValue();
            String name;
            if (currentGame == null || (name = currentGame.getName()) == null) {
              name = "";
            }
            AppProto currentGame2 = MemStore.INSTANCE.getAppData().getValue();
            String packageName;
            if (currentGame2 == null || (packageName = currentGame2.getPackageName()) == null) {
              packageName = memStore.getContext().getPackageName();
            }
            Intrinsics.checkNotNullExpressionValue(packageName, "MemStore.currentGame.val…Store.context.packageName");
            RegionItemProto regionItemProto = ((BelvoVelActivity) this.owner).getViewModel().getSelectedRegion();
            String city;
            if (regionItemProto == null || (city = regionItemProto.getCity()) == null) {
              city = "";
            }
            BoostRecord boostRecord = BoostRecord.instance;
            BoostRecord boostRecord2 = BoostRecord.instance;
            String latency;
            if (boostRecord2 == null || (latency = boostRecord2.latency) == null) {
              latency = "";
            }
            Intrinsics.checkNotNullParameter(name, "name");
            Intrinsics.checkNotNullParameter(packageName, "packageName");
            Intrinsics.checkNotNullParameter(city, "city");
            Intrinsics.checkNotNullParameter(latency, "latency");
            Bundle bundle2 = new Bundle();
            bundle2.putInt("source", 2);
            bundle2.putString("name", name);
            bundle2.putString("packageName", packageName);
            bundle2.putString("city", city);
            bundle2.putString("mcc", deviceParams.getMcc());
            bundle2.putString("latency", latency);
            String tag = FirebaseRepository.Companion.getTAG();
            FirebaseAnalytics analytics2 = FirebaseRepository.Companion.getInstance().getAnalytics();
            if (analytics2 != null) {
              analytics2.logEvent("switch_toast", bundle2);
            }
          }
        }
        // These state checks run after the logging and for every change, pressed or not.
        // Connecting takes precedence over started, and only an idle booster lets the change
        // through.
        Lazy boosterLazy2 = BoosterManager.instanceLazy;
        if (BoosterManager.Companion.getInstance().isConnecting()) {
          standard_mode_switch = (SwitchCompat) ((BelvoVelActivity) this.owner).findViewById(R.id.standard_mode_switch);
          if (standard_mode_switch != null) {
            // While connecting, the standard_mode_switch view is forced to the committed mode:
            // checked only when the connection mode is 1. This overrides the mirroring done at the
            // top, so the switches show the mode that is in effect.
            standard_mode_switch.setChecked(((BelvoVelActivity) this.owner).getViewModel().getConnectionMode() == 1);
          }
          // Only a tap gets the wait toast; programmatic changes during connecting pass silently.
          if (compoundButton.isPressed()) {
            BelvoVelActivity belvoVelActivity = (BelvoVelActivity) this.owner;
            Intrinsics.checkNotNullParameter(belvoVelActivity, "context");
            Intrinsics.checkNotNullParameter("Please wait until the process finished.", "text");
            Job job = ToastJobHolder.INSTANCE.getJob();
            // A toast is launched only when no job is stored or it is not active. The new job
            // replaces the stored one, so repeated taps do not pile up toasts.
            if (job == null || !job.isActive()) {
              Dispatchers dispatchers = Dispatchers.INSTANCE;
              ToastJobHolder.INSTANCE.setJob(BuildersKt.launch(scope, Dispatchers.getMain(), CoroutineStart.DEFAULT, (coroutineScope, cont) -> ShowToastCoroutineKt.showToastCoroutine(belvoVelActivity, "Please wait until the process finished.", cont)));
            }
          }
        } else if (BoosterManager.Companion.getInstance().isStarted()) {
          // Mode is read once, before the other switch is updated
          boolean modeSelected = ((BelvoVelActivity) this.owner).getViewModel().getConnectionMode() == 1;
          // Example: with connection mode 1, modeSelected is true, the standard_mode_switch view
          // is checked, and a tap shows "Please stop the connection first.". With mode 0 the view
          // is unchecked and a tap shows "Please stop the boosting first.".
          standard_mode_switch = (SwitchCompat) ((BelvoVelActivity) this.owner).findViewById(R.id.standard_mode_switch);
          if (standard_mode_switch != null) {
            standard_mode_switch.setChecked(modeSelected);
          }
          if (compoundButton.isPressed()) {
            if (modeSelected) {
              BelvoVelActivity belvoVelActivity2 = (BelvoVelActivity) this.owner;
              Intrinsics.checkNotNullParameter(belvoVelActivity2, "context");
              Intrinsics.checkNotNullParameter("Please stop the connection first.", "text");
              Job job2 = ToastJobHolder.INSTANCE.getJob();
              // Same single-slot rule as above: while a toast job is still active, this tap shows
              // nothing new.
              if (job2 == null || !job2.isActive()) {
                Dispatchers dispatchers2 = Dispatchers.INSTANCE;
                ToastJobHolder.INSTANCE.setJob(BuildersKt.launch(scope, Dispatchers.getMain(), CoroutineStart.DEFAULT, (coroutineScope, cont) -> ShowToastCoroutineKt.showToastCoroutine(belvoVelActivity2, "Please stop the connection first.", cont)));
              }
            } else {
              BelvoVelActivity belvoVelActivity3 = (BelvoVelActivity) this.owner;
              Intrinsics.checkNotNullParameter(belvoVelActivity3, "context");
              Intrinsics.checkNotNullParameter("Please stop the boosting first.", "text");
              Job job3 = ToastJobHolder.INSTANCE.getJob();
              if (job3 == null || !job3.isActive()) {
                Dispatchers dispatchers3 = Dispatchers.INSTANCE;
                ToastJobHolder.INSTANCE.setJob(BuildersKt.launch(scope, Dispatchers.getMain(), CoroutineStart.DEFAULT, (coroutineScope, cont) -> ShowToastCoroutineKt.showToastCoroutine(belvoVelActivity3, "Please stop the boosting first.", cont)));
              }
            }
          }
        } else if (isChecked) {
          // The mode is committed only when the booster is idle and this switch turned on; an
          // unchecking change commits nothing. Here home_local is logged with no parameters, then
          // setRegion(1) stores the choice in the view model.
          String tag = FirebaseRepository.Companion.getTAG();
          FirebaseAnalytics analytics3 = FirebaseRepository.Companion.getInstance().getAnalytics();
          if (analytics3 != null) {
            analytics3.logEvent("home_local", null);
          }
          ((BelvoVelActivity) this.owner).getViewModel().setRegion(1);
        }
      } else {
        // Any type other than 0 or 1 throws a NullPointerException here, after no other work has
        // been done.
        throw null;
      }
    } else {
      // Type 0 follows type 1 step for step with the two views swapped: this branch mirrors onto
      // the standard_mode_switch view, later forces the ultraMode_switch view, and tests for mode
      // 0 where type 1 tests for mode 1.
      SwitchCompat standard_mode_switch = (SwitchCompat) ((BelvoVelActivity) this.owner).findViewById(R.id.standard_mode_switch);
      if (standard_mode_switch != null) {
        standard_mode_switch.setChecked(!isChecked);
      }
      Intrinsics.checkNotNullExpressionValue(compoundButton, "buttonView");
      if (compoundButton.isPressed()) {
        Lazy boosterLazy = BoosterManager.instanceLazy;
        // Same bundle as in type 1: source 1 if the booster is started, 2 if not, with the same
        // fallbacks for name, packageName, city and latency.
        if (BoosterManager.Companion.getInstance().isStarted()) {
          MemStore memStore = MemStore.INSTANCE;
          AppProto currentGame = MemStore.INSTANCE.getAppData().getValue();
          String name;
          if (currentGame == null || (name = currentGame.getName()) == null) {
            name = "";
          }
          AppProto currentGame2 = MemStore.INSTANCE.getAppData().getValue();
          String packageName;
          if (currentGame2 == null || (packageName = currentGame2.getPackageName()) == null) {
            packageName = memStore.getContext().getPackageName();
          }
          Intrinsics.checkNotNullExpressionValue(packageName, "MemStore.currentGame.val…Store.context.packageName");
          RegionItemProto regionItemProto = ((BelvoVelActivity) this.owner).getViewModel().getSelectedRegion();
          String city;
          if (regionItemProto == null || (city = regionItemProto.getCity()) == null) {
            city = "";
          }
          BoostRecord boostRecord = BoostRecord.instance;
          BoostRecord boostRecord2 = BoostRecord.instance;
          String latency;
          if (boostRecord2 == null || (latency = boostRecord2.latency) == null) {
            latency = "";
          }
          Intrinsics.checkNotNullParameter(name, "name");
          Intrinsics.checkNotNullParameter(packageName, "packageName");
          Intrinsics.checkNotNullParameter(city, "city");
          Intrinsics.checkNotNullParameter(latency, "latency");
          Bundle bundle3 = new Bundle();
          bundle3.putInt("source", 1);
          bundle3.putString("name", name);
          bundle3.putString("packageName", packageName);
          bundle3.putString("city", city);
          bundle3.putString("mcc", deviceParams.getMcc());
          bundle3.putString("latency", latency);
          String tag = FirebaseRepository.Companion.getTAG();
          FirebaseAnalytics analytics4 = FirebaseRepository.Companion.getInstance().getAnalytics();
          if (analytics4 != null) {
            analytics4.logEvent("switch_toast", bundle3);
          }
        } else {
          MemStore memStore = MemStore.INSTANCE;
          AppProto currentGame = MemStore.INSTANCE.getAppData().getValue();
          String name;
          if (currentGame == null || (name = currentGame.getName()) == null) {
            name = "";
          }
          AppProto currentGame2 = MemStore.INSTANCE.getAppData().getValue();
          String packageName;
          if (currentGame2 == null || (packageName = currentGame2.getPackageName()) == null) {
            packageName = memStore.getContext().getPackageName();
          }
          Intrinsics.checkNotNullExpressionValue(packageName, "MemStore.currentGame.val…Store.context.packageName");
          RegionItemProto regionItemProto = ((BelvoVelActivity) this.owner).getViewModel().getSelectedRegion();
          String city;
          if (regionItemProto == null || (city = regionItemProto.getCity()) == null) {
            city = "";
          }
          BoostRecord boostRecord = BoostRecord.instance;
          BoostRecord boostRecord2 = BoostRecord.instance;
          String latency;
          if (boostRecord2 == null || (latency = boostRecord2.latency) == null) {
            latency = "";
          }
          Intrinsics.checkNotNullParameter(name, "name");
          Intrinsics.checkNotNullParameter(packageName, "packageName");
          Intrinsics.checkNotNullParameter(city, "city");
          Intrinsics.checkNotNullParameter(latency, "latency");
          Bundle bundle4 = new Bundle();
          bundle4.putInt("source", 2);
          bundle4.putString("name", name);
          bundle4.putString("packageName", packageName);
          bundle4.putString("city", city);
          bundle4.putString("mcc", deviceParams.getMcc());
          bundle4.putString("latency", latency);
          String tag = FirebaseRepository.Companion.getTAG();
          FirebaseAnalytics analytics5 = FirebaseRepository.Companion.getInstance().getAnalytics();
          if (analytics5 != null) {
            analytics5.logEvent("switch_toast", bundle4);
          }
        }
      }
      Lazy boosterLazy2 = BoosterManager.instanceLazy;
      // Connecting is checked first here as well, so a tap during connecting gets the wait toast
      // even if the booster also reports started.
      if (BoosterManager.Companion.getInstance().isConnecting()) {
        standard_mode_switch = (SwitchCompat) ((BelvoVelActivity) this.owner).findViewById(R.id.ultraMode_switch);
        if (standard_mode_switch != null) {
          // The ultraMode_switch view is checked only when the connection mode is 0, whatever the
          // user just chose.
          standard_mode_switch.setChecked(((BelvoVelActivity) this.owner).getViewModel().getConnectionMode() == 0);
        }
        if (compoundButton.isPressed()) {
          BelvoVelActivity belvoVelActivity4 = (BelvoVelActivity) this.owner;
          Intrinsics.checkNotNullParameter(belvoVelActivity4, "context");
          Intrinsics.checkNotNullParameter("Please wait until the process finished.", "text");
          Job job4 = ToastJobHolder.INSTANCE.getJob();
          if (job4 == null || !job4.isActive()) {
            Dispatchers dispatchers4 = Dispatchers.INSTANCE;
            ToastJobHolder.INSTANCE.setJob(BuildersKt.launch(scope, Dispatchers.getMain(), CoroutineStart.DEFAULT, (coroutineScope, cont) -> ShowToastCoroutineKt.showToastCoroutine(belvoVelActivity4, "Please wait until the process finished.", cont)));
          }
        }
      } else if (BoosterManager.Companion.getInstance().isStarted()) {
        // Mode is read once, before the other switch is updated
        boolean modeSelected = ((BelvoVelActivity) this.owner).getViewModel().getConnectionMode() == 0;
        // Example: with connection mode 0, the ultraMode_switch view is checked and a tap shows
        // "Please stop the connection first.". With mode 1 it is unchecked and a tap shows "Please
        // stop the boosting first.".
        standard_mode_switch = (SwitchCompat) ((BelvoVelActivity) this.owner).findViewById(R.id.ultraMode_switch);
        if (standard_mode_switch != null) {
          standard_mode_switch.setChecked(modeSelected);
        }
        if (compoundButton.isPressed()) {
          if (modeSelected) {
            BelvoVelActivity belvoVelActivity5 = (BelvoVelActivity) this.owner;
            Intrinsics.checkNotNullParameter(belvoVelActivity5, "context");
            Intrinsics.checkNotNullParameter("Please stop the connection first.", "text");
            Job job5 = ToastJobHolder.INSTANCE.getJob();
            if (job5 == null || !job5.isActive()) {
              Dispatchers dispatchers5 = Dispatchers.INSTANCE;
              ToastJobHolder.INSTANCE.setJob(BuildersKt.launch(scope, Dispatchers.getMain(), CoroutineStart.DEFAULT, (coroutineScope, cont) -> ShowToastCoroutineKt.showToastCoroutine(belvoVelActivity5, "Please stop the connection first.", cont)));
            }
          } else {
            BelvoVelActivity belvoVelActivity6 = (BelvoVelActivity) this.owner;
            Intrinsics.checkNotNullParameter(belvoVelActivity6, "context");
            Intrinsics.checkNotNullParameter("Please stop the boosting first.", "text");
            Job job6 = ToastJobHolder.INSTANCE.getJob();
            if (job6 == null || !job6.isActive()) {
              Dispatchers dispatchers6 = Dispatchers.INSTANCE;
              ToastJobHolder.INSTANCE.setJob(BuildersKt.launch(scope, Dispatchers.getMain(), CoroutineStart.DEFAULT, (coroutineScope, cont) -> ShowToastCoroutineKt.showToastCoroutine(belvoVelActivity6, "Please stop the boosting first.", cont)));
            }
          }
        }
      } else if (isChecked) {
        // On an idle booster, turning this switch on logs home_local and commits mode 0 through
        // setRegion(0).
        String tag = FirebaseRepository.Companion.getTAG();
        FirebaseAnalytics analytics6 = FirebaseRepository.Companion.getInstance().getAnalytics();
        if (analytics6 != null) {
          analytics6.logEvent("home_local", null);
        }
        ((BelvoVelActivity) this.owner).getViewModel().setRegion(0);
      }
    }
  }
}
