package com.ixvetec.view.menu;

import android.content.Context;

import com.ixvetec.R;
import com.ixvetec.model.beans.MenuItem;
import com.ixvetec.util.ServicesManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Item lists of the menu dialogs built by {@link MenuHelper}. The item ids are the constants
 * below.
 */
public class MenuList {

    public static final int PROFILE_MENU_SEND_MESSAGE = 0;
    public static final int PROFILE_MENU_ADD_FRIEND = 1;
    public static final int PROFILE_MENU_BAN_USER = 2;

    /**
     * Send message always; add friend when the user can be befriended; ban user when asked for.
     */
    public static List<MenuItem> getProfileMenuItem(boolean isCanBeFriend, boolean withBanUser) {
        Context context = ServicesManager.getGlobalContext();
        List<MenuItem> items = new ArrayList<MenuItem>();
        items.add(new MenuItem(PROFILE_MENU_SEND_MESSAGE, context.getString(R.string.profile_menu_send_message)));
        if (isCanBeFriend) {
            items.add(new MenuItem(PROFILE_MENU_ADD_FRIEND, context.getString(R.string.profile_menu_add_friend)));
        }
        if (withBanUser) {
            items.add(new MenuItem(PROFILE_MENU_BAN_USER, context.getString(R.string.profile_menu_ban_user)));
        }
        return items;
    }
}
