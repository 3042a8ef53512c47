package com.vallavex.qiye.Base.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallavex.qiye.Base.View.SlidingView;
import com.vallavex.qiye.Module.Common.UI.TabActivity;
import com.vallavex.qiye.bjfxzkyy.R;

/**
 * 界面相关的公共操作
 */
public class UITool {

    /**
     * Back pressed on a screen of the sliding shell while the left menu is not showing: an open
     * right menu closes back to the main screen; on the main screen the user is asked whether to
     * quit, and a yes closes the shell.
     */
    public static void onBackButtonPressedAtTabIndex(Activity activity) {
        if (TabActivity.slidingView.getNowState() != SlidingView.STATE_MAIN) {
            TabActivity.slidingView.showMain();
            return;
        }
        // A screen hosted inside the shell has the shell as parent; the dialog and the finish
        // belong to the shell's window.
        Activity root = activity;
        while (root.getParent() != null) {
            root = root.getParent();
        }
        final Activity shell = root;
        new AlertDialog.Builder(shell)
                .setTitle("提示")
                .setMessage("确定要退出吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        shell.finish();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * A group row of a menu tree (item_menu_group) showing text. A group with children shows an
     * arrow pointing down while open and right while closed; one without children shows none.
     */
    public static View menuGroupView(Context context, View convertView, ViewGroup parent, String text,
            boolean hasChildren, boolean isExpanded) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_menu_group, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.txt_menu_group)).setText(text);
        ImageView arrow = (ImageView) convertView.findViewById(R.id.img_menu_group_arrow);
        if (hasChildren) {
            arrow.setVisibility(View.VISIBLE);
            arrow.setImageResource(isExpanded ? R.drawable.arrow_blue_down : R.drawable.arrow_blue_right);
        } else {
            arrow.setVisibility(View.GONE);
        }
        return convertView;
    }

    /** A child row of a menu tree (item_menu_child) showing text. */
    public static View menuChildView(Context context, View convertView, ViewGroup parent, String text) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_menu_child, parent, false);
        }
        ((TextView) convertView).setText(text);
        return convertView;
    }
}
