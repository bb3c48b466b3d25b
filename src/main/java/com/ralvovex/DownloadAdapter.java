/*
 * Supplies the cells of a grid of advertised apps from a list that the caller owns and may change.
 * getView builds a new vertical cell on every call. Each cell holds a 48 dp icon, whose picture
 * ImageLoader takes from the item's iconUrl, and under it the title on one line, cut with an
 * ellipsis at the end. The count and the items come straight from the list, and an item's id is
 * its position, so a change to the list shows once the grid is asked to redraw.
 */
package com.ralvovex;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvovex.image.ImageLoader;
import com.ralvovex.image.ImageType;
import com.ralvovex.model.ConfigItem;
import com.ralvovex.resource.AppHelper;

import java.util.List;

/**
 * Grid cells over a list of ConfigItem: each its icon, loaded from iconUrl, above its title.
 */
public class DownloadAdapter extends BaseAdapter {
    private Context context;
    /**
     * Raw list: getView casts each element to ConfigItem, so an element of any other type fails
     * with ClassCastException when its cell is built.
     */
    private List items;

    public DownloadAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ConfigItem item = (ConfigItem) items.get(position);

        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        // 5 dp above and below the cell, e.g. 10 px each at a density of 2.0.
        cell.setPadding(0, AppHelper.dpToPx(context, 5), 0, AppHelper.dpToPx(context, 5));

        ImageView iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int iconSize = AppHelper.dpToPx(context, 48);
        cell.addView(iconView, new LinearLayout.LayoutParams(iconSize, iconSize));
        // The same iconUrl is passed as both of the first two string arguments.
        ImageLoader.getInstance(context).display(iconView, item.iconUrl, item.iconUrl, null, null, ImageType.Type_icon);

        TextView titleView = new TextView(context);
        titleView.setText(item.title);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(13);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        cell.addView(titleView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        return cell;
    }
}
