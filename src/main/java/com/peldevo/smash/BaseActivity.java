/*
 * Activity base class that, whenever a View is set as the content, passes the content root to
 * FontChangeCrawler along with the asset font pixel.ttf.
 */
package com.peldevo.smash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class BaseActivity extends Activity {

	@Override
	public void setContentView(final View view) {
		super.setContentView(view);
		
		FontChangeCrawler fontChanger = new FontChangeCrawler(getAssets(),"pixel.ttf");
		fontChanger.replaceFonts((ViewGroup)this.findViewById(android.R.id.content));
		
	}
	
}
