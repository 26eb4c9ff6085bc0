/*
 * Generic RecyclerView adapter base that holds the item list and leaves the row layout and binding
 * to subclasses. Subclasses return a layout id from getLayoutId and build their holders from
 * getView.
 */
package cn.com.ralsaro.enterprise.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import java.util.List;

public abstract class RecycleAdapter<T, VH extends RecycleAdapter.ViewHolder> extends RecyclerView.Adapter<VH> {

    protected List<T> mDatas;

    public RecycleAdapter(List<T> datas) {
        // The list reference is kept as given, so clear and addDatas change the caller's list too.
        mDatas = datas;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View view) {
            super(view);
        }
    }

    /**
     * 获取布局
     */
    public abstract int getLayoutId();

    protected final View getView(Context context) {
        int resId = getLayoutId();
        if (resId <= 0) {
            new Exception("无效的布局ID");
        }
        View view = LayoutInflater.from(context).inflate(resId, null);
        return view;
    }



    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mDatas == null ? 0 : mDatas.size();
    }

    /**
     * 清空
     */
    public void clear() {
        if (mDatas != null && mDatas.size() > 0) {
            mDatas.clear();
        }
    }

    /**
     * 添加数据
     */
    public void addDatas(List<T> data) {

        // Appends after the current items, so existing positions stay the same.
        mDatas.addAll(data);
    }


}
