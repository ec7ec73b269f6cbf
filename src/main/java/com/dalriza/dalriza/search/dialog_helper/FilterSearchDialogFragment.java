/*
 * Builds the search filter dialog, which holds a category spinner, a sort spinner and a
 * family-control switch, and fills it from the stored filter preferences and the parent search
 * tab's category. Pressing apply writes the chosen sort key and category to FilterPrefHelpers,
 * clears the parent's category id and posts a SearchEvent and a FilterIsChanged event that carry
 * the adult flag. Touching the switch opens a nested FamilyFilterDialogFragment, whose result
 * comes back through onActivityResult. The adult flag is held both in isAdult and in the fragment
 * arguments, so it survives re-creation.
 */
package com.dalriza.dalriza.search.dialog_helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Spinner;

import com.dalriza.dalriza.R;
import com.dalriza.dalriza.api.events.FilterIsChanged;
import com.dalriza.dalriza.api.events.SearchEvent;
import com.dalriza.dalriza.models.Categories;
import com.dalriza.dalriza.models.User;
import com.dalriza.dalriza.search.SearchTabFragment;
import com.dalriza.dalriza.search.adapters.SpinnerAdapter;
import com.dalriza.dalriza.views.helpers.CategoriesPrefHelper;
import com.dalriza.dalriza.views.helpers.FilterPrefHelpers;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class FilterSearchDialogFragment extends DialogFragment {

    Spinner mCategories;
    Spinner mSort;
    SwitchCompat mSwitchFamilyControl;
    /**
     * Attached only from the touch listener in setup, so only a user toggle reaches it. It
     * detaches itself first, so a later programmatic setChecked, such as the revert in
     * onActivityResult, does not open a second family dialog.
     */
    CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            mSwitchFamilyControl.setOnCheckedChangeListener(null);
            // Passes the flag held before the toggle, not isChecked. The child is registered with
            // this fragment as target under REQUEST_FRAGMENT, so it can report back to
            // onActivityResult.
            FamilyFilterDialogFragment familyFilterDialogFragment = FamilyFilterDialogFragment.newInstance(isAdult);
            familyFilterDialogFragment.setTargetFragment(FilterSearchDialogFragment.this, REQUEST_FRAGMENT);
            familyFilterDialogFragment.show(getChildFragmentManager(), "familyFilter");
        }
    };
    final private static int REQUEST_FRAGMENT = 1;

    /**
     * Stored sort keys. The apply handler maps spinner positions 0, 1 and 2 to them in this order,
     * which matches the order of the labels built in setSpinner.
     */
    public static final String RELEVANCE = "relevance";
    public static final String LATEST = "latest";
    public static final String POPULAR = "popular";

    /**
     * Argument key for the adult flag, which onActivityResult also rewrites. IS_CHANGE_EXTRA is
     * the result extra read there.
     */
    public static final String IS_ADULT = "data_adult";
    public static final String IS_CHANGE_EXTRA = "is_change_extra";

    private boolean isAdult;

    /**
     * Category id taken from the parent search tab. When it is empty, setSpinner preselects the
     * stored filter category instead.
     */
    String mCategoryId;

    /**
     * Puts the flag in the arguments so onCreate can read it back, also after the system
     * re-creates the fragment.
     */
    public static FilterSearchDialogFragment newInstance(boolean isAdult) {
        FilterSearchDialogFragment filterSearchDialogFragment = new FilterSearchDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(IS_ADULT, isAdult);
        filterSearchDialogFragment.setArguments(bundle);
        return filterSearchDialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments or without the key, isAdult keeps its default of false.
        if (getArguments() != null) {
            if (getArguments().containsKey(IS_ADULT)) {
                isAdult = getArguments().getBoolean(IS_ADULT);
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.layout_search_filters_dialog, null);
        // getParentFragment is null when the dialog is not nested, and then mCategoryId keeps its
        // current value. When the dialog is nested, the parent must be a SearchTabFragment for
        // this cast to succeed.
        SearchTabFragment parentFragment = (SearchTabFragment) getParentFragment();
        if (parentFragment != null)
            mCategoryId = parentFragment.getCategoryId();
        // setup reads mCategoryId and isAdult, so both must be set before it runs.
        setup(view);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view)
                .setCancelable(false)
                .setPositiveButton(R.string.apply, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Positions follow the order of the sort labels in setSpinner. Any other
                        // position leaves the stored sort unchanged.
                        switch (mSort.getSelectedItemPosition()) {
                            case 0:
                                FilterPrefHelpers.getInstance().setSort(RELEVANCE);
                                break;
                            case 1:
                                FilterPrefHelpers.getInstance().setSort(LATEST);
                                break;
                            case 2:
                                FilterPrefHelpers.getInstance().setSort(POPULAR);
                                break;
                        }
                        // Stores the displayed text of the selected entry, which is the
                        // all-categories label at position 0, and then saves both values.
                        FilterPrefHelpers.getInstance().setCategory(mCategories.getSelectedItem().toString());
                        FilterPrefHelpers.getInstance().save();

                        // Clearing the parent's id makes the next opening preselect the stored
                        // filter category instead of the one from the search.
                        SearchTabFragment parentFragment = (SearchTabFragment) getParentFragment();
                        if (parentFragment != null) {
                            parentFragment.setCategoryId(null);
                            mCategoryId = null;
                        }

                        // Both events carry the current adult flag and are posted after save, so
                        // the new values are already written.
                        EventBus.getDefault().post(new SearchEvent(null, false, isAdult));
                        EventBus.getDefault().post(new FilterIsChanged(isAdult));
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    // Empty handler: the dialog just closes and nothing is stored.
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        AlertDialog alertDialog = builder.create();
        // The buttons are styled in the show listener because AlertDialog creates them only once
        // the dialog is shown.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                final AlertDialog alertDialog = (AlertDialog) dialog;
                final Button positiveBtn = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                final Button negativeBtn = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                positiveBtn.setAllCaps(false);
                negativeBtn.setAllCaps(false);
                positiveBtn.setTextSize(19);
                negativeBtn.setTextSize(19);
            }
        });
        return alertDialog;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On confirmation the new flag is taken from the result and kept in the arguments, so a
        // re-created dialog keeps it. Otherwise the switch flips back; the listener is already
        // detached, so this does not reopen the dialog.
        if (resultCode == Activity.RESULT_OK) {
            isAdult = data.getBooleanExtra(IS_CHANGE_EXTRA, false);
            getArguments().putBoolean(IS_ADULT, isAdult);
        } else
            mSwitchFamilyControl.setChecked(!mSwitchFamilyControl.isChecked() ? true : false);
    }

    private void setup(View view) {
        mSwitchFamilyControl = view.findViewById(R.id.switch_family_control);
        // Returning false lets the switch handle the touch as usual. Because the listener is
        // attached here, the setChecked call below does not fire it.
        mSwitchFamilyControl.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mSwitchFamilyControl.setOnCheckedChangeListener(mOnCheckedChangeListener);
                return false;
            }
        });
        // The ff view and the switch's enabled state both follow the user's adult-content
        // permission. The null check covers a layout without ff.
        View ff = view.findViewById(R.id.ff);
        if (ff != null) {
            if (User.getInstance().isAllowAdultContent())
                ff.setVisibility(View.VISIBLE);
            else
                ff.setVisibility(View.GONE);
        }
        mSwitchFamilyControl.setChecked(isAdult);

        if (User.getInstance().isAllowAdultContent())
            mSwitchFamilyControl.setEnabled(true);
        else
            mSwitchFamilyControl.setEnabled(false);
        mCategories = view.findViewById(R.id.categories);
        mSort = view.findViewById(R.id.related);
        setSpinner();
    }

    private void setSpinner() {
        Log.d("FilterSearchDialog", "mCategoryId: " + mCategoryId);
        String[] sort = new String[]{getString(R.string.related), getString(R.string.newest), getString(R.string.popular)};
        ArrayList<Categories> categories = CategoriesPrefHelper.load().getCategories();

        // Slot 0 is the all-categories entry, so category i sits at position i + 1. For example,
        // three categories give a four-entry array, with the second category at position 2.
        String[] categoriesArray = new String[categories.size() + 1];
        categoriesArray[0] = getString(R.string.all_categories);
        for (int i = 0; i < categories.size(); i++)
            categoriesArray[i + 1] = categories.get(i).getTitle();

        SpinnerAdapter categoriesAdapter = new SpinnerAdapter(getContext(), R.layout.layout_spinner_value, categoriesArray);
        SpinnerAdapter relatedAdapter = new SpinnerAdapter(getContext(), R.layout.layout_spinner_value, sort);

        mCategories.setAdapter(categoriesAdapter);
        mSort.setAdapter(relatedAdapter);

        if (TextUtils.isEmpty(mCategoryId)) {//если категория фильтра
            // If no category id matches, the spinner keeps its first entry, the all-categories
            // label.
            String categoryId = String.valueOf(FilterPrefHelpers.load().getCategory());

            for (int i = 0; i < categories.size(); i++)
                if (categoryId.equals(categories.get(i).getId())) {
                    mCategories.setSelection(i + 1);
                    break;
                }
        } else {//если категория из поиска
            for (int i = 0; i < categories.size(); i++) {
                if (mCategoryId.equals(categories.get(i).getId())) {
                    mCategories.setSelection(i + 1);
                    break;
                }
            }
        }
        //sort
        if (!TextUtils.isEmpty(FilterPrefHelpers.load().getSort())) {
            // Matches the stored key without regard to case. An empty or unknown key leaves
            // position 0 selected, which apply maps back to relevance.
            if (FilterPrefHelpers.load().getSort().equalsIgnoreCase("relevance"))
                mSort.setSelection(0);
            else if (FilterPrefHelpers.load().getSort().equalsIgnoreCase("latest"))
                mSort.setSelection(1);
            else if (FilterPrefHelpers.load().getSort().equalsIgnoreCase("popular"))
                mSort.setSelection(2);
        }
    }
}
