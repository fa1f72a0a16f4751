/*
 * Shows the ui_homelogin layout with footer tab 2 selected; the layout is set before the base
 * onCreate runs.
 */
package com.drabezo.www.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.drabezo.www.R;

public class HomeLogin extends BaseActivity
{
	ViewGroup container;
	private View parentView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
	    setContentView(R.layout.ui_homelogin);
		super.onCreate(savedInstanceState);
		super.initFooter(2);
	}
}
