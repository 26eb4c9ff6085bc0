/*
 * Loads one status of orders (order_status 1) from the server into a pull-to-refresh list and
 * pages through them. onCreateView reads the stored uid, token and user_priv, sets up the list and
 * its refresh and load-more listeners, then calls requestData(FIRST_COME). requestData posts to
 * ORDERS_URL with the current pagecount, parses the JSON array into OrderBean items and merges
 * them into mAdapter according to the flag. pagecount, orderBean and mAdapter are shared between
 * the listeners and the response callback.
 */
package cn.com.ralsaro.enterprise.android.ui.fragment.order.service.receivingvehicle;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.com.ralsaro.enterprise.android.BaseFragment;
import cn.com.ralsaro.enterprise.android.R;
import cn.com.ralsaro.enterprise.android.adapter.ReceivingVehicleCompleteAdapter;
import cn.com.ralsaro.enterprise.android.adapter.ReceivingVehicleCompleteViewHolder;
import cn.com.ralsaro.enterprise.android.adapter.RecycleAdapter;
import cn.com.ralsaro.enterprise.android.bean.OrderBean;
import cn.com.ralsaro.enterprise.android.common.Utils;
import cn.com.ralsaro.enterprise.android.common.http.HttpFactory;
import cn.com.ralsaro.enterprise.android.common.tool.TextUtil;
import cn.com.ralsaro.enterprise.android.utils.Constants;
import cn.com.ralsaro.enterprise.android.utils.SharedPreferencesUtils;
import cn.com.ralsaro.enterprise.android.view.dialog.catloading.CatLoadingView;
import cn.com.ralsaro.enterprise.android.view.xrecyclerview.XRecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 接车-未完成
 */
public class ReceivingVehicleUnfinishedFragment extends BaseFragment {

    /**
     * Flags passed to requestData that choose how a response is merged: FIRST_COME and
     * REFRESH_DATA replace the list, LOADMORE_DATA appends to it.
     */
    private static int REFRESH_DATA = 0;
    private static int LOADMORE_DATA = 1;
    private static int FIRST_COME = -1;

    XRecyclerView lv_order;
    /**
     * Sent as order_status in every request and never changed here.
     */
    private int order_status_u = 1;
    private String uid, token, user_priv;
    /**
     * Sent as p. It starts at 1, resetpage sets it back to 1 on refresh, and each load-more adds 1
     * before sending, so two load-mores after the first load request p=2 and then p=3.
     */
    private int pagecount = 1;
    RecycleAdapter<OrderBean, ReceivingVehicleCompleteViewHolder> mAdapter;
    CatLoadingView mView;
    private RelativeLayout network_error;

    /**
     * Holds only the most recently parsed page, replaced on each non-empty success.
     */
    private List<OrderBean> orderBean;

    public static ReceivingVehicleUnfinishedFragment newInstance() {
        ReceivingVehicleUnfinishedFragment fragment = new ReceivingVehicleUnfinishedFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_state_information, container, false);
        // These values are read once per view creation, so a later change in stored values is not
        // seen until the view is built again.
        uid = SharedPreferencesUtils.getString(getActivity(), "uid", "");
        token = SharedPreferencesUtils.getString(getActivity(), "token", "");
        user_priv = SharedPreferencesUtils.getString(getActivity(), "user_priv", "");
        lv_order = (XRecyclerView) view.findViewById(R.id.my_lv_order);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lv_order.setLayoutManager(layoutManager);
        lv_order.setRefreshProgressStyle(22);
        lv_order.setLoadingMoreProgressStyle(7);
        lv_order.setArrowImageView(R.drawable.iconfont_downgrey);
        network_error = (RelativeLayout) view.findViewById(R.id.rl_network_error);

