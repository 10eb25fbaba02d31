/*
 * Collects a feedback message and an optional contact email, submits them through FeedbackSender
 * and closes. onCreate binds the views and, after the first layout, tells the custom scroll view
 * where the message field sits, so touches there scroll the field rather than the page. Each time
 * the window gains focus, FocusHandler posts a delayed message that focuses the message field and
 * forces the soft keyboard open. When the activity is finishing, onPause either cancels that
 * pending message or hides the keyboard.
 */
package com.beltavik.richman.cn.feedback;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.beltavik.richman.cn.R;
import com.ihs.app.framework.activity.HSAppCompatActivity;

import app.feedback.FeedbackSender;
import app.util.ToastUtil;
import lib.commons.FontLoader;

import java.util.Map;

public class FeedbackActivity extends HSAppCompatActivity implements View.OnClickListener {
    public TextView submitButton;
    public EditText contentEdit;
    public EditText emailEdit;
    public TextView closeButton;
    /**
     * Runs on the main looper, so handleMessage may touch views; only message code 1021 is acted
     * on.
     */
    public FocusHandler focusHandler = new FocusHandler();

    /**
     * Static relay to showSoftInput for FocusHandler; the view argument only supplies the input
     * method service, and the keyboard always targets contentEdit.
     */
    public static void showKeyboardFor(FeedbackActivity ctx, Context view) {
        ctx.showSoftInput(view);
    }

    public static EditText getContentEdit(FeedbackActivity feedbackActivity) {
        return feedbackActivity.contentEdit;
    }

    public final void hideSoftInput(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // With nothing focused, a new View is created so there is still a view to take a window
        // token from.
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public final void showSoftInput(Context view) {
        InputMethodManager imm = (InputMethodManager) view.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(contentEdit, InputMethodManager.SHOW_FORCED);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        InsideScrollableScrollView scrollView = findViewById(R.id.messageScrollView);
        contentEdit = findViewById(R.id.et_content);
        emailEdit = findViewById(R.id.et_phone);
        submitButton = findViewById(R.id.btn_submit);
        closeButton = findViewById(R.id.iv_back);
        submitButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        Typeface typeface = FontLoader.getTypeface(FontLoader.Fonts.CUSTOM_FONT_REGULAR);
        contentEdit.setTypeface(typeface);
        emailEdit.setTypeface(typeface);

        // Deferred to the first global layout because the field's position inside the scroll view
        // is only known once layout has run. The listener removes itself, so the rectangle is
        // computed once rather than on every later layout.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                scrollView.setScrollableDescendant(getContentEdit(FeedbackActivity.this));
                scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Email is trimmed but content is not, so a message of only spaces counts as non-empty and
        // is sent. Only an empty message stops here, and it does so without closing.
        if (v == submitButton) {
            String email = emailEdit.getText().toString().trim();
            String content = contentEdit.getText().toString();
            if (content.isEmpty()) {
                ToastUtil.show(R.string.feedback_input_pls);
                return;
            }
            Map<String, String> params = new ArrayMap<>();
            params.put("email", email);
            params.put("content", content);
            FeedbackSender.submit(params);
            ToastUtil.show(R.string.message_sent);
        } else if (v != closeButton) {
            return;
        }
        finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            // Every gain of focus queues another 1021 message 500 ms later, so returning to the
            // window opens the keyboard again.
            focusHandler.sendEmptyMessageDelayed(1021, 500);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Applies only when finishing. A still-pending 1021 is removed so the keyboard is not
        // opened after the screen closes; if the message already ran, the keyboard is hidden
        // instead.
        if (isFinishing()) {
            if (focusHandler.hasMessages(1021)) {
                focusHandler.removeMessages(1021);
            } else {
                hideSoftInput(this);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @SuppressLint("HandlerLeak")
    public class FocusHandler extends Handler {
        public FocusHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1021) {
                getContentEdit(FeedbackActivity.this).requestFocus();
                // Adjust-resize makes the window shrink for the keyboard so the focused field
                // stays visible.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                showKeyboardFor(FeedbackActivity.this, FeedbackActivity.this);
            }
        }
    }
}
