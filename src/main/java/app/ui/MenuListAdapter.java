/*
 * Adapter for a menu list of MenuItem entries. Each row shows either a drawable icon or a font
 * glyph, a title, and a badge attached to the glyph view. Rows are inflated once with a cached
 * ViewHolder. The glyph typeface is loaded from assets on first need and kept for all later rows.
 */
package app.ui;

import android.support.v4.app.FragmentActivity;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import cn.vallelia.sandbox.R;

public final class MenuListAdapter extends ArrayAdapter<MenuItem> {
    
    /** 上下文 */
    private Context context;
    /** 布局装载器 */
    private LayoutInflater inflater;

    /**
     * Filled lazily by loadIconTypeface and reused, so the font asset is read once per adapter.
     */
    private Typeface typeface;
    
    public MenuListAdapter(FragmentActivity context, ArrayList items) {
        // Resource id 0 is passed because getView inflates its own layout and never uses the base
        // class's resource.
        super(context, 0, items);
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    /*
     * (non-Javadoc)
     * @see android.widget.BaseAdapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.menu_list_item, parent, false);
            holder = new ViewHolder();
            holder.iconLayout = convertView.findViewById(R.id.icon_layout);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.textIconLayout = convertView.findViewById(R.id.text_icon_layout);
            holder.textIcon = (TextView) convertView.findViewById(R.id.text_icon);
            // The badge is built on the glyph TextView, so it sits on the text icon even for rows
            // that show a drawable icon.
            holder.badge = new BadgeView(context, holder.textIcon);
            holder.badge.setTextSize(6.0F);
            holder.badge.setBadgeMargin(4, 50);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MenuItem item = getItem(position);
        // An icon of -1 means no drawable; the item's summary is then used as a key into the icon
        // code map, and its value is shown as a glyph.
        if (item.icon != -1) {
            holder.iconLayout.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(item.icon);
        } else if (item.summary != null) {
            holder.textIconLayout.setVisibility(View.VISIBLE);
            holder.textIcon.setTypeface(loadIconTypeface(this.getContext()));
            holder.textIcon.setText((CharSequence) IconCodeMap.getIconMap().get(item.summary));
        }

        // The badge shows only for rows after index 2 with a positive count; with badgeCount 3 at
        // position 1 it stays hidden.
        if (item.badgeCount > 0 && position > 2) {
            holder.badge.show();
        } else {
            // Hiding sets both the view visibility and the badge's shown flag, so its own state
            // matches what is drawn.
            BadgeView badge = holder.badge;
            badge.setVisibility(View.GONE);
            badge.shown = false;
        }
        holder.title.setText(item.title);
        return convertView;
    }
    
    /**
     * 视图持有者
     */
    static final class ViewHolder {
        
        /** 图标布局 */
        View iconLayout;
        /** 图标 */
        ImageView icon;
        /** 文字图标布局 */
        View textIconLayout;
        /** 文字图标 */
        TextView textIcon;
        /** 标题 */
        TextView title;
        /** 数量标识 */
        BadgeView badge;
    }

    /**
     * A failed asset load falls back to the default typeface, and that fallback is cached too, so
     * the load is tried only once.
     */
    private Typeface loadIconTypeface(Context context) {
        if (this.typeface == null) {
            try {
                this.typeface = Typeface.createFromAsset(context.getAssets(), "iconfonts/fontawesome-webfont.ttf");
            } catch (Exception e) {
                this.typeface = Typeface.DEFAULT;
            }
        }
        return typeface;
    }
}