        mView = new CatLoadingView();
        // The loading dialog is shown before the first request, and requestData dismisses it.
        mView.show(getChildFragmentManager(), "");
        lv_order.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // The work is posted to the current thread's looper, so it runs after this
                // callback returns.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        resetpage();
                        requestData(REFRESH_DATA);
                        // This redraws the current data before the response arrives, and the
                        // response handler notifies again with the new data.
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }

            @Override
            public void onLoadMore() {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        // The page number is raised before the request so that p names the next
                        // page.
                        pagecount++;
                        requestData(LOADMORE_DATA);
                        if (mAdapter != null) {
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        });
        requestData(FIRST_COME);
        network_error.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries from the network error panel with the same replace-the-list merge as the
                // first load.
                requestData(FIRST_COME);
                mView.show(getChildFragmentManager(), "");
            }
        });

        return view;
    }

    /**
     * Shows either the network error panel or the list, depending on checkNet(), then sends the
     * request in both cases, and merges the parsed page into mAdapter according to flag.
     */
    private void requestData(final int flag) {
        // When checkNet() returns true, the error panel is shown and the list hidden, and
        // otherwise the reverse.
        if (checkNet()) {
            mView.dismiss();
            network_error.setVisibility(View.VISIBLE);
            lv_order.setVisibility(View.GONE);
        } else {
            mView.dismiss();
            network_error.setVisibility(View.GONE);
            lv_order.setVisibility(View.VISIBLE);
        }
        // The query string is built by plain concatenation of the stored values, status and page.
        HttpFactory.httpPOST(Constants.ORDERS_URL + "?uid=" + uid + "&token=" + token + "&user_priv=" + user_priv + "&order_status=" + order_status_u + "&p=" + pagecount, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String msg) {
                // The failure path does not check the flag, so it ends both the load-more and
                // refresh indicators.
                lv_order.loadMoreComplete();
                lv_order.refreshComplete();
                mView.dismiss();

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                mView.dismiss();
                if (null != responseInfo) {
                    String result = responseInfo.result;
                    if (!TextUtil.isEmpty(result)) {
                        Gson gson = new GsonBuilder().serializeNulls().create();
                        //定义接收数据的结构  ArrayList存放OrderBean 的实例
                        Type type = new TypeToken<ArrayList<OrderBean>>() {
                        }.getType();
                        //将JSON的String 转成一个List对象
                        orderBean = gson.fromJson(result, type);
                        // For FIRST_COME and REFRESH_DATA, the adapter is created only if the list
                        // has none, and later calls clear it and refill it with the new page.
                        if (flag == FIRST_COME) {
                            if (lv_order.getAdapter() == null) {
                                mAdapter = new ReceivingVehicleCompleteAdapter(orderBean);
                                lv_order.setAdapter(mAdapter);
                            } else {
                                mAdapter.clear();
                                mAdapter.addDatas(orderBean);
                            }
                        } else if (flag == REFRESH_DATA) {
                            if (lv_order.getAdapter() == null) {
                                mAdapter = new ReceivingVehicleCompleteAdapter(orderBean);
                                lv_order.setAdapter(mAdapter);
                            } else {
                                mAdapter.clear();
                                mAdapter.addDatas(orderBean);
                            }
                            lv_order.refreshComplete();
                        } else if (flag == LOADMORE_DATA) {
                            // Appends the new page after the rows already loaded.
                            mAdapter.addDatas(orderBean);
                            lv_order.loadMoreComplete();
                        }
                        // Redraws once after whichever branch ran.
                        mAdapter.notifyDataSetChanged();
                    } else {
                        // An empty body leaves the list unchanged and only stops the indicators.
                        lv_order.loadMoreComplete();
                        lv_order.refreshComplete();
                    }
                } else {
                    // A null response also stops both indicators, and it is the only path that
                    // shows a toast.
                    lv_order.loadMoreComplete();
                    lv_order.refreshComplete();
                    Utils.showToastShort(mActivity, "请稍后再试!");
                }
            }
        });
    }

    /**
     * Called by the refresh listener before requestData so that a refresh always fetches page 1.
     */
    public void resetpage() {
        pagecount = 1;
    }

}
