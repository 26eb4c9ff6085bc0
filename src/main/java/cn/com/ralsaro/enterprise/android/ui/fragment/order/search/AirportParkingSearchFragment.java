/*
 * Inflates the shared order-search layout and sets its search box to the text "3" each time the
 * view is created; no listeners are attached here.
 */
package cn.com.ralsaro.enterprise.android.ui.fragment.order.search;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.com.ralsaro.enterprise.android.R;

public class AirportParkingSearchFragment extends Fragment{
    EditText et_search;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View vi = inflater.inflate(R.layout.frament_search_order, container, false);
        et_search = (EditText) vi.findViewById(R.id.et_search);
        et_search.setText("3");
        return vi;
    }
}
