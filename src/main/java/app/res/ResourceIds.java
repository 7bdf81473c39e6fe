/*
 * Holds constant int arrays of resource identifiers for lookups elsewhere. Most entries are fixed
 * literal numbers, while collapsingToolbarAttrs takes its single entry from the generated R class
 * and so follows resource changes.
 */
package app.res;

import com.pubg_speedup.ram_freeup.game_booster.master_vpn.R;

public final class ResourceIds {
    public static final int[] styleIdsA = {2130903203};

    public static final int[] styleIdsB = {2130903701};

    public static final int[] styleIdsC = {2130903132, 2130903411, 2130903412, 2130903413, 2130903626, 2130903627};

    public static final int[] styleIdsD = {2130903206, 2130903328, 2130903620, 2130903674, 2130903675, 2130903676, 2130903677,
            2130903678, 2130903706, 2130903707, 2130903708, 2130903709};

    /** OkCollapsingToolbarLayout's own attributes: its background's parallax factor. */
    public static final int[] collapsingToolbarAttrs = {R.attr.layout_collapseParallaxMultiplier};
}
