/*
 * Hosts one RecyclerFrag for a tab position inside its child container. When the page is both
 * visible and resumed, it registers that RecyclerFrag with the ShowAd activity as the current
 * filterable and refreshes it if the activity has query text.
 */
package ixsaza.cu.texturemine.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ixsaza.cu.texturemine.R;
import ixsaza.cu.texturemine.interfaces.ShowAd;

public class ParentFragment extends Fragment{
    RecyclerFrag filterable;

    public static ParentFragment getInstance(int position){
        ParentFragment fragment = new ParentFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position",position);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Returns null until onCreateView has run, and after each view recreation returns the newest
     * RecyclerFrag.
     */
    public RecyclerFrag getFilterable() {
        return filterable;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.contener,container,false);
        // The top of the child back stack is popped, and each view creation makes a new
        // RecyclerFrag that replaces the container contents.
        getChildFragmentManager().popBackStackImmediate();
        filterable = RecyclerFrag.getInstance(getArguments().getInt("position"));
        getChildFragmentManager().beginTransaction().replace(R.id.contener,filterable).commit();
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility can change without a new resume, so onResume is called again here to rerun
        // the registration for a page that is already resumed.
        if (isVisibleToUser && isResumed()) {
            onResume();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()){
            // The activity must implement ShowAd, or this cast fails.
            ShowAd activity = (ShowAd) getActivity();
            activity.setFilterable(filterable);
            if (activity.getQueryText() != null){
                filterable.upDateData();
            }
        }
    }
}
