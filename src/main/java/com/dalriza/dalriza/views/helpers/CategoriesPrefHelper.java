/*
 * Keeps the category list in a singleton and stores it as Gson JSON under CATEGORIES_HELPER in the
 * preferences file "pref", which FilterPrefHelpers also uses under another key. loadCategories
 * fetches the categories through CategoryViewModel and drops adult ones unless the user allows
 * them. It then sorts them by id through setCategories and writes them on a background thread.
 * load() builds a new instance from storage, separate from the getInstance() singleton, so readers
 * see only what was last saved.
 */
package com.dalriza.dalriza.views.helpers;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.dalriza.dalriza.MCApplication;
import com.dalriza.dalriza.api.callbacks.CallbackResult;
import com.dalriza.dalriza.api.callbacks.DoneCallback;
import com.dalriza.dalriza.api.callbacks.FailCallback;
import com.dalriza.dalriza.models.Categories;
import com.dalriza.dalriza.models.User;
import com.dalriza.dalriza.viewmodels.CategoryViewModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class CategoriesPrefHelper {

    public static final String CATEGORIES_HELPER = "categories_helper";// ключ
    public static final String PREF_CATEGORIES = "pref";// объекта SharedPreferences

    /**
     * Gson skips static fields, so TAG and instance are not serialized; mCategories is the whole
     * stored payload.
     */
    private static final String TAG = CategoriesPrefHelper.class.getSimpleName();

    private static CategoriesPrefHelper instance;
    private ArrayList<Categories> mCategories;

    /**
     * Метод возвращает mCategories
     */
    public ArrayList<Categories> getCategories() {
        return mCategories;
    }

    {
        // Runs in every constructor call, including the one Gson uses in load(), so JSON that
        // lacks mCategories still gives an empty list rather than null.
        mCategories = new ArrayList<>();
    }

    private CategoriesPrefHelper() {
    }

    public static CategoriesPrefHelper getInstance() {
        if (instance == null) {
            instance = new CategoriesPrefHelper();
        }
        return instance;
    }

    /**
     * Drops the singleton and writes an empty list, so the next load() and the next getInstance()
     * both start with no categories.
     */
    public static void reset() {
        instance = null;
        new CategoriesPrefHelper().save();
    }

    /**
     * Метод заполняет и сортирует mCategories
     */
    public void setCategories(ArrayList<Categories> categories) {
        // A null argument throws NullPointerException here, before the current list is cleared.
        Log.d(TAG, "categories: " + categories.size());
        mCategories.clear();
        // Sorts the caller's list in place in numeric id order, so ids 10, 9 and 2 end up as 2, 9
        // and 10.
        Collections.sort(categories, new Comparator<Categories>() {
            public int compare(Categories o1, Categories o2) {
                return Integer.valueOf(o1.getId()).compareTo(
                        Integer.valueOf(o2.getId()));
            }
        });
        // getCategories returns this same list object, so callers see later changes to it.
        mCategories.addAll(categories);
    }

    /**
     * Метод извлекает объект из данных хранилища по ключу
     */
    public static CategoriesPrefHelper load() {
        // If nothing is stored, the default "" makes Gson return null, and a new empty instance is
        // returned instead.
        PrefHelper prefHelper = new PrefHelper(MCApplication.getInstance(), PREF_CATEGORIES);
        String data = prefHelper.getString(CATEGORIES_HELPER, "");
        Gson gson = new Gson();
        CategoriesPrefHelper categoriesHelper = gson.fromJson(data, CategoriesPrefHelper.class);
        if (categoriesHelper == null)
            categoriesHelper = new CategoriesPrefHelper();
        return categoriesHelper;
    }
    /**
     * Метод привязывает объект к ключу и сохраняет  в хранилище
     */
    public void save() {
        Gson gson = new Gson();
        String data = gson.toJson(this);
        Log.d(TAG, "save data = " + data);
        PrefHelper prefHelper = new PrefHelper(MCApplication.getInstance(), PREF_CATEGORIES);
        prefHelper.saveString(CATEGORIES_HELPER, data);
    }

    /**
     * Метод выполняет сохранение в фоновой задаче
     */
    public void saveAsync() {
        // Runs save() on an AsyncTask so preferences writes and JSON encoding happen off the
        // calling thread.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void[] params) {
                save();
                return null;
            }
        }.execute();
    }

    /**
     * Метод загружает категории и сохраняет их список; если контент для взрослых не разрешён,
     * категории с is_adult == true отбрасываются, иначе сохраняются все категории
     */
    public static void loadCategories() {
        CategoryViewModel.categoryList(new CallbackResult().done(new DoneCallback<HashMap<String, Categories>>() {
            @Override
            public void onDone(HashMap<String, Categories> categoriesHashMap) {
                // HashMap values come in no fixed order; setCategories imposes the id order.
                Collection<Categories> categorieses = categoriesHashMap.values();
                ArrayList<Categories> categoriesArrayList = new ArrayList<Categories>();
                if (!User.getInstance().isAllowAdultContent()) {
                    for (Categories categories : categorieses) {
                        if (!categories.is_adult)
                            categoriesArrayList.add(categories);
                    }
                } else {
                    categoriesArrayList.addAll(categorieses);
                }
                // Updates the in-memory singleton first and then stores it, so getInstance() and a
                // later load() hold the same list.
                getInstance().setCategories(categoriesArrayList);
                getInstance().saveAsync();
            }
        }).fail(new FailCallback() {
            @Override
            public void onFail(Exception e, Object o) {
                // A failure only reaches the FailCallback superclass; the stored and in-memory
                // lists are left unchanged.
                super.onFail(e, o);
            }
        }));
    }
}
