/*
 * Shows the content categories in a four-column grid and opens a category when one is tapped. The
 * adapter is built once in onCreate. The views are bound and wired in onViewCreated, and data is
 * fetched again on every onResume. Each load goes through CategoryViewModel. On success it fills
 * the list, caches it through CategoriesPrefHelper and hands it to the adapter. The shared
 * ViewController switches between progress, data and error states, and it calls tryAgain to reload
 * after a failure.
 */
package com.dalriza.dalriza.views.screens.categorieslist;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalriza.dalriza.R;
import com.dalriza.dalriza.api.callbacks.CallbackResult;
import com.dalriza.dalriza.api.callbacks.DoneCallback;
import com.dalriza.dalriza.api.callbacks.FailCallback;
import com.dalriza.dalriza.api.interfaces.OnItemAdapterClickListener;
import com.dalriza.dalriza.models.Categories;
import com.dalriza.dalriza.viewmodels.CategoryViewModel;
import com.dalriza.dalriza.views.base.ViewController;
import com.dalriza.dalriza.views.controllers.AbstractRecyclerAdapter;
import com.dalriza.dalriza.views.helpers.CategoriesPrefHelper;
import com.dalriza.dalriza.views.screens.main.MainActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class CategoriesListFragment extends Fragment implements OnItemAdapterClickListener, ViewController.ITryAgainListener {

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.container_categories)
    ViewGroup mContainer;
    ArrayList<Categories> list;
    private AbstractRecyclerAdapter mAdapter;
    private int lastY;
    private ViewController mViewController;
    private boolean isLoad;

    /**
     * The adapter lives as long as the fragment rather than its view, so setupAdapter can reattach
     * the same instance each time the view is rebuilt.
     */
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdapter = new CategoriesAdapter(getContext(), this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_categories_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding has to come first because setup and setupAdapter both read mRecyclerView and
        // mContainer, which are null until ButterKnife fills them.
        ButterKnife.bind(this, view);
        setupToolbar();
        setup();
        setupAdapter();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading here rather than in onViewCreated means that returning to this screen fetches
        // the categories again.
        loadData();
    }

    private void setupAdapter() {
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        mRecyclerView.setAdapter(mAdapter);
    }

    private void setup() {
        // ViewController is attached to the container, with the recycler as its data view. Through
        // setITryAgainListener, its retry action comes back to this fragment's tryAgain.
        mViewController = ViewController.getInstance(getContext()).attachTo(mContainer).setDataView(mRecyclerView);
        mViewController.setITryAgainListener(this);
    }

    private void setupToolbar() {
        // The fragment may not be attached to an activity, so the toolbar is set up only when one
        // exists; the casts require the host to be MainActivity.
        if (getActivity() != null) {
            ((MainActivity) getActivity()).lockDrawerLayout();
            ((MainActivity) getActivity()).clearToolbar();
            ((MainActivity) getActivity()).setSupportActionBar(((MainActivity) getActivity()).getToolbar());
            ((MainActivity) getActivity()).addBackButton(((MainActivity) getActivity()).getToolbar());
            ((MainActivity) getActivity()).setToolbarTitle(getString(R.string.categories));
            ((MainActivity) getActivity()).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getContext(), R.color.bg_left_menu)));
        }
    }

    private void loadData() {
        mViewController.progress();
        // A fresh list on each load keeps repeated loads, from resume or retry, from piling
        // duplicate categories into the old list.
        list = new ArrayList<>();
        CategoryViewModel.categoryList(new CallbackResult()
                .done(new DoneCallback<HashMap<String, Categories>>() {
                    @Override
                    public void onDone(HashMap<String, Categories> map) {
                        // The order follows HashMap value iteration, which is unspecified. Because
                        // this same list is passed to setData, adapter position n and list.get(n)
                        // still refer to the same category.
                        list.addAll(map.values());
                        // The loaded list is stored in the preference helper and then written out
                        // asynchronously.
                        CategoriesPrefHelper.getInstance().setCategories(list);
                        CategoriesPrefHelper.getInstance().saveAsync();
                        mAdapter.setData(list);
                        mViewController.data();
                        isLoad = true;


                    }
                }).fail(new FailCallback() {
            @Override
            public void onFail(Exception e, Object f) {
                super.onFail(e, f);
                // The error state offers a retry, which reaches tryAgain and restarts loadData.
                mViewController.error();
            }
        }));

    }

    @Override
    public void onDestroyView() {
        lastY = mRecyclerView.getScrollY();
        super.onDestroyView();
    }

    @Override
    public void onItemClick(int position) {
        // The position comes from the adapter, whose data is this same list instance, so the index
        // selects the category that was tapped.
        MainActivity.openCategories(getContext(), list.get(position));
    }


    @Override
    public void tryAgain() {
        loadData();
    }


}
