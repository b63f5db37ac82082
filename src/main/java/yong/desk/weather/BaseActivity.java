package yong.desk.weather;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.lb.library.SdkUtil;
import com.lb.library.ScreenUtil;

import secure.explorer.web.browser.R;
public class BaseActivity extends AppCompatActivity
{
	/**
	 * Sizes the optional status bar placeholder view to the status bar height, so content starts
	 * below a status bar drawn over the window. Runs on API 19 and above only.
	 */
	protected final void applyTopInset()
	{
		Object localObject = findViewById(android.R.id.content);
		if (Build.VERSION.SDK_INT >= 19)
		{
			View localView = ((View)localObject).findViewById(R.id.status_bar_view);
			if (localView != null)
			{
				localObject = localView.getLayoutParams();
				if (localObject == null) {
					// A view without layout params gets full width and zero height before the
					// height is set.
					localObject = new ViewGroup.LayoutParams(-1, 0);
				}
				((ViewGroup.LayoutParams)localObject).height = ScreenUtil.getStatusBarHeight(this);
				localView.setLayoutParams((ViewGroup.LayoutParams)localObject);
			}
		}
	}
	
	static
	{
		android.support.v7.app.AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
	}
	
	@Override
	protected void onCreate(Bundle paramBundle)
	{
		// Window flags are set before super.onCreate, ahead of any content view. On API 23+ the
		// first flag is swapped for another, and the status bar color is set to 0.
		if (Build.VERSION.SDK_INT >= 19)
		{
			getWindow().addFlags(67108864);
			if (SdkUtil.isAtLeast(23))
			{
				Window localObject = getWindow();
				((Window)localObject).addFlags(-2147483648);
				((Window)localObject).clearFlags(67108864);
				((Window)localObject).setStatusBarColor(0);
				getWindow().getDecorView().setSystemUiVisibility(9216);
			}
		}
		super.onCreate(paramBundle);
	}
}
