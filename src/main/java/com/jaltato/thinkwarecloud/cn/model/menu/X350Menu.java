/*
 * Builds the menu list for the X350 model: four section headers, made with the one-argument
 * MenuItem constructor so their image id is 0, each followed by its entries in display order. It
 * carries the same items as F750Menu minus the dual-card backup entry, sixteen in all, so the
 * storage section has a single entry. Only downloads and app info are always on.
 */
package com.jaltato.thinkwarecloud.cn.model.menu;

import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.amba.protocol.Enums;

/**
 * X350 menu
 */
public class X350Menu extends MenuSet {

    /**
     * Items are added strictly in order, and each item's list index is its menu position: the
     * header is 0, parking motion 3 and downloads 6.
     */
    public X350Menu() {
        // Set first so getModel reports X350 for this list.
        ambaModel = Enums.AmbaModel.X350;

        // list (section header)
        menuItems.add(new MenuItem(R.string.menu_label_reclist));
        // Drive Mode
        menuItems.add(new MenuItem(R.string.menu_drive_rec, R.drawable.selector_menu_icon_time, false));
        // Drive Event
        menuItems.add(new MenuItem(R.string.menu_drive_event, R.drawable.selector_menu_icon_time_shock, false));
        // Parking Mode
        menuItems.add(new MenuItem(R.string.menu_parking_motion, R.drawable.selector_menu_icon_p_motion, false));
        // Parking event
        menuItems.add(new MenuItem(R.string.menu_parking_event, R.drawable.selector_menu_icon_p_shock, false));
        // Manual Recording
        menuItems.add(new MenuItem(R.string.menu_manual_rec, R.drawable.selector_menu_icon_hand, false));
        // Downloads (always on)
        menuItems.add(new MenuItem(R.string.menu_downloads, R.drawable.selector_menu_icon_downloads, true));

        // SD Card Manage (section header)
        menuItems.add(new MenuItem(R.string.menu_label_memmanage));
        // SD Card Manage
        menuItems.add(new MenuItem(R.string.menu_mem_mamage, R.drawable.selector_menu_icon_sdcard, false));

        // Settings  (section header)
        menuItems.add(new MenuItem(R.string.menu_label_setting));
        // Dashcam settings entry, the first item under the settings header.
        menuItems.add(new MenuItem(R.string.menu_blackbox_setting, R.drawable.selector_menu_icon_setting, false));
        // WIFI Settings
        menuItems.add(new MenuItem(R.string.menu_wifi_setting, R.drawable.selector_menu_icon_wifi, false));

        // Info  (section header)
        menuItems.add(new MenuItem(R.string.menu_label_info));
        // App Info
        menuItems.add(new MenuItem(R.string.menu_app_info, R.drawable.selector_menu_icon_appinfo, true));
        // Dashcam Info
        menuItems.add(new MenuItem(R.string.menu_blackbox_info, R.drawable.selector_menu_icon_bb, false));
        // GPS Info
        menuItems.add(new MenuItem(R.string.menu_gps_info, R.drawable.selector_menu_icon_gps, false));
    }
}
