/*
 * Makes a hand image visible when run. Type 0 shows the ImageView held in view directly. Type 1
 * looks up R.id.iv_hand inside a RatingAnimationView2 and shows that. Other types throw
 * NullPointerException.
 */
package unnamed;

import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.miderex.gamebooster.widget.rating.RatingAnimationView2;
import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R;

public final class HandHintRunnable implements Runnable {
    public final int type;
    public final Object view;

    @Override
    public final void run() {
        switch (type) {
            case 0: {
                ((ImageView)this.view).setVisibility(0);
                return;
            }
            case 1: {
                // If the layout lacks iv_hand, findViewById returns null and the next line throws
                // NullPointerException.
                ImageView appCompatImageView = (AppCompatImageView)((RatingAnimationView2)this.view).findViewById(R.id.iv_hand);
                appCompatImageView.setVisibility(0);
                return;
            }
            default:
                throw null;
        }
    }

    public HandHintRunnable(int type, Object view) {
        this.type = type;
        this.view = view;
    }
}
