/*
 * Feeds a list view with two kinds of rows from the given bean list: date rows, where the bean's
 * flag is 1, and record rows for every other flag. getView reuses recycled rows through a Holder
 * kept in the view tag. For a record row it then picks a background from the caller's position
 * lists, an icon and text from the stored bean's code type, and a formatted time. Contact values
 * go through getContactInfo, which writes the two scratch fields that getView reads on the next
 * line.
 */
package com.daltalin.client.android.nfc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltalin.client.android.nfc.R;
import com.daltalin.client.android.nfc.bean.FavoriteAdapterBean;
import com.daltalin.client.android.nfc.bean.FavoriteBean;
import com.daltalin.client.android.nfc.utils.HandleCodeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FavoriteAdapter extends BaseAdapter {

    private Context context; // Context上下文
    /**
     * The constructor replaces this empty list with the caller's list itself, so later changes to
     * that list show here after notifyDataSetChanged.
     */
    private List<FavoriteAdapterBean> adapterList = new ArrayList<FavoriteAdapterBean>(); // 绘列数据集合
    /**
     * The three position lists hold row positions and are checked with contains on every record
     * row, so none may be null.
     */
    private List<Integer> headerBgList; // 头部背景
    private List<Integer> footerBgList; // 底部背景
    private List<Integer> onlyOneList; // 唯一背景

    /**
     * Formats record times to the minute in the device's default time zone.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * Scratch fields filled by getContactInfo and read right after.
     */
    private String contactPhone = "";
    private String contactName = "";

    public FavoriteAdapter(Context context, List<FavoriteAdapterBean> adapterList,
            List<Integer> headerBgList, List<Integer> footerBgList, List<Integer> onlyOneList) {
        this.context = context;
        this.adapterList = adapterList;
        this.headerBgList = headerBgList;
        this.footerBgList = footerBgList;
        this.onlyOneList = onlyOneList;
    }

    @Override
    public int getCount() {
        return adapterList.size();
    }

    @Override
    public Object getItem(int position) {
        return adapterList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so they shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        Holder holder = null;
        FavoriteAdapterBean adapterBean = adapterList.get(position);
        // A row is inflated and its child views looked up only when the list has no recycled view
        // to hand back; the Holder in the tag saves those lookups afterwards.
        if (convertView == null) {
            holder = new Holder();
            convertView = layoutInflater.inflate(R.layout.adapter_model, null);
            holder.contentLinear = (LinearLayout) convertView.findViewById(R.id.content_linearLayout);
            holder.dateLinear = (LinearLayout) convertView.findViewById(R.id.date_linearLayout);
            holder.typeImage = (ImageView) convertView.findViewById(R.id.image_type);
            holder.content = (TextView) convertView.findViewById(R.id.text_content);
            holder.time = (TextView) convertView.findViewById(R.id.text_time);
            holder.date = (TextView) convertView.findViewById(R.id.text_date);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        int flag = adapterBean.getFlag();
        if (flag == 1) { // 时间 - 日期
            holder.dateLinear.setBackgroundResource(R.drawable.fav_time_bg_selector);
            // Both layouts get their visibility set on each call because a recycled row may last
            // have shown the other kind.
            holder.dateLinear.setVisibility(View.VISIBLE);
            holder.contentLinear.setVisibility(View.GONE);
            holder.date.setText(adapterList.get(position).getDate());
        } else { // 记录内容
            holder.contentLinear.setVisibility(View.VISIBLE);
            holder.dateLinear.setVisibility(View.GONE);

            // 默认为中间背景
            holder.contentLinear.setBackgroundResource(R.drawable.listitem_center_bg_selector);
            // 头部背景
            if (headerBgList.contains(position)) {
                holder.contentLinear.setBackgroundResource(R.drawable.listitem_header_bg_selector);
            }
            // 底部背景
            if (footerBgList.contains(position)) {
                holder.contentLinear.setBackgroundResource(R.drawable.listitem_bottom_bg_selector);
            }

            if (position == adapterList.size() - 1) {
                holder.contentLinear.setBackgroundResource(R.drawable.listitem_bottom_bg_selector);
            }
            // 唯一背景
            if (onlyOneList.contains(position)) {
                holder.contentLinear.setBackgroundResource(R.drawable.listitem_onlyone_bg_selector);
            }

            FavoriteBean historyBean = adapterList.get(position).getBean();
            String type = historyBean.getCodeType();
            // Code types other than namecard, contact, http and transit fall back to the text
            // icon.
            if (type.equals("namecard")) {
                holder.typeImage.setImageResource(R.drawable.card_right);
            } else if (type.equals("contact")) {
                holder.typeImage.setImageResource(R.drawable.tel_right);
            } else if (type.equals("http")) {
                holder.typeImage.setImageResource(R.drawable.net_right);
            } else if (type.equals("transit")) {
                holder.typeImage.setImageResource(R.drawable.transit);
            } else {
                holder.typeImage.setImageResource(R.drawable.text_right);
            }

            if (type.equals("contact")) {
                // The name and phone come back through the scratch fields, so this call has to
                // stay right before the read below.
                getContactInfo(historyBean.getValue());
                holder.content.setText(contactName + "  " + contactPhone);
            } else if (type.equals("namecard")) {
                holder.content.setText(HandleCodeUtils.getNameCardContent(historyBean
                        .getValue()));
            } else if (type.equals("transit")) {
                // Transit rows show a fixed label and ignore the stored value.
                holder.content.setText("北京市政交通卡");
            } else {
                holder.content.setText(historyBean.getValue());
            }

            // getTime is taken as milliseconds since the epoch, as the Date constructor expects.
            holder.time.setText(format.format(new Date(historyBean.getTime())));
        }

        return convertView;
    }

    /**
     * Example: "N:Ab;Cd;tel:123" gives name "AbCd" and phone "123". If either marker is missing,
     * the name is the whole text and the phone is empty.
     */
    private void getContactInfo(String str) {
        contactName = str;
        contactPhone = "";
        // split drops trailing empty pieces, so "N:Ab;tel:" yields only "Ab;" after the tel split
        // and the name falls back to the whole text; with more than one "N:", only the text up to
        // the second is read.
        String[] strs = str.split("N:");
        if (strs.length > 1) {
            String dataStr = strs[1];
            String[] temp = dataStr.split("tel:");
            if (temp.length > 1) {
                String nameStr = temp[0];
                contactPhone = temp[1];
                contactName = nameStr.replaceAll(";", "");
            }
        }
    }

    /**
     * Caches one row's child views and lives in that row's tag for reuse.
     */
    public class Holder {
        private LinearLayout contentLinear;
        private LinearLayout dateLinear;
        private ImageView typeImage;
        private TextView content;
        private TextView time;
        private TextView date;
    }

}
