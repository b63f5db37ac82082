package com.prisario.browser.activity;

import android.os.Bundle;

public class ActivityTheme extends ActivityBase
{
	@Override
	protected final int getLayoutId()
	{
		// Returns 0 as the layout id, and initContent adds no content.
		return 0;
	}

	@Override
	protected final void initContent(Bundle savedInstanceState)
	{
	}
}
