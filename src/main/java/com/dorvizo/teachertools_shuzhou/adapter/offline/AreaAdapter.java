/*
 * Shows a list of cities as radio buttons and lets the user pick exactly one of them. The checked
 * flag lives on each City object rather than in the views. A row click clears every flag, sets the
 * clicked city's flag and redraws the whole list. It then hands that city to the registered
 * listener, if there is one.
 */
package com.dorvizo.teachertools_shuzhou.adapter.offline;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.dorvizo.teachertools_shuzhou.R;
import com.dorvizo.teachertools_shuzhou.common.data.model.City;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AreaAdapter extends RecyclerView.Adapter<AreaAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Starts empty, so getItemCount returns zero when the constructor receives null. Otherwise it
     * holds the caller's list itself, so flag changes made here are visible to the caller.
     */
    List<City> mDataList = new ArrayList<>();
    public OnItemClickListener itemClickListener;

    public AreaAdapter(Context context, List<City> dataList) {
        this.mContext = context;
        if (dataList!=null){
            mDataList = dataList;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_item_area, parent, false);
        return new ViewHolder(view);
    }



    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        final City city = mDataList.get(position);
        if (city!=null){
            viewHolder.areaRdoBtn.setText(city.getName());
            // The state is read from the City on every bind, so a recycled row shows its new
            // item's state rather than the state left over from its previous item.
            viewHolder.areaRdoBtn.setChecked(city.isChecked());
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing every flag first keeps at most one city checked. notifyDataSetChanged
                // then rebinds all rows, so the previously checked button turns off.
                initCheckedState();
                city.setChecked(true);
                notifyDataSetChanged();
                if (itemClickListener!=null){
                    itemClickListener.onItemClick(city);
                    Log.e("----",city.getName());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Walks the whole list and unchecks each city; an empty list leaves nothing to do.
     */
    private void initCheckedState() {
        if (mDataList!=null){
            for (int i = 0; i<mDataList.size();i++){
                mDataList.get(i).setChecked(false);
            }
        }
    }

    protected static class ViewHolder extends RecyclerView.ViewHolder {
        RadioButton areaRdoBtn;
        View itemView;
        public ViewHolder(View view) {
            super(view);
            areaRdoBtn = (RadioButton) view.findViewById(R.id.area_rdoBtn);
            this.itemView = view;
        }
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener extends Serializable {
        void onItemClick(City city);
    }
}
