/*
 * Toggles the selection of an app entry when its view is tapped. It passes proto, cast to
 * AppProto, to toggleSelection on owner, cast to GamesAdapter.GameViewHolder. Types 0 and 1 behave
 * identically, and any other type throws NullPointerException through throw null.
 */
package unnamed;

import android.view.View;

import com.miderex.gamebooster.datasource.proto.AppProto;

import app.library.adapter.GamesAdapter.GameViewHolder;

public final class GameItemClickListener implements  View.OnClickListener {
    public final int type;
    public final Object owner;
    public final Object proto;

    @Override
    public final void onClick(View view) {
        switch (type) {
            case 0:
                ((GameViewHolder)this.owner).toggleSelection((AppProto)this.proto);
                break;
            case 1:
                ((GameViewHolder)this.owner).toggleSelection((AppProto)this.proto);
                break;
            default:
                throw null;
        }
    }

    public GameItemClickListener(int type, Object owner, Object proto) {
        this.type = type;
        this.owner = owner;
        this.proto = proto;
    }
}
