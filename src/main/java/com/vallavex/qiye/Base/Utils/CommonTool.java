/*
 * Static helpers shared by the screens. Settings go through setGlobal and getGlobal, each naming
 * its own private SharedPreferences file, and isLogin and getUUID are built on them using the
 * "User" and "Config" files. checkNetWorkStatus pairs the connectivity check with a toast, so
 * callers only need to act on the boolean.
 */
package com.vallavex.qiye.Base.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.vallavex.qiye.Base.Model.AnimationModel;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * 常用工具：提示、本地设置、网络检查、登录状态、设备标识、MD5
 */
public class CommonTool {

    /** 保存设备标识的设置文件及键 */
    private static final String UUID_FILE = "Config";
    private static final String UUID_KEY = "uuid";

    public static void showToastTip(Context context, String tip) {
        Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
    }

    /**
     * Saves value under key in the settings file named by file; each file name is its own
     * SharedPreferences file.
     */
    public static void setGlobal(String file, String key, String value, Context context) {
        SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        // Unlike apply, commit writes to disk before returning; its boolean result is ignored.
        sp.edit().putString(key, value).commit();
    }

    /**
     * @return the value saved by setGlobal, or null for a key never set
     */
    public static String getGlobal(String file, String key, Context context) {
        SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        return sp.getString(key, null);
    }

    public static boolean isEmpty(String str) {
        // Only null or length 0 count as empty; a string of spaces does not.
        return str == null || str.length() == 0;
    }

    /**
     * True when the device is online; otherwise the user is told so and false is returned.
     * 
     * @param code
     *            the caller's request code
     */
    public static boolean checkNetWorkStatus(Context context, int code) {
        if (AndroidUtils.isNetworkValidate(context)) {
            return true;
        }
        showToastTip(context, "网络连接失败，请检查网络设置");
        return false;
    }

    /** 已登录：“User”设置中保存了userId */
    public static boolean isLogin(Context context) {
        // An empty saved userId counts as logged out, just like a missing one.
        return !isEmpty(getGlobal("User", "userId", context));
    }

    /**
     * 本次安装的设备标识，第一次调用时生成并保存
     */
    public static String getUUID(Context context) {
        String uuid = getGlobal(UUID_FILE, UUID_KEY, context);
        // An empty value is regenerated too. After that, the id stays the same for as long as the
        // "Config" file is kept.
        if (isEmpty(uuid)) {
            // With the dashes removed, the id is 32 hex characters.
            uuid = UUID.randomUUID().toString().replace("-", "");
            setGlobal(UUID_FILE, UUID_KEY, uuid, context);
        }
        return uuid;
    }

    /**
     * @return the MD5 of the UTF-8 bytes of str as 32 lower-case hex digits
     */
    public static String getMD5Str(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Writes two hex digits per byte, high nibble first. Masking with 0xf drops the
                // sign bits, so byte -1 gives "ff", and a leading zero is kept, so 10 gives "0a".
                sb.append(Character.forDigit((b >> 4) & 0xf, 16));
                sb.append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 and UTF-8 are guaranteed by the platform, so these branches are not expected to
            // run.
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 关闭界面的动画，在finish()之后调用
     */
    public static void closeAnimation(Activity activity) {
        new AnimationModel(activity).overridePendingTransition(android.R.anim.slide_in_left,
                android.R.anim.slide_out_right);
    }
}
