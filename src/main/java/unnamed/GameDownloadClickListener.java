/*
 * Reports a tap on a game's download control and then sends the user to rate or get that game. It
 * logs an add_game_download analytics event carrying the game's name, package name and the
 * device's mcc. It then passes the game's package and the context of the holder's item view to
 * PackageChangeReceiver.Companion.rateApp. The mode, game and holder are fixed at construction.
 * onClick casts game to GameProto and holder to GameListAdapter.GameViewHolder, so any other types
 * fail with ClassCastException on the first tap.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.miderex.gamebooster.datasource.proto.GameProto;

import app.datasource.DeviceParams;
import app.firebase.FirebaseRepository;
import app.games.apps.PackageChangeReceiver;
import app.library.adapter.GameListAdapter;

/**
 * game must be a GameProto and holder a DownloadGameViewHolder. Both modes log the same
 * add_game_download event and open the store for the game's package; they differ only in the
 * callback passed to rateApp.
 */
public final class GameDownloadClickListener implements View.OnClickListener {
    /**
     * Picks the branch in onClick. Only 0 and 1 are handled.
     */
    public final int mode;
    public final Object game;
    public final Object holder;

    @Override
    public final void onClick(View view) {
        DeviceParams deviceParams = DeviceParams.INSTANCE;
        switch (mode) {
            case 0: {
                String string = ((GameProto)this.game).getName();
                String packageName = ((GameProto)this.game).getPackageName();
                Bundle bundle = new Bundle();
                bundle.putString("name", string);
                bundle.putString("packageName", packageName);
                bundle.putString("mcc", deviceParams.getMcc());
                FirebaseAnalytics firebaseAnalytics = FirebaseRepository.Companion.getInstance().getAnalytics();
                // getAnalytics can return null, in which case the event is skipped but the rateApp
                // call below still runs.
                if (firebaseAnalytics != null) {
                    firebaseAnalytics.logEvent("add_game_download", bundle);
                }
                View itemView = ((GameListAdapter.GameViewHolder)this.holder).itemView;
                Context context = itemView.getContext();
                // This reads the same proto field again, so it always equals packageName above.
                String downloadPackage = ((GameProto)this.game).getPackageName();
                // The third argument is always "" here; mode 0 passes UnitSupplier.ZERO_INSTANCE.
                PackageChangeReceiver.Companion.rateApp(context, downloadPackage, "", UnitSupplier.ZERO_INSTANCE);
                return;
            }
            case 1: {
                String string = ((GameProto)this.game).getName();
                String packageName = ((GameProto)this.game).getPackageName();
                Bundle bundle = new Bundle();
                bundle.putString("name", string);
                bundle.putString("packageName", packageName);
                bundle.putString("mcc", deviceParams.getMcc());
                FirebaseAnalytics firebaseAnalytics = FirebaseRepository.Companion.getInstance().getAnalytics();
                if (firebaseAnalytics != null) {
                    firebaseAnalytics.logEvent("add_game_download", bundle);
                }
                View itemView = ((GameListAdapter.GameViewHolder)this.holder).itemView;
                Context context = itemView.getContext();
                String downloadPackage = ((GameProto)this.game).getPackageName();
                // Mode 1 passes UnitSupplier.ONE_INSTANCE; everything else matches mode 0.
                PackageChangeReceiver.Companion.rateApp(context, downloadPackage, "", UnitSupplier.ONE_INSTANCE);
                return;
            }
            default:
                // throw null raises NullPointerException, so an unknown mode crashes the click
                // rather than doing nothing.
                throw null;
        }
    }

    /**
     * Stores the arguments without checks. Their types are only checked by the casts in onClick.
     */
    public GameDownloadClickListener(int mode, Object game, Object holder) {
        this.mode = mode;
        this.game = game;
        this.holder = holder;
    }
}
