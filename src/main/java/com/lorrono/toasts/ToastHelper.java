/*
 * Builds custom toasts from toast_layout: a coloured background, an optional icon and message
 * text. Every public method passes its defaults down to createToast. createToast inflates the
 * view, applies the colours and icon, and records the toast in a static field so cancelToast() can
 * cancel the most recent one. None of these methods displays the toast; the caller must call
 * show() on the one returned.
 */
package com.lorrono.toasts;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

public class ToastHelper {
    public final static int SHORT_DURATION = Toast.LENGTH_SHORT;
    public final static int LONG_DURATION = Toast.LENGTH_LONG;

    /**
     * Holds only the latest toast created; creating a new one replaces the reference without
     * cancelling the old one.
     */
    private static Toast currentToast;

    /**
     * Passes icon id 0 with withIcon true, so the icon view stays visible but gets resource 0, on
     * the info colour.
     */
    public static Toast show(@NonNull Context context, @NonNull String message) {
        return showWithIcon(context, message, 0);
    }

    public static Toast showWithIcon(@NonNull Context context, @NonNull String message, @DrawableRes int icon) {
        return showCustom(context, message, SHORT_DURATION, icon, true);
    }

    public static Toast showWithIcon(@NonNull Context context, @NonNull String message, int duration, @DrawableRes int icon) {
        return showCustom(context, message, duration, icon, true);
    }

    /**
     * The background is always INFO_COLOR here; showCustomColors takes the colour as an argument.
     */
    public static Toast showCustom(@NonNull Context context, @NonNull String message, int duration, @DrawableRes int icon,
                                   boolean withIcon) {
        return showCustomColors(context, message, icon, INFO_COLOR, duration, withIcon);
    }

    /**
     * Each of the warning, info, success and error families fixes one icon and one background
     * colour; the shorter overloads default to SHORT_DURATION and withIcon true.
     */
    public static Toast showWarning(@NonNull Context context, @NonNull String message) {
        return showWarning(context, message, SHORT_DURATION, true);
    }

    public static Toast showWarning(@NonNull Context context, @NonNull String message, int duration) {
        return showWarning(context, message, duration, true);
    }

    public static Toast showWarning(@NonNull Context context, @NonNull String message, int duration,
                                    boolean withIcon) {
        return createToast(context, message, R.drawable.ic_warning_while_24dp, TEXT_COLOR, WARNING_COLOR,
                duration, withIcon);
    }

    public static Toast showInfo(@NonNull Context context, @NonNull String message) {
        return showInfo(context, message, SHORT_DURATION, true);
    }

    public static Toast showInfo(@NonNull Context context, @NonNull String message, int duration) {
        return showInfo(context, message, duration, true);
    }

    public static Toast showInfo(@NonNull Context context, @NonNull String message, int duration, boolean withIcon) {
        return createToast(context, message, R.drawable.ic_error_outline_white_24dp, TEXT_COLOR, INFO_COLOR,
                duration, withIcon);
    }

    public static Toast showSuccess(@NonNull Context context, @NonNull String message) {
        return showSuccess(context, message, SHORT_DURATION, true);
    }

    public static Toast showSuccess(@NonNull Context context, @NonNull String message, int duration) {
        return showSuccess(context, message, duration, true);
    }

    public static Toast showSuccess(@NonNull Context context, @NonNull String message, int duration,
                                    boolean withIcon) {
        return createToast(context, message, R.drawable.ic_check_white_24dp, TEXT_COLOR, SUCCESS_COLOR, duration,
                withIcon);
    }

    public static Toast showError(@NonNull Context context, @NonNull String message) {
        return showError(context, message, SHORT_DURATION, true);
    }

    public static Toast showError(@NonNull Context context, @NonNull String message, int duration) {
        return showError(context, message, duration, true);
    }

    public static Toast showError(@NonNull Context context, @NonNull String message, int duration, boolean withIcon) {
        return createToast(context, message, R.drawable.ic_clear_white_24dp, TEXT_COLOR, ERROR_COLOR, duration,
                withIcon);
    }

    /**
     * Passes -1 as the icon with withIcon false, so the id is never applied and the icon view is
     * hidden.
     */
    public static Toast showColored(@NonNull Context context, @NonNull String message, @ColorInt int color) {
        return showCustomColors(context, message, -1, color, SHORT_DURATION, false);
    }

    public static Toast showColored(@NonNull Context context, @NonNull String message, @ColorInt int color, int duration) {
        return showCustomColors(context, message, -1, color, duration, false);
    }

    public static Toast showCustomColors(@NonNull Context context, @NonNull String message, @DrawableRes int iconId,
                                         @ColorInt int colorId, int duration) {
        return showCustomColors(context, message, iconId, colorId, duration, true);
    }

    public static Toast showCustomColors(@NonNull Context context, @NonNull String message, @DrawableRes int iconId,
                                         @ColorInt int colorId, int duration, boolean withIcon) {
        return createToast(context, message, iconId, TEXT_COLOR, colorId, duration, withIcon);
    }

    /**
     * context must be an Activity because the inflater is taken from it by cast; any other Context
     * throws ClassCastException. The background of toast_root must be a GradientDrawable for the
     * cast below to succeed.
     */
    public static Toast createToast(@NonNull Context context, @NonNull String message, @DrawableRes int iconId,
                                    @ColorInt int textColor, @ColorInt int solidColor, int duration, boolean withIcon) {
        currentToast = new Toast(context);
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View toastView = inflater.inflate(R.layout.toast_layout, null);
        LinearLayout toastRoot = (LinearLayout) toastView.findViewById(R.id.toast_root);
        ImageView toastIcon = (ImageView) toastView.findViewById(R.id.toast_icon);
        TextView toastMessage = (TextView) toastView.findViewById(R.id.toast_message);
        GradientDrawable toastDrawable = (GradientDrawable) toastRoot.getBackground();
        toastDrawable.setColor(solidColor);
        // When withIcon is false the icon view is hidden and iconId is ignored.
        if (withIcon) {
            toastIcon.setImageResource(iconId);
        } else {
            toastIcon.setVisibility(View.GONE);
        }
        toastMessage.setTextColor(textColor);
        toastMessage.setText(message);

        currentToast.setView(toastView);
        // duration is passed through unchecked; SHORT_DURATION and LONG_DURATION are the
        // platform's two values.
        currentToast.setDuration(duration);
        return currentToast;
    }

    /**
     * Returns true when a toast was cancelled and its reference cleared, and false when none is
     * recorded, so a second call in a row returns false.
     */
    public static boolean cancelToast() {
        if (currentToast != null) {
            currentToast.cancel();
            currentToast = null;
            return true;
        } else {
            return false;
        }
    }

    /**
     * These constants are declared after the methods, but they are initialized when the class
     * loads, before any static method can run, so the methods always see the parsed values.
     */
    @ColorInt
    private static final int TEXT_COLOR = Color.parseColor("#FFFFFF");

    @ColorInt
    private static final int INFO_COLOR = Color.parseColor("#3F51B5");

    @ColorInt
    private static final int SUCCESS_COLOR = Color.parseColor("#388E3C");

    @ColorInt
    private static final int WARNING_COLOR = Color.parseColor("#FFA900");

    @ColorInt
    private static final int ERROR_COLOR = Color.parseColor("#D50000");
}
