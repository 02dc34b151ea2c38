/*
 * Holds one device model's menu: subclasses set the model and fill the item list in their
 * constructors, and callers read both through the getters. Each MenuItem is either a section
 * header, whose image id is 0, or an entry with an icon and an always-on flag.
 */
package com.jaltato.thinkwarecloud.cn.model.menu;

import com.jaltato.thinkwarecloud.cn.amba.protocol.Enums;

import java.util.ArrayList;

public class MenuSet {

    protected Enums.AmbaModel ambaModel;
    protected ArrayList<MenuItem> menuItems = new ArrayList<MenuItem>();

    /**
     * Returns the list itself, so changes made by a caller alter this set's menu.
     */
    public ArrayList<MenuItem> getMenuItems() {
        return menuItems;
    }

    public Enums.AmbaModel getModel() {
        return ambaModel;
    }

    // ====================================================================================
    public static class MenuItem {

        public final int labelResId;
        public final int imageResId;
        public final boolean alwaysOn;

        public MenuItem(int labelResId) {
            this.labelResId = labelResId;
            this.imageResId = 0;
            this.alwaysOn = false;
        }

        public MenuItem(int labelResId, int imageResId, boolean alwaysOn) {
            this.labelResId = labelResId;
            this.imageResId = imageResId;
            this.alwaysOn = alwaysOn;
        }

        public boolean isSection() {
            return this.imageResId == 0;
        }

        @Override
        public String toString() {
            return MenuItem.class.getSimpleName() + "." + labelResId;
        }

    }
}
