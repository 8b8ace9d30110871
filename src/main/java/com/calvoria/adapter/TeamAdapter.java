/*
 * Binds Member entries to team rows, loading each member's image into a circular image view and
 * setting the name and designation text; it has no click handling or state beyond the list and
 * context passed in.
 */
package com.calvoria.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvoria.helpers.utilities.ITUtilities;
import com.calvoria.models.Member;
import com.jalvolix.app.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class TeamAdapter extends RecyclerView.Adapter<TeamAdapter.TeamViewHolder> {
    private List<Member> team;
    private Context mContext;

    public TeamAdapter(Context mContext, List<Member> team) {
        this.mContext = mContext;
        this.team = team;
    }

    @Override
    public TeamViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_team, parent, false);

        return new TeamViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final TeamViewHolder holder, int position) {

        // Image requests show a progress drawable while loading and ic_error on failure; text is
        // set on every bind so recycled rows show the current member.
        ITUtilities.loadImg(mContext)
                .load(team.get(position).getMemberImage())
                .error(R.drawable.ic_error)
                .placeholder(R.drawable.progress_animation)
                .into(holder.memberImgView);

        holder.memberNameView.setText(team.get(position).getMemberName());
        holder.memberDesignationView.setText(team.get(position).getMemberDesignation());
    }

    @Override
    public int getItemCount() {
        return team.size();
    }

    /**
     * Views are looked up once when a row is inflated and reused on every bind.
     */
    class TeamViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView memberImgView;
        private TextView memberNameView;
        private TextView memberDesignationView;

        TeamViewHolder(View view) {
            super(view);
            this.memberImgView = view.findViewById(R.id.memberImgView);
            this.memberNameView = view.findViewById(R.id.memberNameView);
            this.memberDesignationView = view.findViewById(R.id.memberDesignationView);
        }
    }
}
