/*
 * Pager adapter that creates a HowToUseFragment for each page position.
 */
package comm.as.gv.fre.app;

import android.support.v4.app.Fragment;
import android.support.v4.app.aa;
import android.support.v4.app.s;

class HowToUsePagerAdapter extends aa {
	final HowToUseActivity activity;
	
	public HowToUsePagerAdapter(HowToUseActivity activity, s fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public Fragment a(int position) {
		return HowToUseFragment.newInstance(position);
	}

	@Override
	public int b() {
		// Five pages, matching indexes 0 to 4 that HowToUseFragment maps to titles and images.
		return 5;
	}
}
