/*
 * Binds Project entries to testimonial cards: the delegate's image, name and designation, the
 * comment wrapped between two quote-image tags, and an optional link icon that opens the reference
 * URL through UtilMethods.browseUrl. The language is read once at construction and decides the
 * order of the quote tags.
 */
package com.calvoria.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvoria.helpers.customs.QuoteTextView;
import com.calvoria.helpers.utilities.ITUtilities;
import com.calvoria.helpers.utilities.UtilMethods;
import com.calvoria.models.Project;
import com.jalvolix.app.R;

import java.util.List;

public class TestimonialAdapter extends RecyclerView.Adapter<TestimonialAdapter.TestimonialViewHolder> {
    private List<Project> projectList;
    private Context mContext;
    /**
     * Compared to "ar" on each bind; it is fixed at construction.
     */
    private String lang;

    public TestimonialAdapter(Context mContext, List<Project> projectList) {
        this.mContext = mContext;
        lang = ITUtilities.getLang(this.mContext);
        this.projectList = projectList;
    }

    @Override
    public TestimonialViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_testimonial, parent, false);

        return new TestimonialViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final TestimonialViewHolder holder, int position) {

        // fit() makes Picasso resize the image to the view's measured size.
        ITUtilities.loadImg(mContext)
                .load(projectList.get(position).getDelegateImg())
                .error(R.drawable.ic_error)
                .placeholder(R.drawable.progress_animation)
                .fit()
                .into(holder.delegateImgView);

        holder.delegateNameView.setText(projectList.get(position).getDelegateName());
        holder.delegateDesignationView.setText(projectList.get(position).getDelegateDesignation());

        // Quote marks are swapped for right-to-left text
        String quoteStart = "[img src=ic_testimonial_quote_start/]";
        String quoteEnd = "[img src=ic_testimonial_quote_end/]";
        // For "ar" the text is end tag, comment, start tag; otherwise start tag, comment, end tag,
        // each separated by a single space.
        if (lang.equals("ar"))
            holder.quoteTextView.setText(String.format("%s %s %s", quoteEnd, ITUtilities.fromHtml(projectList.get(position).getComment()), quoteStart));
        else {
            holder.quoteTextView.setText(String.format("%s %s %s", quoteStart, ITUtilities.fromHtml(projectList.get(position).getComment()), quoteEnd));
        }

        // The icon shows only for a non-null, non-empty URL; the else branch hides it again
        // because a recycled holder may still show the icon from a previous item.
        final String link = projectList.get(position).getReferenceUrl();
        if (link != null && !link.isEmpty()) {
            holder.webLinkImgView.setVisibility(View.VISIBLE);
            // The listener captures this row's link in a final local, so each visible icon opens
            // its own URL.
            holder.webLinkImgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UtilMethods.browseUrl(mContext, link);
                }
            });
        }
        else holder.webLinkImgView.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return projectList.size();
    }

    /**
     * Views looked up once per inflated card.
     */
    class TestimonialViewHolder extends RecyclerView.ViewHolder {
        private ImageView delegateImgView;
        private TextView delegateNameView, delegateDesignationView, quoteTextView;
        private ImageView webLinkImgView;

        TestimonialViewHolder(View view) {
            super(view);
            this.delegateImgView = view.findViewById(R.id.delegateImgView);
            this.delegateNameView = view.findViewById(R.id.delegateNameView);
            this.delegateDesignationView = view.findViewById(R.id.delegateDesignationView);
            this.quoteTextView = view.findViewById(R.id.quoteTextView);
            this.webLinkImgView = view.findViewById(R.id.webLinkImgView);
        }
    }
}
