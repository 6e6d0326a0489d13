/*
 * Supplies string rows to a list view, each bound to the TextView of the spiner_item_layout
 * layout, and paints the row at the stored selected position dark gray while every other row stays
 * transparent; refreshData and setDefSelect change that position and call notifyDataSetChanged so
 * the visible rows are rebound.
 */
package com.pelvenix.behringer.UIComponents.b1x;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvenix.behringer.R;

import java.util.List;

public class PopupListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<String> mObjects;
    /**
     * Row index drawn as selected; it starts at 0, so the first row is highlighted until a
     * position is set.
     */
    private int m_current_position;

    public static class ViewHolder {
        public TextView mTextView;
    }

    public interface IOnItemSelectListener {
        public void onItemClick(PopupListAdapter adapter, int position);
    }

    public PopupListAdapter(Context context, List<String> objs) {
        mObjects = objs;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Clamps the index before storing it: a negative index becomes 0, and an index at or past the
     * end becomes the size, e.g. 7 with 3 items becomes 3, which no row position equals, so no row
     * is highlighted.
     */
    public void refreshData(List<String> rawData, int defaultIndex) {
        mObjects = rawData;

        if (defaultIndex < 0) {
            defaultIndex = 0;
        }
        if (defaultIndex >= rawData.size()) {
            defaultIndex = rawData.size();
        }
        setDefSelect(defaultIndex);

    }

    @Override
    public int getCount() {
        return mObjects.size();
    }

    @Override
    public Object getItem(int position) {
        return mObjects.get(position).toString();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }



    public void setDefSelect(int position){
        m_current_position = position;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder hoder = null;
        // A recycled row already carries its ViewHolder as its tag, so inflating and the
        // findViewById lookup happen only when a row is first created.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.spiner_item_layout, null);
            hoder = new ViewHolder();

            hoder.mTextView = convertView.findViewById(R.id.textView);
            convertView.setTag(hoder);
        } else {
            hoder = (ViewHolder) convertView.getTag();
        }


        Object model = getItem(position);
        hoder.mTextView.setText(model.toString());

        if (position == m_current_position){
            convertView.setBackgroundColor(Color.rgb(58, 58, 58));

        }else {
            convertView.setBackgroundColor(Color.TRANSPARENT);
        }
        return convertView;
    }


}
