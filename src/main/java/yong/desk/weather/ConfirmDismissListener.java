/*
 * Click handler that closes SetCityActivity's alertDialog; the field is read without a null check,
 * so the dialog must exist before the click.
 */
package yong.desk.weather;

import android.view.View;

final class ConfirmDismissListener implements View.OnClickListener {

    final SetCityActivity activity;

    ConfirmDismissListener(SetCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.alertDialog.dismiss();
    }
}
