/*
 * Shows an about page: a collapsing header with the company name, a tag and bundled images, above
 * a list of info entries loaded from the server. onCreateView builds the views and binds an empty
 * list to OverviewAdapter. onCreateOptionsMenu, enabled in onViewCreated, calls loadData, which
 * requests parent "about". On success, loadData hands the data to setOverViewData, which fills the
 * header and the list. newInstance stores the navigation listener in a static field; when it is
 * set, the toolbar shows a menu icon that calls it.
 */
package com.calvoria.fragments;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvoria.adapter.OverviewAdapter;
import com.calvoria.api.ServerRequest;
import com.calvoria.api.ServerResponse;
import com.calvoria.helpers.session.Session;
import com.calvoria.helpers.utilities.FontIconDrawable;
import com.calvoria.helpers.utilities.FontSettings;
import com.calvoria.helpers.utilities.NavHandlerListener;
import com.calvoria.helpers.utilities.UtilMethods;
import com.calvoria.models.AboutData;
import com.calvoria.models.BasicInfo;
import com.calvoria.models.IntentData;
import com.calvoria.tracker.AppInitializer;
import com.jalvolix.app.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressWarnings("unused")
public class OverViewFragment extends Fragment {

	private AppCompatActivity act;
	private AppBarLayout appBarLayout;
	private CollapsingToolbarLayout collapsingToolbar;
	private RelativeLayout parallaxView;
	private CircleImageView companyLogoImgView;
	private TextView companyNameTv, companyTagTv;
	private IntentData menu;
	/**
	 * Latest about request, cancelled in onDestroy if it was enqueued.
	 */
	private Call<ServerResponse> response;
	private Session session;
	private OverviewAdapter overviewAdapter;
	/**
	 * Retry action attached to every warning that loadData shows.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			loadData();
		}
	};
	/**
	 * Static, so the listener passed to newInstance applies to every instance until the next
	 * newInstance call. When it is null, no navigation icon is set.
	 */
	private static NavHandlerListener navHandlerListener;
	/**
	 * The adapter reads this same list, so it is cleared and refilled in place rather than
	 * replaced.
	 */
	private List<BasicInfo> basicInfoList = null;

	public static OverViewFragment newInstance(NavHandlerListener nListener, IntentData menu) {
		Bundle args = new Bundle();
		args.putParcelable("menu", menu);
		OverViewFragment fragment = new OverViewFragment();
		fragment.setArguments(args);
		navHandlerListener = nListener;
		return fragment;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		super.onViewCreated(view, savedInstanceState);
	}
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		act = ((AppCompatActivity) getActivity());
		if (act != null) {
			session = new Session(act);
		}
		menu = getArguments() != null ? getArguments().getParcelable("menu") : null;

		View rootView = inflater.inflate(R.layout.fragment_over_view, container, false);

