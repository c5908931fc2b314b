/*
 * Hosts the contacts screen with two pages, app contacts and groups first and phone contacts
 * second, which are set up only once READ_CONTACTS is granted. A sync runs in steps:
 * ContactsProvider loads phone numbers, the server is sent those numbers and returns users, the
 * provider refreshes its lists, both page adapters are updated, and then groups are fetched,
 * stored in the database and shown on the first page. A true contacts state on RxBus starts the
 * sync. Most steps check isAdded and otherwise report failure to the provider. Request errors come
 * back here because this fragment is the callbacks' handler.
 */
package com.zentazo.android.fragments;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.zentazo.android.R;
import com.zentazo.android.adapter.MyContactsRecyclerAdapter;
import com.zentazo.android.adapter.StatePagerAdapter;
import com.zentazo.android.application.ContactsProvider;
import com.zentazo.android.application.Injector;
import com.zentazo.android.application.RxBus;
import com.zentazo.android.data.Contact;
import com.zentazo.android.data.ContactGroup;
import com.zentazo.android.data.User;
import com.zentazo.android.helpers.ToastBuilder;
import com.zentazo.android.interfaces.ContactFragmentCallbacks;
import com.zentazo.android.interfaces.OnHomeScreenFragmentInteraction;
import com.zentazo.android.network.RetrofitCallback;
import com.zentazo.android.network.RetrofitCallbackHandler;
import com.zentazo.android.network.RetrofitJSONResponse;
import com.zentazo.android.network.ServerCom;
import com.zentazo.android.utils.PermissionUtils;

import java.util.List;

import retrofit2.Response;

