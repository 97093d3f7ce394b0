/*
 * One tab of a list of URLS entries. On view creation it reads the tab index from its arguments,
 * picks entries from the activity's shared data (favourites, all, or those whose tag equals the
 * tab's tag), pads them with blank placeholder rows and hands the list to an adapter. Search goes
 * through the Filterable callbacks: saveList snapshots the current list, textChange filters that
 * snapshot by title and animates the adapter to the result, and deleteList puts the full list back
 * before dropping the snapshot. A card click opens a detail fragment in the parent fragment's
 * container and hides this one.
 */
package ixsaza.cu.texturemine.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ixsaza.cu.texturemine.R;
import ixsaza.cu.texturemine.activitys.MainActivity;
import ixsaza.cu.texturemine.adapters.MyRecyclerAdapterMain;
import ixsaza.cu.texturemine.data.URLS;
import ixsaza.cu.texturemine.help_class.PreferenceManager;
import ixsaza.cu.texturemine.interfaces.Filterable;
import ixsaza.cu.texturemine.interfaces.ShowAd;

import java.util.ArrayList;
import java.util.List;

public class RecyclerFrag extends Fragment implements Filterable {


    /**
     * Spacing of placeholder rows, read from preferences in onCreateView; tabDataSet divides by
     * STEP - 1, so the value has to be above 1.
     */
    private int STEP;

    View view;
    int position;
    List<URLS> urlList = new ArrayList<>();

    MyRecyclerAdapterMain main_adapter;
    @Nullable
    RecyclerView recyclerView;
    /**
     * Source list for filtering; it stays null until saveList() runs, and textChange reads it
     * without a null check, so saveList() must come first.
     */
    List<URLS> saveList;
    ShowAd showAd;

    /**
     * The tab index travels in the arguments bundle, which the framework keeps when it re-creates
     * the fragment; onCreateView reads it back under the same "position" key.
     */
    public static RecyclerFrag getInstance(int position) {
        RecyclerFrag fragment = new RecyclerFrag();
        Bundle arg = new Bundle();
        arg.putInt("position", position);
        fragment.setArguments(arg);
        return fragment;
    }


    /**
     * Shows the activity's toolbar and tabs again each time this tab is shown.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden)
            ((MainActivity) getActivity()).showToolbarAndTabs();
        super.onHiddenChanged(hidden);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.recycler_frag, container, false);
        // The host activity must implement ShowAd or this cast throws; cardClick and upDateData
        // both call through it.
        showAd = (ShowAd) getActivity();
        STEP = PreferenceManager.getNativeAdStep(getActivity());
        position = getArguments().getInt("position");
        ((MainActivity) getActivity()).showToolbarAndTabs();

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        // The adapter's favourite mode depends on index 0, while tabDataSet decides by tag string,
        // so the two agree only when tags[0] is "favorite".
        boolean isFav = false;
        if (position == 0) isFav = true;

        // Has to run before the adapter is built, since the adapter is handed urlList as filled
        // here.
        tabDataSet(position);
        main_adapter = new MyRecyclerAdapterMain(getActivity(), urlList, this, isFav);
        // findViewById returns null when the layout lacks the id; the adapter is still created so
        // the filter callbacks keep working.
        if (recyclerView != null) {
            recyclerView.setAdapter(main_adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        }
        return view;
    }


    /**
     * Rebuilds urlList from a copy of the activity's data, choosing by tags[position]: "favorite"
     * keeps entries whose texture is marked in preferences, "all" keeps every entry, and any other
     * tag keeps exact tag matches.
     */
    private List<URLS> tabDataSet(final int position) {
        urlList.clear();
        final List<URLS> tempList = new ArrayList<>();
        tempList.addAll(((MainActivity) getActivity()).data.getUrls());
        String tag = ((MainActivity) getActivity()).tags[position];

        if (tag.contentEquals("favorite")) {
            for (URLS url : tempList) {
                if (PreferenceManager.getFavoriteAddonBoolean(getActivity(), url.getTexture())) {
                    urlList.add(url);
                }
            }
        } else if (tag.contentEquals("all")) {
            for (URLS url : tempList) {
                urlList.add(url);
            }
        } else
            for (URLS url : tempList) {
                if (url.getTag().contentEquals(tag)) {
                    urlList.add(url);
                }
            }


        // insert an empty placeholder entry every STEP items
        int count = (urlList.size() - 1) / (STEP - 1);
        // With an empty list and STEP 2, (0 - 1) / 1 is -1; the clamp still lets the loop add the
        // one placeholder.
        if (count<0)
            count=0;

        // The loop runs count + 1 times and inserts into the growing list, so placeholders land at
        // 0, STEP, 2*STEP and so on, every index the adapter hides. With 10 items and STEP 4,
        // count = 9 / 3 = 3, so placeholders go at index 0, 4, 8 and 12 and the list ends with 14
        // entries. An empty list still gets one placeholder at index 0.
        for (int i = 0, j = 0; i <= count; i++, j += STEP) {
            URLS s = new URLS();
            // An empty title rather than null lets filter keep placeholders when the query is
            // empty, since every string contains "", and drop them for any other query.
            s.setTitle("");
            urlList.add(j, s);
        }


        return urlList;
    }


