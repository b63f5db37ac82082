/*
 * Runnable that, when run, asks the stored input method manager to show the soft keyboard for the
 * stored text field, with no flags.
 */
package com.lb.library;

import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 打开软键盘任务
 */
final class ShowKeyboardTask implements Runnable {
    final EditText editText;
    final InputMethodManager inputMethodManager;

    ShowKeyboardTask(InputMethodManager imm, EditText editText) {
        this.inputMethodManager = imm;
        this.editText = editText;
    }

    @Override
    public final void run() {
        inputMethodManager.showSoftInput(editText, 0);
    }
}
