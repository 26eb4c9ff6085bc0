/*
 * Builds a two-tab pager. onCreateView inflates the layout, asks createPages for the page
 * fragments, serves them through a FragmentPagerAdapter on the child fragment manager, and links
 * the tab indicator to the pager. Subclasses change only createPages.
 */
package cn.com.ralsaro.enterprise.android.ui.fragment.order.service;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.ralsaro.enterprise.android.BaseFragment;
import cn.com.ralsaro.enterprise.android.R;
import cn.com.ralsaro.enterprise.android.ui.fragment.order.service.receivingvehicle.ReceivingVehicleCompleteFragment;
import cn.com.ralsaro.enterprise.android.ui.fragment.order.service.receivingvehicle.ReceivingVehicleUnfinishedFragment;
import cn.com.ralsaro.enterprise.android.view.toolbarindicator.ToolbarIndicator;

/**
 * 管家接车: the unfinished and the completed lists, as tabs over a ViewPager.
 */
public class ReceivingVehicleFragment extends BaseFragment {

	/**
	 * Tab titles by position. getPageTitle indexes this array, so createPages must return no more
	 * pages than there are titles.
	 */
	private String[] title = { "未完成", "已完成" };

	// 两个列表页
	protected Fragment[] createPages() {
		return new Fragment[] { new ReceivingVehicleUnfinishedFragment(), new ReceivingVehicleCompleteFragment() };
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_service_orders, container, false);
		// Pages are created fresh on every view creation. The adapter asks for a page only when
		// the child manager holds no fragment for that position yet.
		final Fragment[] pages = createPages();
		ViewPager viewPager = (ViewPager) view.findViewById(R.id.service_view_pager);
		// The child manager ties the pages to this fragment's lifecycle.
		viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return pages[position];
			}

			@Override
			public int getCount() {
				return pages.length;
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return title[position];
			}
		});
		((ToolbarIndicator) view.findViewById(R.id.service_indicator)).setViewPager(viewPager);
		return view;
	}
}
