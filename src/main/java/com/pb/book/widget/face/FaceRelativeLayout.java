/*
 * Links a comment input box to an emoji panel and an optional photo button found among this
 * layout's own children. onFinishInflate looks up each child by id and tolerates any of them being
 * absent. It hides the panel and hands it the input box, so chosen emoji land there. The face
 * button toggles between the panel and the soft keyboard: opening the panel first asks
 * OnHideSoftKeyboardListener to drop the keyboard, and closing it refocuses the box and shows the
 * keyboard. A text watcher on the box reports each insertion that carries an ImageSpan back to the
 * same listener as an emoji.
 */
package com.pb.book.widget.face;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.pb.book.R;

import platform.face.FaceView;

/**
 * 评论输入栏：输入框（ed_dis_detail）、表情按钮（btn_face）、可选的图片按钮（btn_photo）和表情面板
 * （platform.face.FaceView，ll_facechoose）。点表情按钮时收起软键盘并打开表情面板，再点一次收起面板、
 * 弹出软键盘；选中的表情由 FaceView 插入输入框。
 */
public class FaceRelativeLayout extends RelativeLayout implements View.OnClickListener {

    public interface OnHideSoftKeyboardListener {
        /** 表情面板要打开，请收起软键盘。 */
        void onHideSoftKeyboard();

        /** 输入框里插入了表情。 */
        void onEmojiSelected(SpannableString spannableString);
    }

    public interface OnChoosePhotoListener {
        void openPhotoPicker();
    }

    private EditText editText;
    private View faceButton;
    private View photoButton;
    private FaceView faceView;
    private OnHideSoftKeyboardListener hideSoftKeyboardListener;
    private OnChoosePhotoListener choosePhotoListener;

    public FaceRelativeLayout(Context context) {
        super(context);
    }

    public FaceRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FaceRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Child views exist only once inflation is done, so the lookups happen here rather than in
        // the constructors.
        editText = findViewById(R.id.ed_dis_detail);
        faceButton = findViewById(R.id.btn_face);
        photoButton = findViewById(R.id.btn_photo);
        faceView = findViewById(R.id.ll_facechoose);
        if (faceButton != null) {
            faceButton.setOnClickListener(this);
        }
        if (photoButton != null) {
            photoButton.setOnClickListener(this);
        }
        if (faceView != null) {
            faceView.setVisibility(View.GONE);
            faceView.setEditText(editText);
        }
        if (editText != null) {
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // count > 0 limits this to insertions, because deletions pass count 0. Only
                    // the inserted range from start to start + count is checked, so typing plain
                    // text next to an existing emoji is not reported.
                    if (count > 0 && hideSoftKeyboardListener != null && s instanceof Spanned
                            && ((Spanned) s).getSpans(start, start + count, ImageSpan.class).length > 0) {
                        // The inserted slice is copied into a new SpannableString, which keeps its
                        // ImageSpan. The listener therefore gets a copy that later edits to the
                        // box do not change.
                        hideSoftKeyboardListener.onEmojiSelected(new SpannableString(s.subSequence(start, start + count)));
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
    }

    public void setOnhideSoftKeyboardListener(OnHideSoftKeyboardListener listener) {
        this.hideSoftKeyboardListener = listener;
    }

    public void setOnChoosePhotoListener(OnChoosePhotoListener listener) {
        this.choosePhotoListener = listener;
    }

    /** 表情面板是否打开。 */
    public boolean isFacePanelShown() {
        return faceView != null && faceView.getVisibility() == View.VISIBLE;
    }

    /** 收起表情面板。 */
    public void hideFacePanel() {
        if (faceView != null) {
            faceView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == faceButton) {
            if (faceView == null) {
                return;
            }
            if (isFacePanelShown()) {
                hideFacePanel();
                if (editText != null) {
                    // The box must hold focus for showSoftInput to bring up the keyboard for it.
                    editText.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(editText, 0);
                }
            } else {
                // The listener runs before the panel becomes visible, so the keyboard can start
                // closing first.
                if (hideSoftKeyboardListener != null) {
                    hideSoftKeyboardListener.onHideSoftKeyboard();
                }
                faceView.setVisibility(View.VISIBLE);
            }
        } else if (v == photoButton) {
            if (choosePhotoListener != null) {
                choosePhotoListener.openPhotoPicker();
            }
        }
    }
}
