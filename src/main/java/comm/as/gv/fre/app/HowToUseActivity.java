/*
 * Hosts the how-to pager. The layout's ViewPager is filled by HowToUsePagerAdapter, which builds
 * one HowToUseFragment per page.
 */
package comm.as.gv.fre.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import comm.as.gv.fre.R;

public class HowToUseActivity extends FragmentActivity {
	private PagerAdapter adapter = null;
	private ViewPager pager = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_howtouse);
		this.pager = this.findViewById(R.id.pager);
		// Hands the support fragment manager to the adapter.
		this.adapter = new HowToUsePagerAdapter(this, this.getSupportFragmentManager());
		this.pager.setAdapter(this.adapter);
	}
}