public class MyContactsFragment extends BaseSupportFragment implements RetrofitCallbackHandler<RetrofitJSONResponse>,
		ContactFragmentCallbacks, ContactsProvider.Callback, ViewPager.OnPageChangeListener {
	/**
	 * Request code that onRequestPermissionsResult matches to resume setup.
	 */
	private static final int PERMISSION_READ_CONTACTS = 101;
	@BindView(R.id.search_icon) ImageButton searchIcon;
	@BindView(R.id.contacts_icon) ImageButton contactsIcon;
	@BindView(R.id.sync_icon) ImageButton syncIcon;
	@BindView(R.id.title) TextView title;
	@BindView(R.id.groups_icon) ImageButton groupsIcon;
	@BindView(R.id.pager_container) ViewPager pagerContainer;
	@BindView(R.id.tab_layout) TabLayout tabLayout;
	private PagerAdapter mPagerAdapter;
	private OnFragmentInteractionListener mListener;
	private MyContactsRecyclerAdapter onAppContactsAdapter;
	private MyContactsRecyclerAdapter onPhoneContactsAdapter;
	private ContactsProvider mContactsProvider;

	public static MyContactsFragment newInstance() {
		return new MyContactsFragment();
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host activity must implement the listener; otherwise attaching fails at once.
		if (context instanceof OnFragmentInteractionListener) {
			mListener = (OnFragmentInteractionListener) context;
		} else {
			throw new RuntimeException(context.toString() + " must implement EventInteractionCallback");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (mContentView == null) {
			bind(R.layout.fragment_my_contacts, inflater, container);

			// Without the permission the pager has no adapter and mContactsProvider stays null,
			// which onSyncIconClick and the toolbar icon handlers check for.
			if (PermissionUtils.checkPermission(this, Manifest.permission.READ_CONTACTS)) {
				setupViewPager();
			} else {
				PermissionUtils.requestPermission(this, PERMISSION_READ_CONTACTS, Manifest.permission.READ_CONTACTS);
			}

			searchIcon.setVisibility(View.GONE);
			syncIcon.setVisibility(View.GONE);

			// A true contacts state on the bus starts a sync through onSyncIconClick; the
			// subscription is kept in mDisposables.
			mDisposables.add(RxBus.getInstance().subscribeContactsState(refreshing -> {
				if (refreshing) {
					onSyncIconClick();
				}
			}));
		}

		return mContentView;
	}

	/**
	 * The provider is created before the pager, because onRefresh reads it once the pages hand
	 * over their adapters. An offscreen limit of 2 keeps both pages alive while the other one is
	 * showing.
	 */
	private void setupViewPager() {
		mContactsProvider = new ContactsProvider(getContext());
		mContactsProvider.setCallback(this);

		mPagerAdapter = new PagerAdapter(getContext(), getChildFragmentManager());
		pagerContainer.setAdapter(mPagerAdapter);
		tabLayout.setupWithViewPager(pagerContainer);

		pagerContainer.setOffscreenPageLimit(2);

		pagerContainer.addOnPageChangeListener(this);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		switch (requestCode) {
			case PERMISSION_READ_CONTACTS:
				if (PermissionUtils.checkPermissionGranted(this, requestCode, permissions, grantResults)) {
					// Posted to the pager so setup runs after this callback returns.
					pagerContainer.post(this::setupViewPager);
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	@OnClick(R.id.search_icon)
	public void onSearchIconClick() {
	}

	@OnClick(R.id.navigation_icon)
	public void onNavigationIconClick() {
		mListener.onToggleDrawerRequest();
	}

	@OnClick(R.id.groups_icon)
	public void onGroupsIconClick() {
		title.setText(R.string.my_groups);
		groupsIcon.setVisibility(View.GONE);
		contactsIcon.setVisibility(View.VISIBLE);

		// May be null before the first page exists, or with no pages while contacts are not
		// allowed. In that case only the title and icons change.
		Fragment fragment = mPagerAdapter == null ? null : mPagerAdapter.getFragment(0);
		if (fragment != null) {
			((OnAppContactsAndGroupsFragment) fragment).showGroups();
		}
	}

	@OnClick(R.id.contacts_icon)
	public void onContactsIconClick() {
		title.setText(R.string.my_contacts);
		contactsIcon.setVisibility(View.GONE);
		groupsIcon.setVisibility(View.VISIBLE);

		Fragment fragment = mPagerAdapter == null ? null : mPagerAdapter.getFragment(0);
		if (fragment != null) {
			((OnAppContactsAndGroupsFragment) fragment).showContacts();
		}
	}

	@OnClick(R.id.sync_icon)
	public void onSyncIconClick() {
		// A sync needs the fragment attached, the permission and a provider; isSyncing keeps a
		// load that is already running from being started a second time.
		if (isAdded() && PermissionUtils.checkPermission(this, Manifest.permission.READ_CONTACTS) &&
				mContactsProvider != null) {
			RxBus.getInstance().setContactsState(true);

			if (!mContactsProvider.isSyncing()) {
				mContactsProvider.loadContactsAsynchronous();
			}
		}
	}

	@Override
	public void onContactsLoaded(List<String> contactNumbers) {
		if (isAdded()) {
			ServerCom.getInstance().contactsOnZentazo(contactNumbers, onZentazoContactsCallback);
		} else {
			mContactsProvider.onRefreshFailed();
		}
	}

	@Override
	public void onContactsRefreshed(List<Contact> onAppContacts) {
		if (isAdded()) {
			onAppContactsAdapter.update(onAppContacts);
			onPhoneContactsAdapter.update(mContactsProvider.getAllContacts());

			//clear references
			onAppContacts.clear();
			mContactsProvider.getAllContacts().clear();
			mContactsProvider.getContactNumbersMap().clear();

			onRefreshGroups();
		} else {
			mContactsProvider.onRefreshFailed();
		}
	}

	/**
	 * Does nothing until both page adapters have arrived, so of the two setter calls only the
	 * second has an effect. It only sets the contacts state, and subscribers such as this
	 * fragment's own start the sync.
	 */
	public synchronized void onRefresh() {
		if (onPhoneContactsAdapter != null && onAppContactsAdapter != null) {
			if (mContactsProvider.isRefreshRequired()) {
				RxBus.getInstance().setContactsState(true);
			}
		}
	}

	@Override
	public void onRefreshGroups() {
		if (isAdded()) {
			ServerCom.getInstance().getGroups(onZentazoGroupsCallback);
		} else {
			mContactsProvider.onRefreshFailed();
		}
	}

	@Override
	public void setOnAppContactsAdapter(MyContactsRecyclerAdapter adapter) {
		onAppContactsAdapter = adapter;
		onRefresh();
	}

	@Override
	public void setOnPhoneContactsAdapter(MyContactsRecyclerAdapter adapter) {
		onPhoneContactsAdapter = adapter;
		onRefresh();
	}

	@Override
	public void onParseError(@Nullable Exception ex) {
		// Both failure paths show a toast and report the failure to the provider.
		ToastBuilder.create(getContext(), R.string.network_invalid_response);
		mContactsProvider.onRefreshFailed();
	}

	@Override
	public void onRequestFail(@Nullable RetrofitJSONResponse error, int code, String message) {
		ToastBuilder.create(getContext(), message);
		mContactsProvider.onRefreshFailed();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		OnAppContactsAndGroupsFragment fragment = (OnAppContactsAndGroupsFragment) mPagerAdapter.getFragment(0);
		switch (position) {
			case 0:
				if (fragment != null) {
					if (fragment.isContactsShown()) {
						title.setText(R.string.my_contacts);
						contactsIcon.setVisibility(View.GONE);
						groupsIcon.setVisibility(View.VISIBLE);
					} else {
						title.setText(R.string.my_groups);
						groupsIcon.setVisibility(View.GONE);
						contactsIcon.setVisibility(View.VISIBLE);
					}
				} else {
					title.setText(R.string.my_contacts);
				}
				break;
			default:
				title.setText(R.string.my_contacts);
				if (fragment != null) {
					if (fragment.isContactsShown()) {
						contactsIcon.setVisibility(View.GONE);
						groupsIcon.setVisibility(View.INVISIBLE);
					} else {
						groupsIcon.setVisibility(View.GONE);
						contactsIcon.setVisibility(View.INVISIBLE);
					}
				}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	public interface OnFragmentInteractionListener extends OnHomeScreenFragmentInteraction {
	}

	/**
	 * Titles come from two string resources in page order; onCreateFragment returns null for any
	 * position other than 0 or 1.
	 */
	private static class PagerAdapter extends StatePagerAdapter {

		private PagerAdapter(Context ctx, FragmentManager fm) {
			super(fm, ctx.getString(R.string.on_zentazo), ctx.getString(R.string.phone_contacts));
			setSaveState(false);
		}

		@Override
		protected Fragment onCreateFragment(int position) {
			BaseSupportFragment fragment = null;
			switch (position) {
				case 0:
					fragment = OnAppContactsAndGroupsFragment.newInstance();
					break;
				case 1:
					fragment = OnPhoneContactsFragment.newInstance();
					break;
			}

			return fragment;
		}
	}

	private RetrofitCallback<RetrofitJSONResponse> onZentazoContactsCallback = new
			RetrofitCallback<RetrofitJSONResponse>(this) {
				@Override
				public void onResponseSuccessful(Response<RetrofitJSONResponse> response) throws Exception {
					if (isAdded()) {
						List<User> users = response.body().get("data",
								new TypeToken<List<User>>() {}.getType());
						mContactsProvider.refreshContactsAsynchronous(users);
					} else {
						mContactsProvider.onRefreshFailed();
					}
				}
			};

	private RetrofitCallback<RetrofitJSONResponse> onZentazoGroupsCallback = new
			RetrofitCallback<RetrofitJSONResponse>(this) {
				@Override
				public void onResponseSuccessful(Response<RetrofitJSONResponse> response) throws Exception {
					List<ContactGroup> groups = response.body().get("data",
							new TypeToken<List<ContactGroup>>() {}.getType());
					if (groups != null) {
						// Stored groups are replaced wholesale by clearing and saving the new
						// list; a null list leaves the database unchanged.
						Injector.getInstance().getDatabase().clearGroups();
						Injector.getInstance().getDatabase().save(groups);
						groups.clear();
					}

					// Completion is reported even after detaching, but the first page is told to
					// update its groups only while attached.
					mContactsProvider.onRefreshCompleted();

					if (isAdded()) {
						Fragment fragment = mPagerAdapter.getFragment(0);
						if (fragment != null) {
							((OnAppContactsAndGroupsFragment) fragment).updateGroups();
						}
					}
				}
			};
}
