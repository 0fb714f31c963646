/*
 * Pager adapter that creates a HowToUseFragment for each page position.
 */
package comm.as.gv.fre.app;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

class HowToUsePagerAdapter extends FragmentPagerAdapter {
	final HowToUseActivity activity;
	
	public HowToUsePagerAdapter(HowToUseActivity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public Fragment getItem(int position) {
		return HowToUseFragment.newInstance(position);
	}

	@Override
	public int getCount() {
		// Five pages, matching indexes 0 to 4 that HowToUseFragment maps to titles and images.
		return 5;
	}
}
