/*
 * Holds the chosen category title and sort value in a singleton and stores them as Gson JSON under
 * FILTER_HELPER in the "pref" preferences file. getCategory turns the stored title into a numeric
 * id by searching the categories saved by CategoriesPrefHelper. load() returns a new instance read
 * from storage, separate from getInstance(). Changes reach storage only through save() or
 * saveAsync().
 */
package com.dalriza.dalriza.views.helpers;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.dalriza.dalriza.MCApplication;
import com.dalriza.dalriza.models.Categories;

import java.util.ArrayList;

public class FilterPrefHelpers {
    public static final String FILTER_HELPER = "filter_helper";// ключ
    public static final String PREF_FILTER = "pref";// объекта SharedPreferences

    private static final String TAG = FilterPrefHelpers.class.getSimpleName();

    private static FilterPrefHelpers instance;

    /**
     * These two fields are the whole serialized payload; category holds a category title, not an
     * id.
     */
    String category;
    String sort;

    /**
     * Метод устанавливает category
     */
    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * Метод возвращает sort
     */
    public  String getSort() {
        return sort;
    }

    /**
     * Метод устанавливает sort
     */
    public void setSort(String sort) {
        this.sort = sort;
    }

    /**
     * Метод возвращает int id Categories
     */
    public int getCategory() {
        // Each CategoriesPrefHelper.load() call here reads and parses the stored JSON again.
        ArrayList<Categories> categories = CategoriesPrefHelper.load().getCategories();
        for (int i = 0; i < CategoriesPrefHelper.load().getCategories().size(); i++) {
            // Returns the id of the first category whose title equals category; a null category,
            // an empty list or no match gives 0.
            if (categories.get(i).getTitle().equals(category)){
                return Integer.valueOf(CategoriesPrefHelper.load().getCategories().get(i).getId());
            }
        }
        return 0;
    }

    private FilterPrefHelpers() {
    }

    public static FilterPrefHelpers getInstance() {
        if (instance == null) {
            instance = new FilterPrefHelpers();
        }
        return instance;
    }

    /**
     * Writes an instance with null category and sort, so the next load() returns both as null.
     */
    public static void reset() {
        instance = null;
        new FilterPrefHelpers().save();
    }

    /**
     * Метод извлекает объект из данных хранилища по ключу
     */
    public static FilterPrefHelpers load() {
        PrefHelper prefHelper = new PrefHelper(MCApplication.getInstance(), PREF_FILTER);
        String data = prefHelper.getString(FILTER_HELPER, "");
        Gson gson = new Gson();
        // An empty stored string makes Gson return null, so a new instance with null fields is
        // returned.
        FilterPrefHelpers filterPrefHelper = gson.fromJson(data, FilterPrefHelpers.class);
        if (filterPrefHelper == null)
            filterPrefHelper = new FilterPrefHelpers();
        return filterPrefHelper;
    }
    /**
     * Метод привязывает объект к ключу и сохраняет  в хранилище
     */
    public void save() {
        Gson gson = new Gson();
        String data = gson.toJson(this);
        Log.d(TAG, "save data = " + data);
        PrefHelper prefHelper = new PrefHelper(MCApplication.getInstance(), PREF_FILTER);
        prefHelper.saveString(FILTER_HELPER, data);
    }
    /**
     * Метод выполняет сохранение в фоновой задаче
     */
    public void saveAsync() {
        // Runs save() on an AsyncTask so the preferences write happens off the calling thread.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void[] params) {
                save();
                return null;
            }
        }.execute();
    }
}
