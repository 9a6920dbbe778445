/*
 * Static helpers that build and immediately show common Android dialogs: an indeterminate progress
 * dialog, one- and two-button alerts, date and time pickers, list dialogs and a StandardDialog.
 * The loading message and the standard OK and Cancel texts come from string resources. The
 * two-button variants supply a default negative action when none is given. Helpers that return
 * their dialog leave dismissing it to the caller.
 */
package com.pb.book.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.pb.book.R;

import java.util.Calendar;
import java.util.Date;

public class DialogUtils extends Activity {

    public static ProgressDialog showLoadingDialog(Context context) {
        return showProgressDialog(context, R.string.common_loading);
    }

    /**
     * The dialog cannot be cancelled with the back key or an outside touch, so the caller must
     * keep the returned dialog and dismiss it itself.
     */
    public static ProgressDialog showProgressDialog(Context context, int textId) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle("");
        dialog.setMessage(context.getResources().getString(textId));
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    public static void showAlertDialog(Context context, String title, String content) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title).setMessage(content).setPositiveButton(context.getResources().getString(R.string.common_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int w) {
                dialog.cancel();
            }
        });
        builder.create().show();
    }

    /**
     * Only a positive button is added, so there is no Cancel button; the given listener runs when
     * OK is pressed.
     */
    public static void showConfirmDialog(Context context, String title, String content,
                                         DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title).setMessage(content).setPositiveButton(context.getResources()
                .getString(R.string.common_ok), listener);

        builder.create().show();
    }

    public static void showCancelableDialog(Context context, String title, String content,
                                            DialogInterface.OnClickListener confirm) {
        // Same as showTwoButtonDialog with a null cancel listener, so Cancel just closes the
        // dialog.
        showTwoButtonDialog(context, title, content, confirm, null);
    }

    public static void showTwoButtonDialog(Context context, String title, String content,
                                           DialogInterface.OnClickListener confirm, DialogInterface.OnClickListener cancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // A null cancel listener is replaced by one that cancels the dialog, so Cancel still
        // closes it.
        if (cancel == null) {
            cancel = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int arg1) {
                    dialog.cancel();
                }
            };
        }
        builder.setTitle(title).setMessage(content)
                .setPositiveButton(context.getResources().getString(R.string.common_ok), confirm)
                .setNegativeButton(context.getResources().getString(R.string.common_cancel), cancel);

        builder.create().show();
    }

    public static void showCustomButtonDialog(Context context, String title, String content,
                                              DialogInterface.OnClickListener confirm, DialogInterface.OnClickListener cancel, String confirmText, String cancelText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // As in showTwoButtonDialog, a null cancel listener becomes one that just cancels; here
        // both button texts come from the caller rather than from resources.
        if (cancel == null) {
            cancel = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int arg1) {
                    dialog.cancel();
                }
            };
        }
        builder.setTitle(title).setMessage(content)
                .setPositiveButton(confirmText, confirm)
                .setNegativeButton(cancelText, cancel);

        builder.create().show();
    }

    public static void showDatePicker(Context context, DatePickerDialog.OnDateSetListener listener, Date initDate) {
        Calendar c = Calendar.getInstance();
        // A null date makes the picker open on today.
        if (initDate == null) {
            initDate = new Date();
        }
        c.setTime(initDate);
        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, as DatePickerDialog expects, so it is passed through
        // unchanged; March comes out as 2.
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        new DatePickerDialog(context, listener, year, month, day).show();

    }

    public static void showTimePicker(Context context, TimePickerDialog.OnTimeSetListener listener) {
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        // Opens at the current hour and minute, with the hour taken from HOUR_OF_DAY in the range
        // 0 to 23.
        showTimePickerAt(context, listener, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
    }

    public static void showTimePickerAt(Context context, TimePickerDialog.OnTimeSetListener listener, int hour, int minute) {
        // The true argument selects the 24-hour picker.
        new TimePickerDialog(context, listener, hour, minute, true).show();

    }

    public static void showListDialog(Context context, ListAdapter adapter,
                                      DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // builder.show() creates and shows the dialog in one step and nothing is returned, so only
        // the DialogInterface handed to the listener can close it.
        builder.setTitle("").setAdapter(adapter, listener).show();
    }

    public static AlertDialog showListViewDialog(Context context, ListAdapter adapter,
                                                 AdapterView.OnItemClickListener listener) {
        // The layout must contain a ListView with id listview. The item click listener gets no
        // dialog reference, so the caller uses the returned AlertDialog to dismiss it.
        View view = View.inflate(context, R.layout.dialog_listview, null);
        ListView listView = (ListView) view.findViewById(R.id.listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(listener);
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle("")
                .setView(view).create();
        dialog.show();
        return dialog;
    }

    public static StandardDialog showStandardDialog(Context context) {
        // The dialog is already visible when it is returned, so callers configure a dialog that is
        // on screen.
        StandardDialog dialog = new StandardDialog(context);
        dialog.show();
        return dialog;
    }

    /** Shows a StandardDialog for the caller to fill; the callers never call show() themselves. */
    public static StandardDialog createStandardDialog(Context context) {
        return showStandardDialog(context);
    }
}
