/*
 * Shows ItemData rows in a RecyclerView with a title, an HTML description, a date and an image
 * loaded with progress and error states. Colors come from the Session at construction. Each bind
 * plays a slide-in animation whose direction follows the scroll direction. It also sets a click
 * listener that packs the item's id and title, plus the adapter's type, into IntentData and passes
 * it to session.newIntent.
 */
package com.calvoria.adapter;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.calvoria.helpers.session.Session;
import com.calvoria.helpers.utilities.ITUtilities;
import com.calvoria.models.IntentData;
import com.calvoria.models.ItemData;
import com.jalvolix.app.R;
import com.squareup.picasso.Callback;

import java.util.List;

public class ItemsAdapter extends RecyclerView.Adapter<ItemsAdapter.ItemsListRowHolder> {

    private Session session;
    private List<ItemData> itemsList;
    /**
     * type does not affect display; it is only passed along in IntentData on click.
     */
    private int lastPosition = -1, type, headingColor, textColor;
    private Context mContext;

    public ItemsAdapter(AppCompatActivity context, List<ItemData> itemsList, int type) {
        session = new Session(context);
        this.mContext = context;
        this.itemsList = itemsList;
        this.type = type;
        headingColor = session.color().getAccentColor();
        textColor = session.color().getTextColor();
    }

    @Override
    public ItemsListRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item, parent, false);
        return new ItemsListRowHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemsListRowHolder holder, int position) {
        // A higher position than the last one bound slides up from the bottom, and anything else
        // drops from the top; for example, going from 10 to 9 uses down_from_top.
        Animation animation = AnimationUtils.loadAnimation(mContext, position > lastPosition ? R.anim.up_from_bottom : R.anim.down_from_top);
        holder.itemView.startAnimation(animation);
        // Updated on every bind, so the direction follows the most recent bind, not the furthest
        // one.
        lastPosition = position;

        // Copied into finals so the click listener keeps this item's values even after the holder
        // is rebound.
        final int itemId = itemsList.get(position).getId();
        final String itemTitle = itemsList.get(position).getTitle();

        holder.tv_title.setTextColor(headingColor);
        holder.tv_title.setText(itemTitle);
        holder.tv_desc.setTextColor(textColor);
        // Description and date may carry HTML markup, which is converted to styled text.
        holder.tv_desc.setText(ITUtilities.fromHtml(itemsList.get(position).getDesc()));
        holder.tv_date.setText(ITUtilities.fromHtml(itemsList.get(position).getDate()));

        ITUtilities.loadImg(mContext)
                .load(itemsList.get(position).getImageUrl())
                .into(holder.imv_img, new Callback() {
                    @Override
                    public void onSuccess() {
                        holder.img_progress.setVisibility(View.GONE);
                        // The visibility checks only skip redundant changes: after loading, the
                        // progress bar is hidden and the error view is hidden on success or shown
                        // on failure.
                        if (holder.img_error.getVisibility() == View.VISIBLE) {
                            holder.img_error.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError() {
                        holder.img_progress.setVisibility(View.GONE);
                        if (holder.img_error.getVisibility() == View.GONE) {
                            holder.img_error.setVisibility(View.VISIBLE);
                        }
                        // The bounce plays on every failure, even when the error view was already
                        // visible.
                        YoYo.with(Techniques.Bounce)
                                .duration(700)
                                .playOn(holder.img_error);
                    }
                });

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentData intentData = new IntentData();
                intentData.setType(type);
                intentData.setItemId(itemId);
                intentData.setTitle(itemTitle);
                session.newIntent(intentData);
            }
        };

        // Each bind replaces the previous listener, so a recycled row opens its current item.
        holder.itemView.setOnClickListener(clickListener);

    }

    @Override
    public int getItemCount() {
        return itemsList.size();
    }

    class ItemsListRowHolder extends RecyclerView.ViewHolder {

        private ImageView imv_img;
        private TextView img_error, tv_title, tv_desc, tv_date;
        private ProgressBar img_progress;

        ItemsListRowHolder(View view) {
            super(view);

            img_progress = view.findViewById(R.id.img_progress);
            imv_img = view.findViewById(R.id.imv_img);
            img_error = view.findViewById(R.id.img_error);
            tv_title = view.findViewById(R.id.tv_title);
            tv_desc = view.findViewById(R.id.tv_desc);
            tv_date = view.findViewById(R.id.tv_date);

        }

    }

}
