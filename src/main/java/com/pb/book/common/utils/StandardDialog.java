/*
 * Setters store texts and listeners in fields and call refresh. refresh copies them into the views
 * once onCreate has bound those views, so values set before show() are applied when the dialog is
 * created. The button click handlers read the listener fields at click time, so listeners set
 * after show() also take effect.
 */
package com.pb.book.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.pb.book.R;

/**
 * The app's dialog: title, subtitle and message, then either two buttons (negative, positive) or
 * one confirm button. Texts may carry simple HTML such as a font colour. A button without a
 * listener closes the dialog; one with a listener leaves closing to it. Setters work before and
 * after show().
 */
public class StandardDialog extends Dialog {

    /**
     * The dialog's content, kept apart from the views so it survives until onCreate runs.
     */
    private CharSequence title;
    private CharSequence subTitle;
    private CharSequence message;
    private String negativeText;
    private String positiveText;
    private String confirmText;
    private View.OnClickListener negativeListener;
    private View.OnClickListener positiveListener;
    private View.OnClickListener confirmListener;

    private TextView titleView;
    private TextView subTitleView;
    private TextView messageView;
    private TextView negativeButton;
    private TextView positiveButton;
    private TextView confirmButton;
    private View twoButtonLayout;

    public StandardDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; requesting a window feature after content is added
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_standard);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background lets the layout's own shape and margins show instead
            // of the default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        titleView = findViewById(R.id.standard_dialog_title);
        subTitleView = findViewById(R.id.standard_dialog_sub_title);
        messageView = findViewById(R.id.standard_dialog_message);
        negativeButton = findViewById(R.id.standard_dialog_negative_button);
        positiveButton = findViewById(R.id.standard_dialog_positive_button);
        confirmButton = findViewById(R.id.standard_dialog_confirm_button);
        twoButtonLayout = findViewById(R.id.standard_dialog_two_buttons);
        // Each click goes through handleClick with the current field value, not a copy taken here.
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick(negativeListener, v);
            }
        });
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick(positiveListener, v);
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick(confirmListener, v);
            }
        });
        refresh();
    }

    /**
     * A listener replaces the default dismiss, so a listener that wants the dialog closed must
     * call dismiss() itself.
     */
    private void handleClick(View.OnClickListener listener, View v) {
        if (listener != null) {
            listener.onClick(v);
        } else {
            dismiss();
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
        refresh();
    }

    public void setSubTitle(CharSequence subTitle) {
        this.subTitle = subTitle;
        refresh();
    }

    public void setMessage(CharSequence message) {
        this.message = message;
        refresh();
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        negativeText = text;
        negativeListener = listener;
        refresh();
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        positiveText = text;
        positiveListener = listener;
        refresh();
    }

    /** A single button in place of the negative and positive ones. */
    public void setConfirmButton(String text, View.OnClickListener listener) {
        confirmText = text;
        confirmListener = listener;
        refresh();
    }

    private void refresh() {
        // Null until onCreate; refresh calls made before then only have their values applied
        // later, when onCreate calls refresh.
        if (titleView == null) return;
        showText(titleView, title);
        showText(subTitleView, subTitle);
        showText(messageView, message);
        // A non-null confirm text always wins: for example, after setPositiveButton("OK", l) and
        // setConfirmButton("Got it", null), only "Got it" shows. Setting the confirm text back to
        // null restores the two-button row.
        boolean single = confirmText != null;
        twoButtonLayout.setVisibility(single ? View.GONE : View.VISIBLE);
        confirmButton.setVisibility(single ? View.VISIBLE : View.GONE);
        if (single) {
            confirmButton.setText(html(confirmText));
        } else {
            showButton(negativeButton, negativeText);
            showButton(positiveButton, positiveText);
        }
    }

    private static void showText(TextView view, CharSequence text) {
        // Null or empty text hides the line entirely, so a dialog with only a message shows no
        // empty title gap.
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            // Only plain Strings are parsed as HTML; a Spanned or other CharSequence is shown as
            // given. For example, "<b>Hi</b>" renders as bold "Hi".
            view.setText(text instanceof String ? html((String) text) : text);
        }
    }

    /** A button whose text was never set stays hidden. */
    private static void showButton(TextView button, String text) {
        // Each of the pair is hidden on its own, so setting only the positive button shows a
        // single button inside the two-button row.
        button.setVisibility(text == null ? View.GONE : View.VISIBLE);
        if (text != null) {
            button.setText(html(text));
        }
    }

    private static CharSequence html(String text) {
        return Html.fromHtml(text);
    }
}
