package com.lb.library;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public final class KeyboardUtils {

    /**
     * 打开软键盘
     *
     * @param editText 输入框
     */
    public static void showKeyboard(EditText editText, Context context) {
        final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The show request runs 400 ms later through MainHandler, not immediately, so the field
        // must still be attached at that time.
        MainHandler.getInstance().postDelayed(new ShowKeyboardTask(imm, editText), 400);
    }

    /**
     * 关闭软键盘
     *
     * @param context 用于输入框
     */
    public static void hideKeyboard(EditText editText, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no edit text, the method falls back to the activity's focused view. A non-Activity
        // context with no edit text does nothing.
        if (editText != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        } else if (context instanceof Activity) {
            View currentFocus = ((Activity) context).getCurrentFocus();
            if (currentFocus != null) {
                imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            }
        }
    }
}
