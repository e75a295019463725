/*
 * Loads the category tree with one SOAP call to CategoryList and shows it as two lists: a vertical
 * list of categories and a two-column grid of sub-categories. onCreateView sets up both lists
 * empty and starts the fetch. The Handler parses the JSON reply into Category objects, each
 * carrying its own SubCategory list, and hands them to CategoryAdapter with this fragment as
 * listener. From then on CategoryAdapter drives onCategoryChange, which swaps the grid's adapter
 * for the chosen category.
 */
package com.jalrimex.user.Fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrimex.user.Adapters.CategoryAdapter;
import com.jalrimex.user.Adapters.SubCategoryAdapter;
import com.jalrimex.user.Models.Category;
import com.jalrimex.user.Models.SubCategory;
import com.jalrimex.user.R;
import com.jalrimex.user.Util.Util;
import com.jalrimex.user.Utils.CategoryListener;
import com.jalrimex.user.soap.SOAPTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * The Categories tab: every category on the left; the chosen one's sub-categories on the right,
 * whose titles open the product list.
 */
public class CategoryFragment extends Fragment implements CategoryListener {

    /**
     * Argument key under which newInstance stores its string.
     */
    private static final String ARG_PARAM = "param";

    /**
     * Both lists get their layout managers in onCreateView before the fetch starts, so the reply
     * handler only has to set adapters.
     */
    RecyclerView jrecycle_category, jrecycle_sub_category;
    CategoryAdapter categoryAdapter;
    View view;

    public CategoryFragment() {
        // Required empty public constructor
    }

    /**
     * Passing the value through the arguments Bundle lets it survive the framework recreating the
     * fragment with the empty constructor.
     */
    public static CategoryFragment newInstance(String param) {
        CategoryFragment fragment = new CategoryFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM, param);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_category, container, false);
        jrecycle_category = view.findViewById(R.id.recycle_category);
        jrecycle_category.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        jrecycle_sub_category = view.findViewById(R.id.recycle_sub_category);
        // Two columns, so sub-categories fill the grid in pairs.
        jrecycle_sub_category.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // The fetch runs each time the view is created, so returning to this tab reloads the
        // categories from the server.
        FetchCategorys();
        return view;
    }

    /**
     * The adapter selects the first category as it binds, and every later tap on another one, so
     * this shows that category's sub-categories.
     */
    @Override
    public void onCategoryChange(List<SubCategory> sub_categories) {
        // A new adapter is built for every change rather than updating the old one's data, so the
        // previous list is dropped.
        jrecycle_sub_category.setAdapter(new SubCategoryAdapter(getActivity(), sub_categories));
    }

    /**
     * With no connection nothing happens: no request, no message, and both lists stay empty.
     */
    private void FetchCategorys() {
        if (Util.isConnected(getActivity())) {
            SoapObject soapObject = new SoapObject("http://tempuri.org/", "CategoryList");
            SoapSerializationEnvelope env = SOAPTask.getSoapSerializationEnvelope(soapObject);
            HttpTransportSE androidHttpTransport = SOAPTask.getHttpTransportSE();

            // Created on the calling main thread, so handleMessage runs there and may touch the
            // views. It reads the response text from msg.obj.
            Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // String.valueOf turns a null obj into the text "null", which then fails JSON
                    // parsing and ends in the catch.
                    String responce = String.valueOf(msg.obj);
                    Log.e("Category-responce", "Response: " + responce);
                    try {
                        JSONObject jsonObject = new JSONObject(responce);
                        // optBoolean gives false when IsSuccess is absent, so such a reply is
                        // treated as a failure; optString gives "" when Message is absent.
                        boolean isSuccess = jsonObject.optBoolean("IsSuccess");
                        String message = jsonObject.optString("Message");
                        if (isSuccess) {
                            List<Category> itemList = new ArrayList<Category>();
                            // optJSONArray returns null when Data is missing; the length() call
                            // then throws and the catch below takes it, leaving the category list
                            // without an adapter.
                            JSONArray jsonArray = jsonObject.optJSONArray("Data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                // getString throws on any missing key, so one malformed category
                                // aborts the whole list, not just that entry.
                                Category category = new Category(jsonObject1.getString("InstantStatus"),
                                        jsonObject1.getString("InstantTimeFrom"), jsonObject1.getString("InstantTimeTo"));
                                // optInt yields 0 when the key is absent.
                                category.setCatid(jsonObject1.optInt("catid"));
                                category.setPageType(jsonObject1.optInt("PageType"));
                                category.setTitle(jsonObject1.getString("catname"));
                                category.setImageurl(jsonObject1.getString("imageurl"));

                                List<SubCategory> subCategories = new ArrayList<>();
                                // SubCategory is required; a category without it aborts the whole
                                // parse like a missing string key.
                                JSONArray jsonSubCatArray = jsonObject1.getJSONArray("SubCategory");
                                for (int j = 0; j < jsonSubCatArray.length(); j++) {
                                    JSONObject jsonSubCat = jsonSubCatArray.getJSONObject(j);
                                    // Argument order is name, image url, sub-category id, then
                                    // parent category id.
                                    subCategories.add(new SubCategory(jsonSubCat.getString("subcatname"),
                                            jsonSubCat.getString("imageurl"), jsonSubCat.optInt("subcatid"), jsonSubCat.optInt("catid")));
                                }
                                category.setSubCategories(subCategories);
                                itemList.add(category);
                            }
                            // CategoryFragment.this is needed because inside the anonymous Handler
                            // plain this is the Handler.
                            categoryAdapter = new CategoryAdapter(getActivity(), itemList, CategoryFragment.this);
                            jrecycle_category.setAdapter(categoryAdapter);
                        } else {
                            // With no Message in the reply this shows an empty toast.
                            Toast.makeText(getContext(), "" + message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (Throwable t) {
                        // Parse errors are only printed; the user sees no message and the lists
                        // stay as they were.
                        t.printStackTrace();
                    }
                }
            };
            // The SOAP action is the namespace followed by the method name, matching the request
            // built above.
            new SOAPTask(androidHttpTransport, env, "http://tempuri.org/CategoryList", handler).execute();
        }
    }
}
