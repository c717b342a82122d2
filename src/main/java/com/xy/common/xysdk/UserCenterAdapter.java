/*
 * Extends SimpleAdapter so each list row is bound by the standard from/to mapping. It then
 * re-reads the same row map to set the text and icon views, found by resource name, and styles the
 * text with XYTheme's button size and secondary colour. The row's "icon" entry is a name handed to
 * SdkConfig.loadBitmap.
 */
package com.xy.common.xysdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.xy.common.xysdk.data.XYTheme;
import com.xy.common.xysdk.util.ResourceIdFinder;
import com.xy.common.xysdk.util.ViewStyler;

import java.util.List;
import java.util.Map;

public class UserCenterAdapter extends SimpleAdapter {
	private List<Map<String, Object>> data;

	private Context context;
	public UserCenterAdapter(Context context, List<Map<String, Object>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
		this.data = data;
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		Map<String, Object> datamap = data.get(position);
		// Each row map must hold an Integer under "tag", because the cast unboxes it and fails
		// when the entry is missing.
		int tag = (int) datamap.get("tag");
		ImageView ivicon = v.findViewById(ResourceIdFinder.getIdentifier(context, "id", "iv_usercener_icon"));
		// The view ids are looked up by name on every getView call, for new and recycled rows
		// alike.
		TextView tvtxt = v.findViewById(ResourceIdFinder.getIdentifier(context, "id", "tv_usercener_txt"));
		String icon = (String) datamap.get("icon");
		String text = (String) datamap.get("text");
		tvtxt.setText(text);
		ViewStyler.setTextStyle(tvtxt, XYTheme.buttonSize, XYTheme.secondaryColor);
		ivicon.setImageBitmap(SdkConfig.loadBitmap(context, icon));
		return v;
	}
}
