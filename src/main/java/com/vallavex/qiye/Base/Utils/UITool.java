package com.vallavex.qiye.Base.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.vallavex.qiye.Module.Common.UI.TabActivity;

/**
 * 界面相关的公共操作
 */
public class UITool {

    /** TabActivity.slidingView.getNowState(): the main screen is showing */
    private static final int STATE_MAIN = 1;

    /**
     * Back pressed on a screen of the sliding shell while the left menu is not showing: an open
     * right menu closes back to the main screen; on the main screen the user is asked whether to
     * quit, and a yes closes the shell.
     */
    public static void onBackButtonPressedAtTabIndex(Activity activity) {
        if (TabActivity.slidingView.getNowState() != STATE_MAIN) {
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
}
