/*
 * Binds Blog entries to service cards: the title in the accent colour, a description passed
 * through ITUtilities.fromHtml in the text colour, an image, and a contact button that opens
 * Session's contact dialog naming the service. Both colours are fetched from Session once when the
 * adapter is created.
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
import android.widget.TextView;

import com.calvoria.helpers.session.Session;
import com.calvoria.helpers.utilities.Drawables;
import com.calvoria.helpers.utilities.ITUtilities;
import com.calvoria.models.Blog;
import com.jalvolix.app.R;

import java.util.List;

public class ServicesAdapter extends RecyclerView.Adapter<ServicesAdapter.BlogListRowHolder> {
    private List<Blog> blogList;
    private Context mContext;
    private Session session;

    /**
     * Accent colour from Session, used for both the title text and the contact button background.
     */
    private int headingColor;
    private int textColor;

    public ServicesAdapter(AppCompatActivity mContext, List<Blog> blogList) {
        this.mContext = mContext;
        this.blogList = blogList;
        this.session = new Session(mContext);

        this.headingColor = session.color().getAccentColor();
        this.textColor = session.color().getTextColor();
    }

    @Override
    public BlogListRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_services, parent, false);

        return new BlogListRowHolder(view);
    }

    @Override
    public void onBindViewHolder(final BlogListRowHolder holder, int position) {

        final String title = blogList.get(position).getTitle();

        holder.tv_title.setTextColor(headingColor);
        holder.tv_title.setText(title);

        holder.tv_desc.setTextColor(textColor);
        holder.tv_desc.setText(ITUtilities.fromHtml(blogList.get(position).getDesc()));

        // Progress placeholder while loading, ic_error if the load fails.
        ITUtilities.loadImg(mContext)
                .load(blogList.get(position).getImageUrl())
                .error(R.drawable.ic_error)
                .placeholder(R.drawable.progress_animation)
                .into(holder.imv_img);

        // The final title is captured so each row's listener names its own service, as the
        // services inquiry label followed by the title in parentheses.
        View.OnClickListener onViewClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                session.contactDialog(mContext.getString(R.string.services_inquiry_label) + " (" + title + ")");
            }
        };

        holder.contactBTN.setBackground(Drawables.getSelectableDrawableFor(headingColor));
        holder.contactBTN.setOnClickListener(onViewClickListener);
    }

    @Override
    public int getItemCount() {
        return blogList.size();
    }

    /**
     * Holds the image, title, description and contact button views found once per inflated row.
     */
    class BlogListRowHolder extends RecyclerView.ViewHolder {
        private ImageView imv_img;
        private TextView tv_title, tv_desc;
        private AppCompatButton contactBTN;

        BlogListRowHolder(View view) {
            super(view);
            this.imv_img = view.findViewById(R.id.imv_img);
            this.tv_title = view.findViewById(R.id.tv_title);
            this.tv_desc = view.findViewById(R.id.tv_desc);
            this.contactBTN = view.findViewById(R.id.contactBTN);
        }
    }
}
