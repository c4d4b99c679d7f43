/*
 * Stand-in for MagicIndicator's CommonNavigatorAdapter (see MagicIndicator).
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

public abstract class CommonNavigatorAdapter {

    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    /**
     * @return the view that marks the selected page, or null for none
     */
    public abstract IPagerIndicator getIndicator(Context context);
}
