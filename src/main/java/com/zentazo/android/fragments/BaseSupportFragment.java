/*
 * Base for support fragments that keeps the inflated content view itself and collects bus
 * subscriptions, which it releases in onDetach. Subclasses inflate through bind and register each
 * subscription with onSubscribe, so that the subscription ends when the fragment detaches.
 */
package com.zentazo.android.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.zentazo.android.application.Injector;
import com.zentazo.android.application.RxBus;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSupportFragment extends Fragment {

    protected View mContentView = null;

    protected final List<Disposable> mDisposables = new ArrayList<>();

    public BaseSupportFragment() {

    }

    protected BaseSupportFragment(Bundle arguments) {
        setArguments(arguments);
    }

    protected void onSubscribe(Disposable disposable) {
        mDisposables.add(disposable);
    }

    @Override
    public void onDetach() {
        // Each stored subscription is released through RxBus, and the list is then emptied so a
        // later attach starts clean.
        for (Disposable disposable : mDisposables) {
            RxBus.getInstance().unSubscribe(disposable);
        }
        mDisposables.clear();
        super.onDetach();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Injector.checkSafe(getContext());
    }

    protected View bind(@LayoutRes int resources, LayoutInflater inflater, ViewGroup container) {
        // Passing false inflates without adding to the container, since the fragment manager adds
        // the returned view itself.
        mContentView = inflater.inflate(resources, container, false);
        ButterKnife.bind(this, mContentView);
        return mContentView;
    }

    @Nullable
    @Override
    public View getView() {
        return mContentView;
    }

    @NonNull
    public Fragment getSelf() {
        return this;
    }

    public boolean onBackPressed() {
        return false;
    }

    public Context getApplicationContext() {
        // Null whenever the fragment has no activity.
        return getActivity() == null ? null : getActivity().getApplicationContext();
    }

    @Override
    public void onDestroyView() {
        mContentView = null;
        super.onDestroyView();
    }
}
