/*
 * Shows a title-less dialog listing profile menu entries chosen by the two flags, and passes a
 * tapped entry to the caller's listener after closing the dialog.
 */
package com.ixvetec.view.menu;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ListView;

import com.ixvetec.R;
import com.ixvetec.model.beans.MenuItem;
import com.ixvetec.view.DialogMenuAdapter;

public class MenuHelper {
    public static void buildProfileMenu(Context context, boolean isCanBeFriend, boolean withBanUser,
                                        MenuItem.OnMenuItemClickListener listener) {
        Dialog dialogMenu = new Dialog(context);
        // Must come before setContentView, because Android rejects window features requested once
        // content is set.
        dialogMenu.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogMenu.setContentView(R.layout.dialog_menu);

        ListView listViewMenu = dialogMenu.findViewById(R.id.lv_menu);
        listViewMenu.setAdapter(
                new DialogMenuAdapter(context, MenuList.getProfileMenuItem(isCanBeFriend, withBanUser))
                .withListener(menuItem -> {
                    // Dismisses first, so the dialog is already closed when the listener runs.
                    dialogMenu.dismiss();
                    listener.onClick(menuItem);
        }));
        dialogMenu.show();
    }
}
