/*
 * Shows a full-width, bottom-anchored dialog whose content is driven by a timer. onCreate
 * schedules refreshTask to run 8 s after creation and then every 7 s. Each run posts to
 * refreshHandler, which first reveals the action button and on a later run dismisses the dialog.
 * The constructor used decides whether cityListActivity or setCityActivity is set, and that choice
 * picks what the button does.
 */
package yong.desk.weather.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import secure.explorer.web.browser.R;
import yong.desk.weather.CityListActivity;
import yong.desk.weather.SetCityActivity;

public final class CityTipDialog extends AlertDialog {
	private TextView tipText;
	private Timer timer;
	CityListActivity cityListActivity;
	
	public CityTipDialog(Context context) {
		super(context, R.style.dialog_theme);
		// The context must be a CityListActivity, otherwise this cast throws ClassCastException.
		cityListActivity = (CityListActivity) context;
	}
	
	private TimerTask refreshTask = new TipRefreshTask(this);
	public void cancelTasks() {
		if (timer != null) {
			timer.cancel();
		}
		refreshTask.cancel();
		shown = false;
	}
	
	Handler refreshHandler = new TipRefreshHandler(this);
	boolean shown;
	
	@Override
	public void dismiss() {
		// The timer stops before the window closes, and super.dismiss runs only while the window
		// is showing, so a second call skips it.
		cancelTasks();
		if (this.isShowing()) {
			super.dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tip_dialog);
		tipText = (TextView) findViewById(R.id.tip_text);
		timer = new Timer();
		timer.schedule(refreshTask, 8000, 7000);
	}

	

	@Override
	public void show() {
		super.show();
		shown = true;
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();		
		lp.gravity = Gravity.BOTTOM;				
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		this.getWindow().getDecorView().setPadding(0, 0, 0, 0);
		this.getWindow().setAttributes(lp);
	}



	SetCityActivity setCityActivity;
	public CityTipDialog(SetCityActivity activity) {
		super(activity, R.style.dialog_theme);
		setCityActivity = activity;
	}
	
	

}
