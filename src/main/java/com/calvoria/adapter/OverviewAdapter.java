/*
 * Shows a list of BasicInfo rows in a RecyclerView. The constructor loads the icon font and reads
 * the accent and text colours once. onCreateViewHolder applies them to each new row view, so
 * rebinding a row does not set them again. onBindViewHolder only sets each row's layout direction,
 * glyph, title and HTML body. The list is held by reference and getItemCount reads its current
 * size, so a caller that changes the list must notify the adapter itself.
 */
package com.calvoria.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvoria.helpers.utilities.ColorUtil;
import com.calvoria.helpers.utilities.FontSettings;
import com.calvoria.helpers.utilities.ITUtilities;
import com.calvoria.models.BasicInfo;
import com.jalvolix.app.R;

import java.util.List;

/**
 * The overview's basic-info rows: a font-icon glyph, a title and an HTML body. A row with dir 1
 * reads right to left.
 */
public class OverviewAdapter extends RecyclerView.Adapter<OverviewAdapter.OverviewHolder> {
    private List<BasicInfo> infoList;
    private Context mContext;
    private Typeface iconFont;

    private int accentColor;
    private int textColor;

    public OverviewAdapter(AppCompatActivity mContext, List<BasicInfo> infoList) {
        this.mContext = mContext;
        this.infoList = infoList;
        this.iconFont = FontSettings.getFont(mContext, "fontawesome-webfont");
        ColorUtil colors = ColorUtil.getInstance(mContext);
        this.accentColor = colors.getAccentColor();
        this.textColor = colors.getTextColor();
    }

    @Override
    public OverviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because the RecyclerView adds the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_overview_item, parent, false);
        OverviewHolder holder = new OverviewHolder(view);
        holder.iconTv.setTypeface(iconFont);
        holder.iconTv.setTextColor(accentColor);
        holder.titleTv.setTextColor(textColor);
        holder.bodyTv.setTextColor(textColor);
        return holder;
    }

    @Override
    public void onBindViewHolder(OverviewHolder holder, int position) {
        BasicInfo info = infoList.get(position);
        // Set on every bind, since a recycled row may come from the other direction.
        ViewCompat.setLayoutDirection(holder.itemView, info.getDir() == 1
                ? ViewCompat.LAYOUT_DIRECTION_RTL : ViewCompat.LAYOUT_DIRECTION_LTR);
        // The icon name is a string resource holding the glyph; an unknown name shows nothing.
        holder.iconTv.setText(ITUtilities.getResourceString(info.getIcon(), mContext));
        // The title is set as plain text; only the body is parsed as HTML.
        holder.titleTv.setText(info.getTitle());
        // A null body clears the text, so a recycled view does not keep the previous row's body.
        holder.bodyTv.setText(info.getBody() != null ? ITUtilities.fromHtml(info.getBody()) : "");
    }

    @Override
    public int getItemCount() {
        return infoList.size();
    }

    class OverviewHolder extends RecyclerView.ViewHolder {
        private TextView iconTv, titleTv, bodyTv;

        OverviewHolder(View view) {
            super(view);
            // The holder looks the three views up once, so a bind does not search the view tree.
            this.iconTv = view.findViewById(R.id.iconTv);
            this.titleTv = view.findViewById(R.id.titleTv);
            this.bodyTv = view.findViewById(R.id.bodyTv);
        }
    }
}
