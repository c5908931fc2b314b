/*
 * Adds or swaps fragments in a container view through the support fragment manager. The shorter
 * add and replace overloads pass on to the four-argument forms with no back-stack entry and a null
 * stack name. Each returns the same fragment it was given, so callers can keep a reference.
 */
package com.zentazo.android.activities;

import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

/**
 * Base app compat activity with helpers for adding and replacing fragments.
 */
public abstract class BaseCompatFragmentActivity extends BaseCompatActivity {

	/******************************************* FRAGMENTS ***************************************************************/

	protected Fragment addFragment(Fragment fragment, @IdRes int containerId) {
		return addFragment(fragment, containerId, false, null);
	}

	protected Fragment addFragment(Fragment fragment, @IdRes int containerId, boolean addToBackStack) {
		return addFragment(fragment, containerId, addToBackStack, null);
	}

	protected Fragment addFragment(Fragment fragment, @IdRes int containerId, boolean addToBackStack, String stackName) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(containerId, fragment);
		if (addToBackStack) transaction.addToBackStack(stackName);
		// commitAllowingStateLoss lets the transaction run even after the activity state is saved,
		// at the cost that the change may be lost if the activity is later restored.
		transaction.commitAllowingStateLoss();
		return fragment;
	}

	protected Fragment replaceFragment(Fragment fragment, @IdRes int containerId) {
		return replaceFragment(fragment, containerId, false, null);
	}

	protected Fragment replaceFragment(Fragment fragment, @IdRes int containerId, boolean addToBackStack) {
		return replaceFragment(fragment, containerId, addToBackStack, null);
	}

	protected Fragment replaceFragment(Fragment fragment, @IdRes int containerId, boolean addToBackStack, String stackName) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(containerId, fragment);
		if (addToBackStack) transaction.addToBackStack(stackName);
		transaction.commitAllowingStateLoss();
		return fragment;
	}

}
