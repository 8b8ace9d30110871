/*
 * Shows a paged list of one type of item from the server and, when enabled, a floating menu of
 * category buttons that reload the list for one category. onCreateView reads the arguments and
 * binds an empty list to ItemsAdapter. onCreateOptionsMenu clears the list and starts the first
 * load, either through loadFab, which builds the buttons and then calls setFilter, or through
 * setFilter directly. setFilter requests one page for catId and appends the items it gets back,
 * and scrolling to the end raises currentPage and calls it again. catId, currentPage and response
 * are shared by these paths, and session shows progress and warnings that carry a retry listener.
 */
package com.calvoria.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.calvoria.adapter.ItemsAdapter;
import com.calvoria.api.ServerRequest;
import com.calvoria.api.ServerResponse;
import com.calvoria.helpers.customs.AITSRecyclerView;
import com.calvoria.helpers.scrolllistener.EndlessRecyclerViewScrollListener;
import com.calvoria.helpers.session.Session;
import com.calvoria.helpers.transformations.CircleTransform;
import com.calvoria.helpers.utilities.ITUtilities;
import com.calvoria.models.FabData;
import com.calvoria.models.IntentData;
import com.calvoria.models.ItemData;
import com.calvoria.models.MiscData;
import com.calvoria.tracker.AppInitializer;
import com.jalvolix.app.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@SuppressWarnings("unused")
public class ItemsFragment extends Fragment {

