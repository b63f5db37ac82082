package com.prisario.browser.activity;

import android.os.Bundle;

public class ActivityTheme extends ActivityBase
{
	@Override
	protected final int getLayoutId()
	{
		// -1: no layout is inflated, and initContent adds no content.
		return -1;
	}

	@Override
	protected final void initContent(Bundle savedInstanceState)
	{
	}
}
