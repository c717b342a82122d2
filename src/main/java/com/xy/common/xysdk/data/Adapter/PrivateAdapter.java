/*
 * Supplies a list view with one text row per privacy agreement, showing each entry's title. Row
 * layouts and view ids are looked up by name at runtime. Each new row is styled once with the
 * theme's button size and primary colour.
 */
package com.xy.common.xysdk.data.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xy.common.xysdk.data.XY2Settings;
import com.xy.common.xysdk.data.XYTheme;
import com.xy.common.xysdk.util.ResourceIdFinder;
import com.xy.common.xysdk.util.ViewStyler;

import java.util.List;

/**
 * 隐私协议列表: one row per agreement title.
 */
public class PrivateAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<XY2Settings.PrivateBean> list;

    public PrivateAdapter(Context context, List<XY2Settings.PrivateBean> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id stays tied to an entry only while the list is
        // not reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView titleView;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(ResourceIdFinder.getIdentifier(mContext, "layout", "xyyou_item_private"), parent, false);
            titleView = convertView.findViewById(ResourceIdFinder.getIdentifier(mContext, "id", "xyyou_tv_item_private"));
            ViewStyler.setTextStyle(titleView, XYTheme.buttonSize, XYTheme.primaryColor);
            // The title view is kept as the row's tag, so a recycled row skips the lookup and the
            // restyling; only the text is set each time.
            convertView.setTag(titleView);
        } else {
            titleView = (TextView) convertView.getTag();
        }
        titleView.setText(list.get(position).title);
        return convertView;
    }
}