    /**
     * Case-insensitive substring match on titles into a new list; entries with a null title are
     * skipped and a null source gives an empty list.
     */
    private List<URLS> filter(List<URLS> models, String query) {
        query = query.toLowerCase();
        final List<URLS> filteredModelList = new ArrayList<>();
        if (models != null)
            for (final URLS model : models) {
                if (model.getTitle() == null) {
                    continue;
                }
                final String text = model.getTitle().toLowerCase();
                if (text.contains(query)) {
                    filteredModelList.add(model);
                }
            }
        return filteredModelList;
    }


    /**
     * position indexes the adapter's current list, which may be the filtered one rather than
     * urlList.
     */
    @Override
    public void cardClick(int position) {

        showAd.showAd();

        // The detail fragment is added with a back stack entry, while the hide below runs in its
        // own transaction off the back stack, after ShowAd has been handed this fragment.
        getParentFragment().getChildFragmentManager().beginTransaction().add(R.id.contener, InfoFragment.getInstance(main_adapter.getList().get(position))).addToBackStack("stack").commit();
        showAd.setHiden(this);
        getParentFragment().getChildFragmentManager().beginTransaction().hide(this).commit();


    }

    @Override
    public void textChange(String newText) {
        // Does nothing while the snapshot is empty; the second argument tells the adapter whether
        // a query is active.
        if (!saveList.isEmpty()) {
            List<URLS> filteredModelList = filter(saveList, newText);
            if (filteredModelList != null && main_adapter != null)
                main_adapter.animateTo(filteredModelList, !newText.isEmpty());
        }
    }

    @Override
    public void saveList() {
        // A copy of urlList as it is now, so later filtering works from this fixed source.
        saveList = new ArrayList<>();
        saveList.addAll(urlList);
    }

    @Override
    public void deleteList() {

        // Filtering with "" puts every titled entry, placeholders included, back into the adapter
        // before the snapshot is cleared; textChange then does nothing until saveList runs again.
        if (saveList != null) {
            textChange("");
            saveList.clear();
        }

    }


    @Override
    public void upDateData() {

        // Only with a non-empty query: take a fresh snapshot of urlList and apply the activity's
        // current query to it.
        if (showAd.getQueryText().length() > 0) {
            saveList();
            textChange(showAd.getQueryText());
        }
    }

    @Override
    public void changeFavorite(URLS url) {
        // Ignored before onCreateView has built the adapter; the full notify redraws every row.
        if (main_adapter != null) {
            main_adapter.changeFavorite(url);
            main_adapter.notifyDataSetChanged();
        }
    }
}