	private AppCompatActivity act;
	private AITSRecyclerView itemsRecyclerView;
	private List<ItemData> itemsList;
	private ItemsAdapter itemsAdapter;
	private FloatingActionMenu fabMenu;
	private String type;
	private IntentData menu;
	/**
	 * Holds the latest request from either loadFab or setFilter; each new request replaces it, and
	 * onDestroy looks only at this one.
	 */
	private Call<ServerResponse> response;
	/**
	 * Category of the last list request; setFilter overwrites it, so a retry or a scroll page
	 * reuses whatever category a button last chose.
	 */
	private int catId;
	private Session session;
	/**
	 * Boxed and null until onCreateView reads the arguments, so onViewCreated depends on
	 * onCreateView having run first.
	 */
	private Boolean fab;
	/**
	 * Retry action given to list-load warnings; it repeats the request for the stored category and
	 * the current page.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setFilter(catId);
		}
	};
	/**
	 * Retry action given to warnings from a failed button load.
	 */
	private View.OnClickListener fabListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			loadFab();
		}
	};
	/**
	 * Cleared after the first success that either returns items or finds the list empty; nothing
	 * in this class reads it.
	 */
	private boolean firstStart = true;
	/**
	 * One-based page number sent with each list request; it is set back to 1 wherever the list is
	 * cleared.
	 */
	private int currentPage = 1;

	/**
	 * Arguments travel in the Bundle so that onCreateView can read them back, including after the
	 * fragment is recreated.
	 */
	public static ItemsFragment newInstance(String type, IntentData menu, boolean fab) {
		Bundle args = new Bundle();
		args.putString("type", type);
		args.putParcelable("menu", menu);
		args.putBoolean("fab", fab);
		ItemsFragment fragment = new ItemsFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		// The key listener only closes an open menu, so it is attached only when the menu is used.
		if (fab) {
			setUpBackPressed();
		}
		setHasOptionsMenu(true);
		super.onViewCreated(view, savedInstanceState);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public View onCreateView(@NonNull final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		act = ((AppCompatActivity) getActivity());
		if (act != null) {
			session = new Session(act);
		}
		// Missing arguments leave type as "", menu null, catId 0 and fab false.
		type = getArguments() != null ? getArguments().getString("type", "") : "";
		menu = getArguments() != null ? getArguments().getParcelable("menu") : null;
		catId = menu != null ? menu.getItemId() : 0;
		fab = getArguments() != null && getArguments().getBoolean("fab");

		View rootView = inflater.inflate(R.layout.fragment_items, container, false);

		itemsRecyclerView = rootView.findViewById(R.id.RecyclerView);
		itemsRecyclerView.setHasFixedSize(true);
		itemsRecyclerView.setEmptyView(rootView.findViewById(R.id.noContentLayout));

		LinearLayoutManager layoutManager = new LinearLayoutManager(act);
		itemsRecyclerView.setLayoutManager(layoutManager);
		// Each load-more request raises the page and appends the next page of the same category;
		// for example, after page 1 the first call asks for page 2.
		itemsRecyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(layoutManager) {
			@Override
			public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
				currentPage ++;
				setFilter(catId);
			}
		});

		fabMenu = rootView.findViewById(R.id.fabMenu);
		// Button colours come from the session theme. With fab off, the menu is removed from the
		// layout.
		if (fab) {
			fabMenu.setMenuButtonColorNormal(session.color().getAccentColor());
			fabMenu.setMenuButtonColorPressed(session.color().getPrimaryColor());
			fabMenu.setClosedOnTouchOutside(true);
		}else {
			fabMenu.setVisibility(View.GONE);
		}

		itemsList = new ArrayList<>();
		// The adapter's mode follows type: "blog" gives 15, "news" gives 17, and any other type,
		// including the empty default, gives 16.
		int detailsType = type.equals("blog") ? 15 : (type.equals("news") ? 17 : 16);
		itemsAdapter = new ItemsAdapter(act, itemsList, detailsType);
		itemsRecyclerView.setAdapter(itemsAdapter);
		return rootView;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// The first load is started from the options-menu callback, which setHasOptionsMenu(true)
		// enables. With fab on, the buttons are built first and setFabMenus then loads category 0.
		// Each build of the menu, also the one after Back, starts the list again from page 1.
		itemsList.clear();
		itemsAdapter.notifyDataSetChanged();
		currentPage = 1;
		if (fab) {
			loadFab();
		}else {
			setFilter(catId);
		}
	}
	private void setFabMenus(ArrayList<FabData> fabLists) {
		// 24 dp converted to pixels for the button icons; for example, 48 px on a display with
		// density 2.
		int imgSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, act.getResources().getDisplayMetrics());
		// Removes buttons from an earlier build so that a reload does not add them twice.
		fabMenu.removeAllMenuButtons();
		for (int i = 0; i < fabLists.size(); i++) {
			// Final so that the click listener can read this button's id.
			final FabData fab = fabLists.get(i);
			FloatingActionButton mFab = new FloatingActionButton(act);
			mFab.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
			mFab.setButtonSize(FloatingActionButton.SIZE_MINI);
			mFab.setLabelText(fab.getTitle());
			ITUtilities.loadImg(act).load(fab.getImageUrl()).transform(new CircleTransform()).resize(imgSize, imgSize).centerCrop().into(mFab);
			mFab.setColorNormal(session.color().getPrimaryColor());
			mFab.setColorPressed(session.color().getAccentColor());
			mFab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Requests the tapped button's category from its first page in a list of its
					// own, then closes the menu with animation.
					itemsList.clear();
					itemsAdapter.notifyDataSetChanged();
					currentPage = 1;
					setFilter(fab.getId());
					fabMenu.toggle(true);
				}
			});
			fabMenu.addMenuButton(mFab);
		}
		// Once the buttons exist, the list starts with category 0 and not with the catId taken
		// from the menu argument.
		setFilter(0);
	}
	/**
	 * The root view has to be focusable in touch mode and hold focus to receive key events.
	 */
	private void setUpBackPressed() {
		if (getView() != null) {
			getView().setFocusableInTouchMode(true);
		}
		getView().requestFocus();
		getView().setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back on key down closes an open menu and consumes the event. Every other case
				// returns false, so the activity handles Back as usual.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						if (fabMenu.isOpened()) {
							fabMenu.toggle(true);
							return true;
						}
					}
				}
				return false;
			}
		});
	}
	@Override
	public void onResume() {
		// The screen name is built from type; for example, "news Screen".
		AppInitializer.getInstance().trackScreenView(type+" Screen");
		super.onResume();
		// Marks this fragment's entry as checked in the session each time the fragment resumes.
		if (menu != null) {
			session.setChecked(menu);
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// isExecuted turns true once enqueue has been called, so an in-flight request is
		// cancelled. Earlier requests that response no longer holds are not cancelled.
		if (response != null) {
			if (response.isExecuted()) {
				response.cancel();
			}
		}
	}

	/**
	 * Requests this type's category buttons with sub type "fab". On success it either builds them
	 * through setFabMenus, which then loads the list, or hides the menu and loads the list.
	 */
	public void loadFab() {
		try {
			// Every session and getString call sits in a try/catch, so an exception, such as
			// getString failing after the fragment is detached, is only printed.
			session.setWarning(false, null, null);
		}catch (Exception e) {e.printStackTrace();}
		ServerRequest request = new ServerRequest();
		request.setOperation("getOp");
		request.setParent(type);
		request.setSubType("fab");
		request.setUser(session.getUserInfo());
		response = session.api().operation(request);
		response.enqueue(new Callback<ServerResponse>() {
			@Override
			public void onResponse(@NonNull Call<ServerResponse> call, @NonNull Response<ServerResponse> response) {
				ServerResponse resp = response.body();
				if (resp != null) {
					if (resp.getResult() != null) {
						// Any result other than "success" counts as failure and shows the server's
						// message if there is one, with fabListener as retry. A null result shows
						// nothing at all.
						switch (resp.getResult()) {
							case "success":
								try {
									session.setWarning(false, null, null);
									// A null or empty fab array hides the menu and loads the list
									// without buttons.
									if (resp.getFab() != null && resp.getFab().length > 0) {
										ArrayList<FabData> fabData = new ArrayList<>(Arrays.asList(resp.getFab()));
										setFabMenus(fabData);
									}else {
										fabMenu.setVisibility(View.GONE);
										setFilter(catId);
									}
								}catch (Exception e) {e.printStackTrace();}
								break;
							case  "failed":
							default:
								try {
									String message = getString(R.string.error_failed_try_again);
									if (resp.getMessage() != null) {
										message = resp.getMessage();
									}
									session.setWarning(true, message, fabListener);
								}catch (Exception e) {e.printStackTrace();}
								break;
						}
					}
				}else {
					try {
						// A missing body, as Retrofit gives for a non-2xx status, shows the
						// try-again-later warning.
						session.setWarning(true, getString(R.string.error_failed_later), fabListener);
					}catch (Exception e) {e.printStackTrace();}
				}
			}
			@Override
			public void onFailure(@NonNull Call<ServerResponse> call, @NonNull Throwable t) {
				try {
					String message = getString(R.string.error_internet_check);
					// A message containing "service.example" keeps the generic internet-check
					// text, a lenient-JSON parse error is replaced by the try-later text, and any
					// other message is shown as it is.
					if (t.getMessage() != null && !t.getMessage().contains("service.example")) {
						message = t.getMessage().contains("Use JsonReader.setLenient(true)") ? getString(R.string.error_failed_later) : t.getMessage();
					}
					session.setWarning(true, message, fabListener);
				}catch (Exception e) {e.printStackTrace();}
			}
		});
	}

	/**
	 * Sends one page request for catId with sub type "get". Progress is set to 1 while loading and
	 * to 2 on every outcome. Returned items are appended and never replace the list, so callers
	 * that switch category clear itemsList and reset currentPage first.
	 */
	public void setFilter(int catId) {
		this.catId = catId;
		try {
			session.setWarning(false, null, null);
			session.setAcProgress(1);
		}catch (Exception e) {e.printStackTrace();}
		ServerRequest request = new ServerRequest();
		MiscData miscData = new MiscData();
		miscData.setCatid(this.catId);
		miscData.setPage(this.currentPage);
		request.setOperation("getOp");
		request.setParent(type);
		request.setSubType("get");
		request.setUser(session.getUserInfo());
		request.setMisc(miscData);
		response = session.api().operation(request);
		response.enqueue(new Callback<ServerResponse>() {
			@Override
			public void onResponse(@NonNull Call<ServerResponse> call, @NonNull Response<ServerResponse> response) {
				ServerResponse resp = response.body();
				if (resp != null) {
					if (resp.getResult() != null) {
						switch (resp.getResult()) {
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
									// An empty page keeps the items already shown. Only when
									// nothing has been loaded at all is the recycler view's
									// first-start flag turned off and the adapter refreshed.
									if (resp.getItems() != null && resp.getItems().length > 0) {
										itemsList.addAll(Arrays.asList(resp.getItems()));
										itemsAdapter.notifyDataSetChanged();
										if(firstStart) {
											firstStart = false;
										}
									}else if (itemsList.isEmpty()) {
										firstStart = false;
										itemsRecyclerView.setFirstStart(false);
										itemsAdapter.notifyDataSetChanged();
									}
								} catch (Exception e) {e.printStackTrace();}
								break;
						}
					}else {
						// A body without a result shows the try-again warning, with listener as
						// retry.
						try {
							session.setAcProgress(2);
							session.setWarning(true, getString(R.string.error_failed_try_again), listener);
						}catch (Exception e) {e.printStackTrace();}
					}
				}else {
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
					if (t.getMessage() != null && !t.getMessage().contains("service.example")) {
						message = t.getMessage().contains("Use JsonReader.setLenient(true)") ? getString(R.string.error_failed_later) : t.getMessage();
					}
					session.setAcProgress(2);
					session.setWarning(true, message, listener);
				}catch (Exception e) {e.printStackTrace();}
			}
		});
	}
}
