/*
 * Binds a list of Project entries to portfolio cards, animating each card as it scrolls in and
 * loading its image with progress and error indicators. The adapter is itself the click listener
 * for every card and heart icon. onBindViewHolder stores the holder in each clickable view's tag
 * and records its position, and onClick reads them back. A heart tap toggles the like stored
 * through Session with a bounce animation. A card tap plays a circular reveal that ends by handing
 * the project id to session.newIntent.
 */
package com.calvoria.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.calvoria.helpers.Splash.utils.UIUtil;
import com.calvoria.helpers.session.Session;
import com.calvoria.helpers.utilities.ITUtilities;
import com.calvoria.models.IntentData;
import com.calvoria.models.Project;
import com.calvoria.models.Tag;
import com.jalvolix.app.R;
import com.squareup.picasso.Callback;

import io.codetail.animation.SupportAnimator;
import io.codetail.animation.ViewAnimationUtils;

import java.util.ArrayList;
import java.util.List;

public class PortfolioAdapter extends RecyclerView.Adapter<PortfolioAdapter.PortfolioListRowHolder> implements View.OnClickListener {
    /**
     * Shared by both scale animators of the heart; a tension of 4 makes the icon overshoot past
     * full size before settling.
     */
    private static final OvershootInterpolator OVERSHOOT_INTERPOLATOR = new OvershootInterpolator(4);
    private List<Project> projectList;
    private Context mContext;
    /**
     * Position of the most recently bound item, starting at -1 so the first bind counts as moving
     * forward; onBindViewHolder compares against it to pick the entry animation.
     */
    private int lastPosition = -1;

    private Session session;
    /**
     * True when the stored language is "ar"; it changes the first argument given to
     * UIUtil.getRevealDirection for the reveal's x coordinate.
     */
    private boolean rtl;

    private int headingColor;

    public PortfolioAdapter(AppCompatActivity mContext, List<Project> projectList) {
        session = new Session(mContext);
        rtl = session.pref().getLang().equals("ar");
        // Only the application context is kept, and resources, colours and image loading use it;
        // the Session above is built from the activity itself.
        this.mContext = mContext.getApplicationContext();
        this.projectList = projectList;
        headingColor = session.color().getAccentColor();
    }

