/*
 * Hosts the how-to pager. The layout's ViewPager is filled by HowToUsePagerAdapter, which builds
 * one HowToUseFragment per page.
 */
package comm.as.gv.fre.app;

import android.os.Bundle;
import android.support.v4.app.n;
import android.support.v4.view.ViewPager;
import android.support.v4.view.bo;

import comm.as.gv.fre.R;

public class HowToUseActivity extends n {
	private bo adapter = null;
	private ViewPager pager = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_howtouse);
		this.pager = (ViewPager) this.findViewById(R.id.pager);
		// Passes the result of f() to the adapter as its s argument.
		this.adapter = new HowToUsePagerAdapter(this, this.f());
		this.pager.setAdapter(this.adapter);
	}
}
