/*
 * Editor-action handler for SetCityActivity's search field. On the search key it trims the text
 * and, if the text is long enough, selects it as the city and closes the keyboard; otherwise it
 * shows a too-short toast.
 */
package yong.desk.weather;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.lb.library.ToastUtil;

import secure.explorer.web.browser.R;
final class SearchEditorActionListener implements TextView.OnEditorActionListener {

    final SetCityActivity activity;

    SearchEditorActionListener(SetCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        boolean handled = true;
        // 3 is the IME search action
        if (actionId == 3) {
            String query = this.activity.searchInput.getText().toString().trim();
            // More than two characters are needed after trimming: "ab" shows the toast, and "abc"
            // is passed to selectCity.
            if (query.length() > 2) {
                this.activity.selectCity(query, null, null);
                InputMethodManager inputMethodManager = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(this.activity.searchInput.getWindowToken(), 0);
            } else {
                ToastUtil.show(this.activity, R.string.search_input_too_short);
            }
        } else {
            handled = false;
        }

        // True for the search action consumes the event even when the query was too short; any
        // other action returns false, so the field's default handling runs.
        return handled;
    }
}