    @Override
    public PortfolioListRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_portfolio_item, parent, false);

        return new PortfolioListRowHolder(view);
    }

    @Override
    public void onBindViewHolder(final PortfolioListRowHolder holder, int position) {

        final Project project = projectList.get(position);

        // Scrolling forward binds a higher position than the last one, e.g. 5 after 4, which plays
        // up_from_bottom; going back, e.g. 3 after 4, plays down_from_top.
        final Animation animation = AnimationUtils.loadAnimation(mContext, (position > lastPosition)
                ? R.anim.up_from_bottom : R.anim.down_from_top);
        holder.itemView.startAnimation(animation);
        lastPosition = position;

        // Only a result of exactly 1 shows the filled red heart; both branches set text and
        // colour, so a recycled card never keeps the previous item's heart.
        if (session.q().isLiked(project.getId()) == 1) {
            holder.likeIconView.setText(mContext.getString(R.string.fa_heart));
            holder.likeIconView.setTextColor(ContextCompat.getColor(mContext, R.color.red));
        } else {
            holder.likeIconView.setText(mContext.getString(R.string.fa_heart_o));
            holder.likeIconView.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        }

        holder.footerView.setBackgroundColor(headingColor);
        holder.headingTv.setText(project.getTitle());

        List<String> list = new ArrayList<>();
        List<Tag> tags = project.getTagList();

        // Collects one platform string per tag; a null or empty tag list leaves the list empty,
        // which is still stored on the project before its platform text is shown.
        if (tags != null && tags.size() > 0) for (int x = 0; x < tags.size(); x++) {
            Tag tag = tags.get(x);
            list.add(tag.getPlatform());
        }

        project.setPlatformList(list);
        holder.tagTv.setText(project.getPlatforms());

        holder.portfolioImageView.setContentDescription(project.getTitle());
        // The header image is the placeholder while loading; both callbacks hide the progress bar,
        // and only the failure path shows the error view and bounces it for 700 ms.
        ITUtilities.loadImg(mContext).load(project.getImageUrl())
                .placeholder(R.drawable.img_header)
                .into(holder.portfolioImageView, new Callback() {
                    @Override
                    public void onSuccess() {
                        holder.img_progress.setVisibility(View.GONE);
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
                        YoYo.with(Techniques.Bounce)
                                .duration(700)
                                .playOn(holder.img_error);
                    }
                });

        // The click handlers index projectList with this value, so it is refreshed on every bind
        // of a reused holder.
        holder.holderPosition = position;

        // Tagging both clickable views with the holder lets the single onClick find the row.
        holder.likeIconView.setTag(holder);
        holder.cardLayout.setTag(holder);

        holder.likeIconView.setOnClickListener(this);
        holder.cardLayout.setOnClickListener(this);
    }

    /**
     * Pops the heart from 20% to full size on both axes over 300 ms; the like toggle runs in the Y
     * animator's start callback, so the stored state and icon change as the bounce begins.
     */
    private void showHeartAnimation(final PortfolioListRowHolder holder) {
        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator bounceAnimX = ObjectAnimator.ofFloat(holder.likeIconView, "scaleX", 0.2f, 1f);
        bounceAnimX.setDuration(300);
        bounceAnimX.setInterpolator(OVERSHOOT_INTERPOLATOR);

        ObjectAnimator bounceAnimY = ObjectAnimator.ofFloat(holder.likeIconView, "scaleY", 0.2f, 1f);
        bounceAnimY.setDuration(300);
        bounceAnimY.setInterpolator(OVERSHOOT_INTERPOLATOR);
        bounceAnimY.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Toggle the stored like state and update the icon accordingly
                boolean isProductLiked = session.q().isLiked(projectList.get(holder.holderPosition).getId()) != 0;
                // If the item was not liked, insertLike's result decides the icon; if it was, a
                // true result from delLike gives the outline, so the icon follows what the store
                // call returned.
                boolean showLikedIcon = !isProductLiked ? session.q().insertLike(projectList.get(holder.holderPosition).getId())
                        : !session.q().delLike(projectList.get(holder.holderPosition).getId());
                holder.likeIconView.setText(showLikedIcon ? mContext.getString(R.string.fa_heart) : (mContext.getString(R.string.fa_heart_o)));
                holder.likeIconView.setTextColor(ContextCompat.getColor(mContext, showLikedIcon ? R.color.red : R.color.white));
            }
        });

        animatorSet.play(bounceAnimX).with(bounceAnimY);
        animatorSet.start();
    }

    @Override
    public int getItemCount() {
        return projectList.size();
    }

    /**
     * Fills the card with the heading colour and expands it as a circle over 700 ms; only when the
     * animation ends is the project id sent to session.newIntent and the background reset to
     * transparent.
     */
    private void startCircularReveal(final PortfolioListRowHolder holder) {

        final Project project = projectList.get(holder.holderPosition);

        final RelativeLayout cardLayout = holder.cardLayout;
        cardLayout.setBackgroundColor(headingColor);

        int startRadius = 0;
        // The radius must reach past the card's far corner: for a 400 by 300 card it is max(400,
        // 300) + 150 = 550.
        int endRadius = Math.max(cardLayout.getWidth(), cardLayout.getHeight()) + cardLayout.getHeight() / 2;

        int x = UIUtil.getRevealDirection(cardLayout, rtl ? 4 : 3);
        int y = UIUtil.getRevealDirection(cardLayout, 1);

        SupportAnimator anim =
                ViewAnimationUtils.createCircularReveal(cardLayout, x, y, startRadius, endRadius);

        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setDuration(700);
        anim.addListener(new SupportAnimator.AnimatorListener() {
            @Override
            public void onAnimationStart() {

            }

            @Override
            public void onAnimationEnd() {
                IntentData intentData = new IntentData();
                intentData.setItemId(project.getId());
                intentData.setType(13);

                session.newIntent(intentData);
                cardLayout.setBackgroundColor(ContextCompat.getColor(mContext, android.R.color.transparent));
            }

            @Override
            public void onAnimationCancel() {

            }

            @Override
            public void onAnimationRepeat() {

            }
        });

        anim.start();
    }

    @Override
    public void onClick(View v) {
        // Only the heart icon has its own case; every other view routed here is the card layout,
        // which plays the reveal.
        switch (v.getId()) {
            case R.id.likeIconView:
                showHeartAnimation((PortfolioListRowHolder) v.getTag());
                break;
            default:
                startCircularReveal((PortfolioListRowHolder) v.getTag());
        }
    }

    /**
     * Caches the card's views once per inflated row; holderPosition is written in onBindViewHolder
     * and read by the click handlers.
     */
    class PortfolioListRowHolder extends RecyclerView.ViewHolder {
        private RelativeLayout cardLayout;
        private RelativeLayout footerView;
        private TextView likeIconView, headingTv, tagTv;
        private ProgressBar img_progress;
        private TextView img_error;
        private ImageView portfolioImageView;

        private int holderPosition;

        PortfolioListRowHolder(View view) {
            super(view);
            this.cardLayout = view.findViewById(R.id.cardLayout);
            this.footerView = view.findViewById(R.id.footerView);
            this.likeIconView = view.findViewById(R.id.likeIconView);
            this.portfolioImageView = view.findViewById(R.id.portfolioImageView);
            this.img_progress = view.findViewById(R.id.img_progress);
            this.img_error = view.findViewById(R.id.img_error);
            this.headingTv = view.findViewById(R.id.headingTv);
            this.tagTv = view.findViewById(R.id.tagTv);
        }
    }
}
