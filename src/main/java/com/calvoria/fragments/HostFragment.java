/*
 * One fragment class serves five list screens, chosen by the menu type. onCreateView shows either
 * the ViewPager (types 10 and 18) or the RecyclerView (the others). getParent maps the type to the
 * API parent, which fillRequest sends and the tracked screen name uses. onSuccess picks the
 * adapter for the same type. LoadFragment runs the request and calls onSuccess only on a "success"
 * answer, which comes after the views exist.
 */
package com.calvoria.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvoria.adapter.CardFragmentPagerAdapter;
import com.calvoria.adapter.ClientsAdapter;
import com.calvoria.adapter.HomePagerAdapter;
import com.calvoria.adapter.TeamAdapter;
import com.calvoria.adapter.TestimonialAdapter;
import com.calvoria.api.ServerRequest;
import com.calvoria.api.ServerResponse;
import com.calvoria.models.IntentData;
import com.calvoria.models.Member;
import com.calvoria.models.Project;
import com.calvoria.models.Video;
import com.calvoria.tracker.AppInitializer;
import com.jalvolix.app.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Hosts the lists of the menu types 10 (home slider), 11 (clients), 12 (team), 14 (testimonials)
 * and 18 (videos): it fetches them from their parent and hands them to their adapter.
 */
public class HostFragment extends LoadFragment {
    private RecyclerView recyclerView;
    private ViewPager pager;

    public static HostFragment newInstance(IntentData menu) {
        return withMenu(new HostFragment(), menu);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_host, container, false);
        recyclerView = view.findViewById(R.id.hostRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        pager = view.findViewById(R.id.hostPager);
        // The home slider and the videos page sideways; the other lists scroll.
        boolean paged = menu.getType() == 10 || menu.getType() == 18;
        // Both views are in the layout; the unused one is GONE, so it takes no space.
        recyclerView.setVisibility(paged ? View.GONE : View.VISIBLE);
        pager.setVisibility(paged ? View.VISIBLE : View.GONE);
        return view;
    }

    @Override
    public void onResume() {
        // For example, type 12 tracks "team Screen".
        AppInitializer.getInstance().trackScreenView(getParent() + " Screen");
        super.onResume();
        // Highlights this menu item in the drawer each time the screen resumes.
        session.setChecked(menu);
    }

    /**
     * Type 18, and any type not listed below, falls through to "videos".
     */
    private String getParent() {
        switch (menu.getType()) {
            case 10:
                return "home";
            case 11:
                return "clients";
            case 12:
                return "team";
            case 14:
                return "testimonials";
            default:
                return "videos";
        }
    }

    @Override
    void fillRequest(ServerRequest request) {
        // Only the parent is added: unlike the details screen, no subType or misc is set.
        request.setParent(getParent());
    }

    @Override
    void onSuccess(ServerResponse resp) {
        // The adapters take an AppCompatActivity, so the host activity must be one.
        AppCompatActivity act = (AppCompatActivity) getActivity();
        // A null projects array becomes an empty list, so the adapters always get a list; types
        // 10, 11 and 14 share this list.
        ArrayList<Project> projects = resp.getProjects() != null
                ? new ArrayList<>(Arrays.asList(resp.getProjects())) : new ArrayList<Project>();
        switch (menu.getType()) {
            case 10:
                pager.setAdapter(new HomePagerAdapter(act, projects));
                break;
            case 11:
                recyclerView.setAdapter(new ClientsAdapter(act, projects));
                break;
            case 12:
                // Team rows come from members instead of projects, with the same null guard.
                recyclerView.setAdapter(new TeamAdapter(act, resp.getMembers() != null
                        ? Arrays.asList(resp.getMembers()) : new ArrayList<Member>()));
                break;
            case 14:
                recyclerView.setAdapter(new TestimonialAdapter(act, projects));
                break;
            default:
                // The video cards are fragments, so their pager uses the child fragment manager,
                // which ties them to this fragment's lifecycle.
                pager.setAdapter(new CardFragmentPagerAdapter(getChildFragmentManager(), 2f,
                        resp.getVideos() != null ? new ArrayList<>(Arrays.asList(resp.getVideos()))
                                : new ArrayList<Video>()));
        }
    }
}
