/*
 * Binds ItemData entries to product cards showing title, price and image, and makes each card's
 * contact button open Session's contact dialog about that product. The primary and accent colours
 * are read from Session once in the constructor and applied to the title and price strips and the
 * button on every bind.
 */
package com.calvoria.adapter;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvoria.helpers.session.Session;
import com.calvoria.helpers.utilities.Drawables;
import com.calvoria.helpers.utilities.ITUtilities;
import com.calvoria.models.ItemData;
import com.jalvolix.app.R;

import java.util.List;

public class ProductsAdapter extends RecyclerView.Adapter<ProductsAdapter.ItemsListRowHolder> {
    private List<ItemData> itemsList;
    private Context mContext;
    private Session session;

    /**
     * Read once, so colour changes made after the adapter is built appear only in a new adapter.
     */
    private int primaryColor, accentColor;

    public ProductsAdapter(AppCompatActivity mContext, List<ItemData> itemsList) {
        this.mContext = mContext;
        this.itemsList = itemsList;
        this.session = new Session(mContext);
        this.primaryColor = session.color().getPrimaryColor();
        this.accentColor = session.color().getAccentColor();
    }

    @Override
    public ItemsListRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_product, parent, false);

        return new ItemsListRowHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemsListRowHolder holder, int position) {

        // Title, price and image are all read from the list at the bound position.
        final String title = itemsList.get(position).getTitle();

        holder.tv_title.setText(title);
        holder.tv_price.setText(itemsList.get(position).getPrice());

        // A progress drawable shows while loading and ic_error replaces it if the load fails.
        ITUtilities.loadImg(mContext)
                .load(itemsList.get(position).getImageUrl())
                .error(R.drawable.ic_error)
                .placeholder(R.drawable.progress_animation)
                .into(holder.imv_img);

        holder.priceLayout.setBackgroundColor(accentColor);
        holder.title_layout.setBackgroundColor(primaryColor);

        // A new listener is made on each bind so it captures this row's title; the dialog text is
        // the inquiry label, a space and the title in parentheses, e.g. "<label> (Desk)".
        View.OnClickListener onViewClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                session.contactDialog(mContext.getString(R.string.product_inquiry_label) + " (" + title + ")");
            }
        };

        // The button background is rebuilt from the accent colour on every bind.
        holder.contactBTN.setBackground(Drawables.getSelectableDrawableFor(accentColor));
        holder.contactBTN.setOnClickListener(onViewClickListener);
    }

    @Override
    public int getItemCount() {
        return itemsList.size();
    }

    /**
     * Holds the views found once per inflated product row.
     */
    class ItemsListRowHolder extends RecyclerView.ViewHolder {
        private LinearLayout priceLayout;
        private LinearLayout title_layout;
        private ImageView imv_img;
        private TextView tv_title, tv_price;
        private AppCompatButton contactBTN;

        ItemsListRowHolder(View view) {
            super(view);
            this.priceLayout = view.findViewById(R.id.priceLayout);
            this.title_layout = view.findViewById(R.id.title_layout);
            this.imv_img = view.findViewById(R.id.imv_img);
            this.tv_title = view.findViewById(R.id.title);
            this.tv_price = view.findViewById(R.id.tv_price);
            this.contactBTN = view.findViewById(R.id.contactBTN);
        }
    }
}
