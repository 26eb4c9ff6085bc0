/*
 * Reuses the tabbed pager of ReceivingVehicleFragment and swaps only its pages. Index 0 is the
 * unfinished list and index 1 the completed one, matching the inherited tab titles.
 */
package cn.com.ralsaro.enterprise.android.ui.fragment.order.service;

import android.support.v4.app.Fragment;

import cn.com.ralsaro.enterprise.android.ui.fragment.order.service.airportparking.AirportParkingCompleteFragment;
import cn.com.ralsaro.enterprise.android.ui.fragment.order.service.airportparking.AirportParkingUnfinishedFragment;

/**
 * 机场停车: the same two tabs as 管家接车, over the airport-parking lists.
 */
public class AirportParkingFragment extends ReceivingVehicleFragment {

	@Override
	protected Fragment[] createPages() {
		return new Fragment[] { new AirportParkingUnfinishedFragment(), new AirportParkingCompleteFragment() };
	}
}
