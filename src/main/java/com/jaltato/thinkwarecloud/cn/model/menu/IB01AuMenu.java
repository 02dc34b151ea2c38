/*
 * Builds the menu list for the IB01 AU model: four section headers, each made with the
 * one-argument MenuItem constructor so isSection reports true, each followed by its entries in
 * display order. The list has fifteen items and no parking entries, and apart from the model it
 * matches IB01Menu entry for entry. Only downloads and app info are always on.
 */
package com.jaltato.thinkwarecloud.cn.model.menu;

import com.jaltato.thinkwarecloud.cn.R;
import com.jaltato.thinkwarecloud.cn.amba.protocol.Enums;

public class IB01AuMenu extends MenuSet {

    public IB01AuMenu() {
        // The model is the only difference from IB01Menu; the two lists are built separately, so a
        // change to one list's entries is not carried over to the other.
        ambaModel = Enums.AmbaModel.IB01_AU;

        // 录像列表 (section header)
        menuItems.add(new MenuItem(R.string.menu_label_reclist));
        // 行车录像
        menuItems.add(new MenuItem(R.string.menu_drive_rec, R.drawable.selector_menu_icon_time, false));
        // 行车事件录像
        menuItems.add(new MenuItem(R.string.menu_drive_event, R.drawable.selector_menu_icon_time_shock, false));
        // 手动录像
        menuItems.add(new MenuItem(R.string.menu_manual_rec, R.drawable.selector_menu_icon_hand, false));
        // 下载 (always on)
        menuItems.add(new MenuItem(R.string.menu_downloads, R.drawable.selector_menu_icon_downloads, true));

        // 存储空间管理 (section header)
        menuItems.add(new MenuItem(R.string.menu_label_memmanage));
        // 存储空间管理
        menuItems.add(new MenuItem(R.string.menu_mem_mamage, R.drawable.selector_menu_icon_sdcard, false));
        // 双卡备份管理
        menuItems.add(new MenuItem(R.string.menu_dualsave_manage, R.drawable.selector_menu_icon_dualsave, false));

        // 配置 (section header)
        menuItems.add(new MenuItem(R.string.menu_label_setting));
        // 行车记录仪设置
        menuItems.add(new MenuItem(R.string.menu_blackbox_setting, R.drawable.selector_menu_icon_setting, false));
        // WIFI设置
        menuItems.add(new MenuItem(R.string.menu_wifi_setting, R.drawable.selector_menu_icon_wifi, false));

        // 信息  (section header)
        menuItems.add(new MenuItem(R.string.menu_label_info));
        // 程序信息
        menuItems.add(new MenuItem(R.string.menu_app_info, R.drawable.selector_menu_icon_appinfo, true));
        // 行车记录仪
        menuItems.add(new MenuItem(R.string.menu_blackbox_info, R.drawable.selector_menu_icon_bb, false));
        // GPS信息
        menuItems.add(new MenuItem(R.string.menu_gps_info, R.drawable.selector_menu_icon_gps, false));
    }
}
