/*
 * Base for the weather screens: it makes the status bar translucent, or transparent with light
 * status bar icons on API 23 and up, and lets subclasses size a status bar spacer to match.
 * applyTopInset must be called after setContentView, since it finds the spacer inside the content
 * view.
 */
package yong.desk.weather;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.lb.library.SdkUtil;
import com.lb.library.ScreenUtil;

import secure.explorer.web.browser.R;
public class BaseActivity extends AppCompatActivity
{
	protected final void applyTopInset()
	{
		Object localObject = findViewById(android.R.id.content);
		if (Build.VERSION.SDK_INT >= 19)
		{
			View localView = ((View)localObject).findViewById(R.id.status_bar_view);
			if (localView != null)
			{
				// The spacer's existing layout params are kept and only their height is replaced;
				// from here localObject holds params, not the content view.
				localObject = localView.getLayoutParams();
				if (localObject == null) {
					// Without params, a MATCH_PARENT-wide holder is made whose height is set next.
					localObject = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
				}
				((ViewGroup.LayoutParams)localObject).height = ScreenUtil.getStatusBarHeight(this);
				localView.setLayoutParams((ViewGroup.LayoutParams)localObject);
			}
		}
	}
	
	static
	{
		// Turns on AppCompat vector drawables from resources once, before any subclass instance is
		// created.
		android.support.v7.app.AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Window flags are set before super.onCreate, ahead of any content view. On API 23+ the
		// first flag is swapped for another, and the status bar color is set to 0.
		if (Build.VERSION.SDK_INT >= 19)
		{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			if (SdkUtil.isAtLeast(23))
			{
				Window window = getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				window.setStatusBarColor(Color.TRANSPARENT);
				getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
			}
		}
		super.onCreate(savedInstanceState);
	}
}
