/*
 * Binds client projects to RecyclerView cards showing the name, the delegate, an optional country
 * tag and an image loaded with progress and error states. Cards with a reference URL are
 * clickable. The adapter itself is the click listener: it reads the holder stored in the card's
 * tag, plays a circular reveal in the accent color and opens the URL when the reveal ends. An
 * entrance animation runs only during the first pass through the list. The saved language decides
 * the reveal's horizontal origin.
 */
package com.calvoria.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.calvoria.helpers.Splash.utils.UIUtil;
import com.calvoria.helpers.session.AppSharedPreference;
import com.calvoria.helpers.utilities.ColorUtil;
import com.calvoria.helpers.utilities.ITUtilities;
import com.calvoria.helpers.utilities.UtilMethods;
import com.calvoria.models.Project;
import com.jalvolix.app.R;
import com.squareup.picasso.Callback;

import io.codetail.animation.SupportAnimator;
import io.codetail.animation.ViewAnimationUtils;

import java.util.List;

public class ClientsAdapter extends RecyclerView.Adapter<ClientsAdapter.ClientsViewHolder> implements View.OnClickListener {

    private List<Project> projectList;
    /**
     * Set once the last position is bound and never cleared, which turns off entrance animations
     * for all later binds.
     */
    private boolean isDataChanged = false;
    /**
     * lastPosition starts at -1, so position 0 animates on its first bind.
     */
    private int lastPosition = -1, headingColor, textColor;
    private boolean rtl;
    private Context mContext;

    public ClientsAdapter(Context context, List<Project> projectList) {
        ColorUtil colors = ColorUtil.getInstance(context);
        this.mContext = context;
        this.projectList = projectList;
        headingColor = colors.getAccentColor();
        textColor = colors.getTextColor();
        AppSharedPreference sharedPref = AppSharedPreference.getInstance(context);
        // Only the exact language code "ar" counts as right-to-left; getLang must not return null.
        rtl = sharedPref.getLang().equals("ar");
    }

    @Override
    public ClientsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_clients, parent, false);
        return new ClientsViewHolder(view);
    }

    private void startCircularReveal(final ClientsViewHolder holder) {

        final RelativeLayout cardLayout = holder.clientsItemView;
        // holderPosition is the position recorded at the last bind, so the project matches what
        // the card shows.
        final Project project = projectList.get(holder.holderPosition);
        cardLayout.setBackgroundColor(headingColor);

        // The radius covers the longer side plus half the height; for a 600x200 card that is 600 +
        // 100 = 700 px.
        int finalSize = Math.max(cardLayout.getWidth(), cardLayout.getHeight()) + cardLayout.getHeight() / 2;
        int centerY = UIUtil.getRevealDirection(cardLayout, 1);
        // The horizontal origin code switches from 3 to 4 under right-to-left, while the vertical
        // one is always 1.
        int centerX = UIUtil.getRevealDirection(cardLayout, rtl ? 4 : 3);
        SupportAnimator animatorReverse = ViewAnimationUtils.createCircularReveal(cardLayout, centerX, centerY, 0, finalSize);
        animatorReverse.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorReverse.setDuration(500);
        animatorReverse.addListener(new SupportAnimator.AnimatorListener() {
            @Override
            public void onAnimationStart() {
            }

            @Override
            public void onAnimationEnd() {
                // The URL opens only after the 500 ms reveal finishes, and the background is then
                // cleared so the card does not keep the accent fill.
                UtilMethods.browseUrl(mContext, project.getReferenceUrl());
                cardLayout.setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.transparent));
            }

            @Override
            public void onAnimationCancel() {
            }

            @Override
            public void onAnimationRepeat() {
            }
        });
        animatorReverse.start();
    }

    @Override
    public void onBindViewHolder(final ClientsViewHolder holder, int position) {

        Project project = projectList.get(position);
        if (!isDataChanged) {
            // Only positions beyond the furthest one bound so far animate, so scrolling back up
            // during the first pass shows no animation.
            if (position > lastPosition) {
                Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.up_from_bottom);
                holder.itemView.startAnimation(animation);
            }
            lastPosition = position;
        }

        // Stores the holder so the shared onClick can tell which card was tapped.
        holder.clientsItemView.setTag(holder);
        if (project.getReferenceUrl() != null && !project.getReferenceUrl().isEmpty()) {
            holder.clientsItemView.setOnClickListener(this);
            holder.webLinkView.setVisibility(View.VISIBLE);
       } else {
            // The reset is needed because a recycled holder may still carry the listener and the
            // visible link from an earlier item.
            holder.clientsItemView.setOnClickListener(null);
            holder.webLinkView.setVisibility(View.GONE);
        }

        holder.companyNameTv.setText(project.getClientName());
        holder.delegateNameTv.setText(project.getDelegateName());

        if (project.getCountryName() != null && !project.getCountryName().isEmpty()) {
            holder.countryTag.setText(project.getCountryName());
            holder.countryTag.setVisibility(View.VISIBLE);
        } else {
            holder.countryTag.setVisibility(View.GONE);
        }

        // On success the progress and error views are both hidden; on failure the progress bar is
        // hidden and the error view is shown with a 700 ms bounce.
        ITUtilities.loadImg(mContext)
                .load(project.getImageUrl())
                .into(holder.clientImgView, new Callback() {
                    @Override
                    public void onSuccess() {
                        holder.img_error.setVisibility(View.GONE);
                        holder.img_progress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {
                        holder.img_progress.setVisibility(View.GONE);
                        holder.img_error.setVisibility(View.VISIBLE);
                        YoYo.with(Techniques.Bounce)
                                .duration(700)
                                .playOn(holder.img_error);
                    }
                });

        // Read later by startCircularReveal to find the tapped project.
        holder.holderPosition = position;
        // Binding the last index ends the first pass; with an empty list this never happens.
        if (position == projectList.size() - 1) {
            isDataChanged = true;
        }

    }

    @Override
    public int getItemCount() {
        return projectList.size();
    }

    @Override
    public void onClick(View v) {
        // Only cards with a reference URL get this listener, and onBindViewHolder tags each card
        // with its holder, so the cast holds.
        startCircularReveal((ClientsViewHolder) v.getTag());
    }

    class ClientsViewHolder extends RecyclerView.ViewHolder {

        private int holderPosition;
        private RelativeLayout clientsItemView;
        private TextView companyNameTv, delegateNameTv, countryTag, webLinkView, img_error;
        private ProgressBar img_progress;
        private ImageView clientImgView;

        ClientsViewHolder(View view) {
            super(view);

            clientsItemView = view.findViewById(R.id.clientsItemView);
            companyNameTv = view.findViewById(R.id.companyNameTv);
            delegateNameTv = view.findViewById(R.id.delegateNameTv);
            countryTag = view.findViewById(R.id.countryTag);
            webLinkView = view.findViewById(R.id.webLinkView);

            clientImgView = view.findViewById(R.id.clientImgView);
            img_progress = view.findViewById(R.id.img_progress);
            img_error = view.findViewById(R.id.img_error);

            // Colors are applied once per holder because they do not vary between items.
            companyNameTv.setTextColor(headingColor);
            webLinkView.setTextColor(textColor);

        }

    }

}
