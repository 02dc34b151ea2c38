/*
 * Reuses the F750 menu under the F770 model, renaming only the parking motion entry to parking
 * video with the same icon.
 */
package com.jaltato.thinkwarecloud.cn.model.menu;

import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.amba.protocol.Enums;
import com.jaltato.thinkwarecloud.cn.util.Logger;

public class F770Menu extends F750Menu {

    static final int PARKING_MOTION_INDEX = 3;

    public F770Menu() {
        super();
        ambaModel = Enums.AmbaModel.F770;

        // The label is checked first, so if F750Menu's order changes the mismatch is logged and
        // the list is left as built.
        if (menuItems.get(PARKING_MOTION_INDEX).labelResId == R.string.menu_parking_motion) {
            menuItems.set(PARKING_MOTION_INDEX,
                    new MenuItem(R.string.menu_parking_video, R.drawable.selector_menu_icon_p_motion, false));
        } else {
            Logger.e("F770Menu", "Check this. Menu Item is not parking_motion with index 3");
        }
    }
}
