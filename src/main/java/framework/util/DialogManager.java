/*
 * Static helpers that build and show Android toasts, alerts, a shared loading spinner and date or
 * time pickers. The spinner lives in one static ProgressDialog field shared by every caller:
 * startLoadingView creates it, and stopLoadingView dismisses it and resets the field, so starts
 * and stops pair up across screens. Methods that post through runOnUiThread may be called from a
 * worker thread, while the rest build and show their dialog on the caller's thread. Button
 * callbacks given as View.OnClickListener are invoked with a null View.
 */
package framework.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;
import android.widget.Toast;

public class DialogManager {

    /**
     * The one loading spinner for all callers; null means none is open. It is only read and
     * written inside UI-thread runnables.
     */
    private static ProgressDialog dialog;

    /**
     * An instance method reading static state, so every instance gives the same answer.
     */
    public boolean isShowingDialog() {

        return (dialog != null) && (dialog.isShowing());
    }

    /**
     * Posts to the UI thread so a worker thread can call it; a null activity makes it a silent
     * no-op. The type argument goes to makeText as the duration, so Toast.LENGTH_SHORT or
     * Toast.LENGTH_LONG is expected.
     */
    public static void showToast(final Activity activity, final String msg, final int type) {

        if (activity != null) {

            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    Toast toast = Toast.makeText(activity, msg, type);
                    // Centers the toast, then shifts it 200 pixels down from the center.
                    toast.setGravity(Gravity.CENTER, 0, 200);
                    toast.show();
                }
            });
        }
    }

    /**
     * The context must be an Activity, because it is cast to one to reach runOnUiThread; any other
     * Context throws ClassCastException. The back key cannot dismiss this spinner.
     */
    public static void startLoadingView(final Context context) {

        if (context != null) {

            ((Activity) context).runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    // If a spinner is already open, this call does nothing, so the first message
                    // and cancelable flag stay and no second dialog stacks on top.
                    if (dialog == null) {

                        dialog = new ProgressDialog(context);
                        dialog.setMessage("잠시만 기다려주세요...");
                        dialog.setIndeterminate(true);
                        dialog.setCancelable(false);
                        dialog.show();
                    }
                }
            });
        }
    }

    /**
     * When isCancelable is true and the user backs out, the field still points at the dismissed
     * dialog. Until stopLoadingView clears it, later starts see a non-null field and show nothing.
     */
    public static void startLoadingView(final Context context, final boolean isCancelable) {

        if (context != null) {

            ((Activity) context).runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    if (dialog == null) {

                        dialog = new ProgressDialog(context);
                        dialog.setMessage("잠시만 기다려주세요...");
                        dialog.setIndeterminate(true);
                        dialog.setCancelable(isCancelable);
                        dialog.show();
                    }
                }
            });
        }
    }

    /**
     * Unlike the other two forms, this one always replaces any open spinner so the new message
     * appears.
     */
    public static void startLoadingView(final Context context, final String message) {

        if (context != null) {

            ((Activity) context).runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    if (dialog != null) {
                        // This runnable is already on the UI thread, and runOnUiThread runs its
                        // action at once when called from that thread. So the old spinner is
                        // dismissed and the field cleared before the new one is assigned below.
                        stopLoadingView(context);
                    }

                    dialog = new ProgressDialog(context);
                    dialog.setMessage(message);
                    dialog.setIndeterminate(true);
                    dialog.setCancelable(false);
                    dialog.show();
                }
            });
        }
    }

    /**
     * Also needs an Activity context. Clearing the field after dismiss lets the next
     * startLoadingView create a fresh spinner; with nothing open, the call does nothing.
     */
    public static void stopLoadingView(Context context) {

        if (context != null) {

            ((Activity) context).runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    if (dialog != null) {
                        dialog.dismiss();
                        dialog = null;
                    }
                }
            });
        }
    }

    /**
     * Builds and shows a one-button alert directly on the caller's thread and returns it so the
     * caller can dismiss it. Because it is not cancelable, only the button closes it.
     */
    public static Dialog createAlertDialog(final Context context, String title, String content, String positiveButtonText, final View.OnClickListener positiveOnClickListener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // This local shadows the static spinner field, which is left untouched.
        Dialog dialog = builder.setTitle(title)
                .setMessage(content)
                .setCancelable(false)
                .setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        if (positiveOnClickListener != null) {
                            positiveOnClickListener.onClick(null);
                        }
                    }
                })
                .create();
        dialog.show();

        return dialog;
    }

    /**
     * Posted to the UI thread, so a worker thread can call it; a null activity shows nothing. Both
     * button texts come before both listeners, which sets it apart from the Context overload
     * below, where each text is followed by its listener.
     */
    public static Dialog createAlertDialog(final Activity activity, final String title, final String content, final String leftButtonText, final String rightButtonText,  final View.OnClickListener positiveOnClickListener, final View.OnClickListener negativeOnClickListener) {

        if (activity != null) {

            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                    // The left text labels the positive button and the right text the negative
                    // one; each calls its listener only when that listener is not null.
                    AlertDialog dialog = builder.setTitle(title)
                            .setMessage(content)
                            .setCancelable(false)
                            .setPositiveButton(leftButtonText, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    if (positiveOnClickListener != null) {
                                        positiveOnClickListener.onClick(null);
                                    }
                                }
                            })
                            .setNegativeButton(rightButtonText, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {

                                    if (negativeOnClickListener != null) {
                                        negativeOnClickListener.onClick(null);
                                    }
                                }
                            })
                            .create();
                    dialog.show();
                }
            });
        }

        // The alert is shown asynchronously; this returns the shared loading dialog
        return dialog;
    }

    /**
     * Same two buttons as the Activity overload, but built and shown on the caller's thread, and
     * nothing is returned to dismiss it with.
     */
    public static void createAlertDialog(final Context context, String title, String content, String leftButtonText, final View.OnClickListener leftOnClickListener, String rightButtonText, final View.OnClickListener rightOnClickListener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        AlertDialog dialog = builder.setTitle(title)
                .setMessage(content)
                .setCancelable(false)
                .setPositiveButton(leftButtonText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        if (leftOnClickListener != null) {
                            leftOnClickListener.onClick(null);
                        }
                    }
                })
                .setNegativeButton(rightButtonText, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        if (rightOnClickListener != null) {
                            rightOnClickListener.onClick(null);
                        }
                    }
                })
                .create();
        dialog.show();

    }

    /**
     * Wraps a caller-supplied DatePicker in a themed alert, and the caller reads the chosen date
     * from that same picker in its listener. setView adds the picker to this dialog, so it must
     * not already have another parent. The cancel button only closes the dialog.
     */
    @SuppressLint("NewApi")
    public static Dialog showPicker(Context context, String title, String positiveButtonText, DatePicker datePicker, DialogInterface.OnClickListener leftOnClickListener) {

        // Holo light dialog theme on API 11 (HONEYCOMB) and above, plain light theme below,
        // applied through a ContextThemeWrapper so only this dialog takes it.
        int THEME_INT = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) ? android.R.style.Theme_Holo_Light_Dialog : android.R.style.Theme_Light;

        // setCalendarViewShown exists only from API 11, hence the version check and the NewApi
        // lint suppression.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            datePicker.setCalendarViewShown(false);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, THEME_INT))
                .setTitle(title)
                .setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The DialogInterface listener gets the real dialog and button id, unlike
                        // the View-listener methods, which pass null.
                        if (leftOnClickListener != null) {
                            leftOnClickListener.onClick(dialog, which);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .setView(datePicker);

        Dialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    /**
     * Same shape as showPicker, but the callback is a View listener called with null, so the
     * caller reads hour and minute from the TimePicker it passed.
     */
    public static Dialog showTimePicker(Context context, String title, String positiveButtonText, TimePicker timePicker, View.OnClickListener leftOnClickListener) {

        int THEME_INT = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) ? android.R.style.Theme_Holo_Light_Dialog : android.R.style.Theme_Light;

        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, THEME_INT))
                .setTitle(title)
                .setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (leftOnClickListener != null) {
                            leftOnClickListener.onClick(null);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .setView(timePicker);

        Dialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    /**
     * Uses the platform TimePickerDialog instead: hourOfDay runs 0 to 23, false selects the
     * 12-hour display, and the listener receives the chosen hour and minute.
     */
    public static void showTimePicker(Context context, String title, int hourOfDay, int minute, TimePickerDialog.OnTimeSetListener listener) {

        TimePickerDialog dialog = new TimePickerDialog(context, listener, hourOfDay, minute, false);
        dialog.setTitle(title);
        dialog.show();
    }
}
