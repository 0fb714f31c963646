/*
 * One how-to page. newInstance stores the page index in the argument bundle, onCreate reads it
 * back, and onCreateView inflates the page layout. The inflated view shows a 1-based page number,
 * a title and a screenshot chosen by that index. onDestroyView drops the view reference.
 */
package comm.as.gv.fre.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import comm.as.gv.fre.R;

public class HowToUseFragment extends Fragment {
	private int pageIndex;
	private ViewGroup rootView = null;

	/**
	 * Stores the index under the "page" key in a Bundle handed to setArguments. onCreate later reads
	 * the same key.
	 */
	public static HowToUseFragment newInstance(int page) {
		HowToUseFragment f = new HowToUseFragment();
		Bundle args = new Bundle();
		args.putInt("page", page);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// pageIndex must be set here before onCreateView builds the view, because the title and
		// image lookups depend on it.
		this.pageIndex = this.getArguments().getInt("page");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Shows index + 1, so position 0 reads as "1". The title and image come from the lookups
		// below.
		this.rootView = (ViewGroup) inflater
				.inflate(R.layout.fragment_howtouse, container, false);
		((TextView) this.rootView.findViewById(R.id.textView1)).setText(Integer.toString(this.pageIndex + 1));
		((TextView) this.rootView.findViewById(R.id.textView2)).setText(this.getTitleRes());
		((ImageView) this.rootView.findViewById(R.id.imageView)).setImageResource(this.getImageRes());
		return this.rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears the cached view so the fragment does not keep it after onDestroyView runs.
		this.rootView = null;
	}
	
	/**
	 * Maps indexes 0 to 4 to their title strings. Any other index returns 0.
	 */
	private int getTitleRes() {
		int titleRes = 0;
		switch (this.pageIndex) {
			case 0: {
				titleRes = R.string.title_howToUse_screen_1;
				break;
			}
			case 1: {
				titleRes = R.string.title_howToUse_screen_2;
				break;
			}
			case 2: {
				titleRes = R.string.title_howToUse_screen_3;
				break;
			}
			case 3: {
				titleRes = R.string.title_howToUse_screen_4;
				break;
			}
			case 4: {
				titleRes = R.string.title_howToUse_screen_5;
				break;
			}
			default: {
				break;
			}
		}
		return titleRes;
	}
	
	/**
	 * Maps indexes 0 to 4 to their screenshots in the same way. Any other index returns 0.
	 */
	private int getImageRes() {
		int imageRes = 0;
		switch (this.pageIndex) {
			case 0: {
				imageRes = R.drawable.screenshot_1;
				break;
			}
			case 1: {
				imageRes = R.drawable.screenshot_2;
				break;
			}
			case 2: {
				imageRes = R.drawable.screenshot_3;
				break;
			}
			case 3: {
				imageRes = R.drawable.screenshot_4;
				break;
			}
			case 4: {
				imageRes = R.drawable.screenshot_5;
				break;
			}
			default: {
				break;
			}
		}
		return imageRes;
	}

}
