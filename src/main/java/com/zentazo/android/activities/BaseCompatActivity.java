package com.zentazo.android.activities;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zentazo.android.R;
import com.zentazo.android.application.Injector;
import com.zentazo.android.application.RxBus;
import com.zentazo.android.network.RetrofitCallbackHandlerDefaultImpl;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Base app compat activity that encapsulates everything that is shared between application activities.
 */
public abstract class BaseCompatActivity extends AppCompatActivity {

	/**
	 * Optional binding: layouts without R.id.toolbar leave this null and install no support action
	 * bar.
	 */
	@Nullable @BindView(R.id.toolbar) protected Toolbar toolbar;

	protected RetrofitCallbackHandlerDefaultImpl mRetrofitCallbackHandler;
	protected final List<Disposable> mDisposables;

	/**
	 * Constructor.
	 */
	protected BaseCompatActivity() {
		// The handler exists from construction but has no context until bind runs.
		mRetrofitCallbackHandler = RetrofitCallbackHandlerDefaultImpl.newInstance();
		mDisposables = new ArrayList<>();
	}

	@NonNull
	public Activity getSelf() {
		return this;
	}

	@NonNull
	public Activity getActivity() {
		return this;
	}

	@NonNull
	public Context getContext() {
		return this;
	}

	@Override
	public Context getApplicationContext() {
		return super.getApplicationContext();
	}

	/**
	 * Subscribes new disposable
	 *
	 * @param disposable new Disposable object to subscribe
	 */
	protected void onSubscribe(Disposable disposable) {
		// Everything added here is released through RxBus in onDestroy; entries are never removed
		// earlier.
		mDisposables.add(disposable);
	}

	/**
	 * This method must be called first when onCreate is called.
	 *
	 * @param layoutId layout resource to be new content of application.
	 */
	protected void bind(@LayoutRes int layoutId) {
		// Order matters: the content view must exist before ButterKnife binds, and the toolbar
		// must be bound before it becomes the action bar.
		Injector.checkSafe(getContext());
		setContentView(layoutId);
		ButterKnife.bind(this);

		if (toolbar != null) {
			setSupportActionBar(toolbar);
		}

		mRetrofitCallbackHandler.setContext(getActivity());
	}

	/**
	 * Set display title in toolbar enable.
	 *
	 * @param displayShowTitleEnabled true to display - title, otherwise - false.
	 */
	protected void setDisplayShowTitleEnabled(boolean displayShowTitleEnabled) {
		// This and the other action bar helpers do nothing when getSupportActionBar returns null.
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowTitleEnabled(displayShowTitleEnabled);
		}
	}

	/**
	 * Set display home as up button in toolbar enable.
	 *
	 * @param displayHomeAsUpEnabled true to display - home as up button, otherwise - false.
	 */
	protected void setDisplayHomeAsUpEnabled(boolean displayHomeAsUpEnabled) {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(displayHomeAsUpEnabled);
		}
	}

	protected void setHomeButtonEnabled(boolean homeEnabled) {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setHomeButtonEnabled(homeEnabled);
		}
	}

	protected void setHomeAsUpIndicator(@DrawableRes int resId) {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setHomeAsUpIndicator(resId);
		}
	}

	/**
	 * Finishes directly instead of running default back handling, so fragment back stack entries
	 * are not popped first.
	 */
	@Override public void onBackPressed() {
		finish();
	}

	/********************************** LIFECYCLE *************************************/

	@Override
	protected void onDestroy() {
		// Unsubscribes before super.onDestroy so no bus event reaches a destroyed activity.
		for (Disposable disposable : mDisposables) {
			RxBus.getInstance().unSubscribe(disposable);
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
			// The up arrow behaves like back and finishes the activity.
			case android.R.id.home:
				onBackPressed();
				break;
			default:
				handled = super.onOptionsItemSelected(item);
				break;
		}
		return handled;
	}
}
