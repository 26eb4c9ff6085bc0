/*
 * Hosts the service-introduction tab: a ViewPager of five child fragments with a ToolbarIndicator
 * tab strip bound to it, plus a search button that opens SearchOrderActivity. MyFragmentAdapter
 * fills the outer mfragment array in its constructor. The same index selects both the page in
 * mfragment and its label in title, so the two arrays must stay in the same order and length. The
 * pager uses getChildFragmentManager, so its pages are nested inside this fragment.
 */
package cn.com.ralsaro.enterprise.android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.com.ralsaro.enterprise.android.BaseFragment;
import cn.com.ralsaro.enterprise.android.R;
import cn.com.ralsaro.enterprise.android.ui.activity.SearchOrderActivity;
import cn.com.ralsaro.enterprise.android.ui.fragment.order.service.AirportParkingFragment;
import cn.com.ralsaro.enterprise.android.ui.fragment.order.service.ChangeGlassFragment;
import cn.com.ralsaro.enterprise.android.ui.fragment.order.service.CheckCarFragment;
import cn.com.ralsaro.enterprise.android.ui.fragment.order.service.InsteadWalkingICarFragment;
import cn.com.ralsaro.enterprise.android.ui.fragment.order.service.ReceivingVehicleFragment;
import cn.com.ralsaro.enterprise.android.view.toolbarindicator.ToolbarIndicator;

/**
 * 服务介绍
 * 
 */
public class OrderFragment extends BaseFragment{
	private ToolbarIndicator toolbarIndicator;
	private ViewPager viewPager;
	/**
	 * Labels are index-aligned with mfragment: getPageTitle(i) returns title[i], and entry 0
	 * labels the ReceivingVehicleFragment page.
	 */
	private String[] title = { "管家接车", "机场停车", "约代步车", "预约验车", "换玻璃" };
	/**
	 * The array has a fixed size of five and is filled only by the adapter constructor. getCount
	 * reads its length, so resizing it changes the page count.
	 */
	private Fragment[] mfragment = new Fragment[5];
	private MyFragmentAdapter adapter;
	private RelativeLayout btn_search_order;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_order, container, false);
		toolbarIndicator = (ToolbarIndicator) view.findViewById(R.id.indicator);

		viewPager = (ViewPager) view.findViewById(R.id.viewPager);
		// A new adapter is made on every onCreateView, and its constructor overwrites all five
		// array slots with fresh fragment instances.
		adapter=new MyFragmentAdapter(getChildFragmentManager());
		viewPager.setAdapter(adapter);
		toolbarIndicator.setViewPager(viewPager);
		
		btn_search_order = (RelativeLayout) view.findViewById(R.id.rl_btn_search_order);
		// Made visible here so the search action shows on this tab's title bar.
		btn_search_order.setVisibility(View.VISIBLE);
		btn_search_order.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity,SearchOrderActivity.class);
				startActivity(intent);
			}
		});
		return view;
	}
	/**
	 * A non-static inner class, so its constructor can write the outer fragment's mfragment array
	 * directly.
	 */
	class MyFragmentAdapter extends FragmentPagerAdapter {

		public MyFragmentAdapter(FragmentManager fm) {
			super(fm);
			mfragment[0] = new ReceivingVehicleFragment();// 管家接车
			mfragment[1] = new AirportParkingFragment();// 机场停车
			mfragment[2] = new InsteadWalkingICarFragment();// 约代步车
			mfragment[3] = new CheckCarFragment();// 预约验车
			mfragment[4] = new ChangeGlassFragment();// 换玻璃
		}

		// 返回当前Fragment
		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls this only when its manager holds no fragment for the
			// position yet, so the array entry is used for first creation.
			return mfragment[position];
		}

		// 返回Fragment总共的个数
		@Override
		public int getCount() {
			// Returns 5 here. The title array must have at least as many entries, or getPageTitle
			// throws for the extra positions.
			return mfragment.length;
		}

		// 返回每个Fragment显示的标题
		@Override
		public String getPageTitle(int position) {
			// Declared with a String return, which narrows the CharSequence type of the overridden
			// method.
			return title[position];
		}
	}
}
