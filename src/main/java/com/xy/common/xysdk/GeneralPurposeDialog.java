/*
 * Shows a fixed-size confirm dialog whose OK button runs a network check, then closes the dialog
 * and opens an AppDownloadDialog. onCreate inflates the layout, finds its views by resource name
 * and then calls applyTheme. applyTheme colours the views from XYTheme and binds both click
 * listeners. The context must be an Activity, because the OK handler casts it.
 */
package com.xy.common.xysdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.xy.common.xysdk.data.XYTheme;
import com.xy.common.xysdk.ui.XYSdk2;
import com.xy.common.xysdk.util.DensityUtils;
import com.xy.common.xysdk.util.ResourceIdFinder;
import com.xy.common.xysdk.util.StringUtils;
import com.xy.common.xysdk.util.ViewStyler;

public class GeneralPurposeDialog extends AlertDialog {

	/**
	 * Kept for dp conversion, the themed button background, the network check and the follow-up
	 * download dialog.
	 */
	private Context context;
	private View contentView;
	private TextView cancelView, okView, infoView;
	private View lineOne, lineTwo;

	public GeneralPurposeDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout and view ids are looked up by name at runtime through ResourceIdFinder, so
		// renaming them in resources makes these lookups fail.
		contentView = LayoutInflater.from(getContext())
				.inflate(ResourceIdFinder.getIdentifier(getContext(), "layout", "dialog_general_purpose"), null);
		setContentView(contentView);
		// The window background is transparent, so only the layout's own drawing shows, and the
		// size is fixed at 250 by 141 dp.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		getWindow().setLayout(DensityUtils.dip2px(context, 250), DensityUtils.dip2px(context, 141));
		setCanceledOnTouchOutside(false);
		cancelView = contentView.findViewById(
				ResourceIdFinder.getIdentifier(contentView.getContext(), "id", "tv_cancle"));
		okView = contentView.findViewById(
				ResourceIdFinder.getIdentifier(contentView.getContext(), "id", "tv_ok"));
		infoView = contentView.findViewById(
				ResourceIdFinder.getIdentifier(contentView.getContext(), "id", "tv_info"));
		lineOne = contentView.findViewById(
				ResourceIdFinder.getIdentifier(contentView.getContext(), "id", "line_one"));
		lineTwo = contentView.findViewById(
				ResourceIdFinder.getIdentifier(contentView.getContext(), "id", "line_two"));
		applyTheme();
	}

	/**
	 * 设置主题色
	 */
	public void applyTheme() {
		// Uses the views found in onCreate, so call it only after the dialog has been created;
		// each call also rebinds both click listeners.
		okView.setTextColor(Color.parseColor(XYTheme.mainColor));
		infoView.setTextColor(Color.parseColor(XYTheme.primaryColor));
		cancelView.setTextColor(Color.parseColor(XYTheme.secondaryColor));
		infoView.setTextColor(Color.parseColor("#333333"));
		cancelView.setTextColor(Color.parseColor("#666666"));
		ViewStyler.setTextStyle(okView, XYTheme.buttonSize, XYTheme.buttonColor);
		okView.setBackground(ViewStyler.createBackground(context, okView,
				0, 0,  XYTheme.mainColor,0,0,0, XYTheme.UIRadius));
		bindClickListeners();
	}

	private void bindClickListeners() {
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		okView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When offline, only a toast is shown and the dialog stays open; when online, the
				// dialog is dismissed and the download dialog is shown.
				if (!StringUtils.isNetworkConnected((Activity) context)) {
					StringUtils.toastActivity(context, "请检查网络连接");
				}else {
					dismiss();
					new AppDownloadDialog(context).show();
				}

				// Reported on every OK tap, whether or not the network check passed.
				StringUtils.openisclick(context,"1", XYSdk2.userInfo.id,"CodeAppDown", "1");
			}
		});
	}

}