		Toolbar toolbar = rootView.findViewById(R.id.toolbarOverview);
		if (navHandlerListener != null) {
			// The navigation icon is a glyph from the fontawesome font, tinted with the session's
			// accent colour and sized for the action bar.
			toolbar.setNavigationIcon(new FontIconDrawable(act, getString(R.string.fa_bars), FontSettings.getFont(act, "fontawesome-webfont")).color(session.color().getAccentColor()).actionBarSize());
			toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					navHandlerListener.onNavOpenRequested();
				}
			});
		}

		appBarLayout = rootView.findViewById(R.id.appbar_container);
		collapsingToolbar = rootView.findViewById(R.id.collapsing_container);
		collapsingToolbar.setCollapsedTitleTypeface(FontSettings.getFont(act, "STC"));
		parallaxView = rootView.findViewById(R.id.parallaxView);
		companyLogoImgView = rootView.findViewById(R.id.companyLogoImgView);
		companyNameTv = rootView.findViewById(R.id.companyNameTv);
		companyTagTv = rootView.findViewById(R.id.companyTagTv);
		RecyclerView overviewRv = rootView.findViewById(R.id.overviewRv);
		// Vertical gap of 20 dp between entries.
		overviewRv.addItemDecoration(new SpacesItemDecoration(20));
		overviewRv.setHasFixedSize(true);
		overviewRv.setLayoutManager(new LinearLayoutManager(act));
		basicInfoList = new ArrayList<>();
		overviewAdapter = new OverviewAdapter(act, basicInfoList);
		overviewRv.setAdapter(overviewAdapter);

		return rootView;
	}

	private void setOverViewData(AboutData aboutData) {
		if (aboutData != null) {
			// Data with no basic-info entries leaves the header and the list unchanged.
			if (aboutData.getBasicInfo().size() > 0) {

				String companyName = aboutData.getTitle();
				String companyTag = aboutData.getTag();

				for (int i = 0; i < aboutData.getBasicInfo().size(); i++) {
					// Copies each entry's icon, title, body and dir into a new BasicInfo for the
					// adapter.
					basicInfoList.add(new BasicInfo(aboutData.getBasicInfo().get(i).getIcon(), aboutData.getBasicInfo().get(i).getTitle(), aboutData.getBasicInfo().get(i).getBody(), aboutData.getBasicInfo().get(i).getDir()));
				}

				// The header images are looked up by drawable file name in the app's resources and
				// do not come from the server data.
				parallaxView.setBackgroundResource(UtilMethods.getDrawableIdFromFileName(act, "img_overview_parallax"));
				companyLogoImgView.setImageResource(UtilMethods.getDrawableIdFromFileName(act, "ic_overview_company"));
				collapsingToolbar.setTitle(companyName);
				collapsingToolbar.setTitleEnabled(true);
				companyNameTv.setText(companyName);
				companyTagTv.setText(companyTag);
				// The app bar is made visible only once data has been filled in.
				appBarLayout.setVisibility(View.VISIBLE);
				overviewAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onResume() {
		AppInitializer.getInstance().trackScreenView("Overview Screen");
		super.onResume();
		if (menu != null) {
			session.setChecked(menu);
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (response != null) {
			if (response.isExecuted()) {
				response.cancel();
			}
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Each build of the options menu triggers a fresh load.
		loadData();
	}

	/**
	 * Progress is set to 1 while loading and to 2 on every outcome. A success with entries refills
	 * the list, and a success without entries keeps what is shown. Every other outcome shows a
	 * warning with listener as retry.
	 */
	private void loadData() {
		try {
			session.setWarning(false, null, null);
			session.setAcProgress(1);
		}catch (Exception e) {e.printStackTrace();}
		ServerRequest request = new ServerRequest();
		request.setOperation("getOp");
		request.setParent("about");
		request.setUser(session.getUserInfo());
		response = session.api().operation(request);
		response.enqueue(new Callback<ServerResponse>() {
			@Override
			public void onResponse(@NonNull Call<ServerResponse> call, @NonNull Response<ServerResponse> response) {
				ServerResponse resp = response.body();
				if (resp != null) {
					if (resp.getResult() != null) {
						switch (resp.getResult()) {
							// Any result other than "success" falls through to here and shows the
							// server's message if it sent one.
							case  "failed":
							default:
								try {
									String message = getString(R.string.error_failed_try_again);
									if (resp.getMessage() != null) {
										message = resp.getMessage();
									}
									session.setAcProgress(2);
									session.setWarning(true, message, listener);
								}catch (Exception e) {e.printStackTrace();}
								break;
							case "success":
								try {
									session.setWarning(false, null, null);
									session.setAcProgress(2);
									if (resp.getAboutData() != null && resp.getAboutData().getBasicInfo().size() > 0) {
										// Clearing before setOverViewData appends keeps a reload
										// from showing each entry twice.
										basicInfoList.clear();
										setOverViewData(resp.getAboutData());
									}
								}catch (Exception e) {e.printStackTrace();}
								break;
						}
					}else {
						try {
							session.setAcProgress(2);
							session.setWarning(true, getString(R.string.error_failed_try_again), listener);
						}catch (Exception e) {e.printStackTrace();}
					}
				}else {
					// A missing body, as Retrofit gives for a non-2xx status, shows the try-later
					// warning.
					try {
						session.setAcProgress(2);
						session.setWarning(true, getString(R.string.error_failed_later), listener);
					}catch (Exception e) {e.printStackTrace();}
				}
			}
			@Override
			public void onFailure(@NonNull Call<ServerResponse> call, @NonNull Throwable t) {
				try {
					String message = getString(R.string.error_internet_check);
					// Same message choice as in the list fragment: "service.example" keeps the
					// internet-check text, a lenient-JSON error maps to try-later, and any other
					// message is shown as it is.
					if (t.getMessage() != null && !t.getMessage().contains("service.example")) {
						message = t.getMessage().contains("Use JsonReader.setLenient(true)") ? getString(R.string.error_failed_later) : t.getMessage();
					}
					session.setAcProgress(2);
					session.setWarning(true, message, listener);
				}catch (Exception e) {e.printStackTrace();}
			}
		});
	}

	/**
	 * Adds vertical spacing between rows: the first row gets the gap above and below, and every
	 * other row gets it below only. The dp value is converted with the fragment's activity, so act
	 * has to be set before this is built.
	 */
	private class SpacesItemDecoration extends RecyclerView.ItemDecoration {
		private int verticalSpace;
		SpacesItemDecoration(int space) {
			this.verticalSpace = UtilMethods.dpToPx(act, space);
		}
		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			switch (parent.getChildAdapterPosition(view)) {
				case 0:
					outRect.top = verticalSpace;
					outRect.bottom = verticalSpace;
					break;
				default:
					if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
						outRect.bottom = verticalSpace;
					}else {
						outRect.bottom = verticalSpace;
					}
					break;
			}
		}
	}

}
