/*
 * Binds a list of GiftReceiveListBean.Gift entries to the same row layout used for the gift bag
 * list, caching child views in a ViewHolder kept as each row's tag. Each getView call sets the
 * texts, theme styling and rounded icon, then attaches a click listener to the state button. A
 * click sends a Message to MessageDispatcher's handler with what set to the constructor's type and
 * the row's Gift stored under the key "bundle". This row has no red-dot view.
 */
package com.xy.common.xysdk.data.Adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.xy.common.xysdk.ImageLoader;
import com.xy.common.xysdk.ImageTransformFactory;
import com.xy.common.xysdk.data.GiftReceiveListBean;
import com.xy.common.xysdk.data.XYTheme;
import com.xy.common.xysdk.util.MessageDispatcher;
import com.xy.common.xysdk.util.ResourceIdFinder;
import com.xy.common.xysdk.util.TestView;
import com.xy.common.xysdk.util.ViewStyler;
import com.xy.common.xysdk.widget.RoundCornerTransform;

import java.util.List;

/**
 * desc   : 领取
 */

public class GiftReceiveAdapter extends BaseAdapter {
    ViewHolder holder = null;
    private final List<GiftReceiveListBean.Gift> mList;
    private Context mContext;
    /**
     * Becomes Message.what for every click from this adapter, which lets the handler route the
     * event.
     */
    private final int mType;

    public GiftReceiveAdapter(Context context, List<GiftReceiveListBean.Gift> list, int type) {
        this.mContext = context;
        this.mList = list;
        this.mType = type;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final GiftReceiveListBean.Gift bean = mList.get(position);
        // Inflates and looks up the views only when no recycled row is offered; otherwise the
        // cached holder comes back from the tag.
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(ResourceIdFinder.getIdentifier(mContext, "layout", "xyyou_item_gift_tail"), null);

            holder.gameName = convertView.findViewById(ResourceIdFinder.getIdentifier(mContext,"id","xy_tv_game_name"));//游戏名称
            holder.giftName = convertView.findViewById(ResourceIdFinder.getIdentifier(mContext,"id","xy_tv_giftbag_name"));//礼包中文名
            holder.giftCode = convertView.findViewById(ResourceIdFinder.getIdentifier(mContext,"id","tv_giftbag"));//礼包激活码
            holder.icon = convertView.findViewById(ResourceIdFinder.getIdentifier(mContext,"id","xy_iv_goftbag_icon"));//礼包页面中的图片
            holder.isRedemption = convertView.findViewById(ResourceIdFinder.getIdentifier(mContext,"id","xy_bt_giftbag_state"));//兑换状态

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.gameName.setText(bean.gameName);//显示游戏名
        holder.giftName.setText(bean.giftName);//显示礼包类型
        holder.giftCode.setText(bean.giftCode);//显示激活码
        holder.isRedemption.setText(bean.isRedemption); //显示兑换状态
        // Styles are reapplied on each bind because btTextColor differs per gift and rows are
        // recycled.
        ViewStyler.setTextStyle(holder.gameName, XYTheme.buttonSize, XYTheme.secondaryColor);
        ViewStyler.setTextStyle(holder.giftName, XYTheme.buttonSize, XYTheme.secondaryColor);
        ViewStyler.setTextStyle(holder.giftCode, XYTheme.giftSize, XYTheme.secondaryColor);
        ViewStyler.setTextStyle(holder.isRedemption, XYTheme.buttonSize, bean.btTextColor);
        holder.isRedemption.setBackground(ViewStyler.createBackground(mContext, holder.isRedemption, 90, 35, 1, XYTheme.mainColor, XYTheme.transparent, 5f, 5f, 5f, 5f));
        // The icon request is issued again for each bind, so a recycled ImageView is pointed at
        // the current row's image.
        ImageLoader.with(mContext).load(bean.icon).apply(ImageTransformFactory.forTransformation(new RoundCornerTransform(mContext,10))).into(holder.icon);
        // A new listener per bind captures this row's bean; keeping the old one would send the
        // gift previously shown in the recycled row.
        holder.isRedemption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = new Message();
                Bundle bundle=new Bundle();
                // The key here is "bundle", not "gift" as in GiftBagAdapter, so whichever handler
                // case serves this type must read "bundle". Example: type 5, row 2 gives what = 5
                // with mList.get(2) under "bundle".
                bundle.putSerializable("bundle",bean);
                message.what = mType;
                message.setData(bundle);
                MessageDispatcher.getHandler().sendMessage(message);
            }
        });

        return convertView;

    }

    /**
     * Holds the five child views of one row, filled once when it is inflated.
     */
    static class ViewHolder {   //礼包列表
        TextView gameName;
        TextView giftName;
        TestView giftCode;
        ImageView icon;
        Button isRedemption;
    }

}
