/*
 * Binds URLS items into main_list_items rows, using the image loader and display options owned by
 * the hosting MainActivity. The adapter keeps the list object it is given and edits it in place
 * through animateTo, changeFavorite and removeItem, so the caller's list changes with it. When
 * search mode is off, rows whose position is a multiple of STEP hide both content panels. Row taps
 * go through ExtraAdsManager.Companion.showInterstitial with a callback that passes the row
 * position to the Filterable. Favorite toggles write the flag through PreferenceManager and then
 * call MainActivity.changeFavorite.
 */
package ixsaza.cu.texturemine.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import ixsaza.cu.texturemine.ExtraAdsManager;
import ixsaza.cu.texturemine.R;
import ixsaza.cu.texturemine.activitys.MainActivity;
import ixsaza.cu.texturemine.data.URLS;
import ixsaza.cu.texturemine.help_class.PreferenceManager;
import ixsaza.cu.texturemine.interfaces.Filterable;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

@SuppressLint("WrongConstant")
public class MyRecyclerAdapterMain extends RecyclerView.Adapter<MyRecyclerAdapterMain.MyVH> {

    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private LayoutInflater inflater;
    private List<URLS> filteredList;
    private Filterable filterable;
    private Context context;
    /**
     * bind uses this as a modulus whenever isSearch is false, so it must be non-zero there.
     */
    private int STEP;
    /**
     * When true, changeFavorite drops items already in the list and appends items that are not,
     * instead of replacing them in place.
     */
    private boolean isFlavor;
    private boolean isSearch;

    public MyRecyclerAdapterMain(Context context, List<URLS> list, Filterable filterable,boolean isFlavor) {
        this.context = context;
        STEP = PreferenceManager.getNativeAdStep(context);
        this.isFlavor = isFlavor;
        filteredList = list;
        this.filterable = filterable;
        inflater = LayoutInflater.from(context);
        // The context must be a MainActivity or this cast fails; the loader and options are read
        // from it once, here.
        MainActivity activity = (MainActivity) context;
        this.imageLoader = activity.imageLoader;
        options = activity.options;
    }

    public boolean isFlavor() {
        return isFlavor;
    }

    @Override
    public MyVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.main_list_items, parent, false);
        return new MyVH(view);
    }

    public void setSearch(boolean search) {
        isSearch = search;
    }

    @Override
    public void onBindViewHolder(final MyVH holder, int position) {
        holder.bind(this, filteredList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return filteredList.size();
    }

    public List<URLS> getList() {
        return filteredList;
    }

    /**
     * Replaces the contents of the shared list rather than the reference, then redraws every row
     * so the new search flag also changes which rows are hidden.
     */
    public void animateTo(List<URLS> models, boolean isSearch) {
        filteredList.clear();
        filteredList.addAll(models);
        this.isSearch = isSearch;
        notifyDataSetChanged();
    }

    /**
     * Presence is decided by equals through contains and indexOf. With isFlavor set, a present
     * item is removed with an animation. Without it, a present item is replaced at its own index
     * by p, so the list then holds this instance. An absent item is appended only when isFlavor is
     * true and is ignored otherwise.
     */
    public void changeFavorite(URLS p) {
        if (filteredList.contains(p)){
           if (isFlavor()){
               removeItem(p);
           }else {
               int index = filteredList.indexOf(p);
               filteredList.remove(index);
               filteredList.add(index,p);
           }
        }else{
            if (isFlavor()){
                filteredList.add(p);
            }
        }
    }

    public void removeItem(URLS p) {
        // The index is taken before removal so notifyItemRemoved gets the row the item occupied.
        int position = filteredList.indexOf(p);
        filteredList.remove(p);
        notifyItemRemoved(position);
    }

    public class MyVH extends RecyclerView.ViewHolder {
       TextView title,version,creator;
       ImageView imageView;
       CheckBox favorite;
       View view;
       RelativeLayout relativeLayout,relativeLayout2;
       ProgressBar progressBar;

        public MyVH(final View itemView) {
            super(itemView);
            view = itemView;
            title = (TextView) itemView.findViewById(R.id.title_textView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
            version = (TextView) itemView.findViewById(R.id.version_textView);
            creator = (TextView) itemView.findViewById(R.id.title_creator);
            imageView = (ImageView) itemView.findViewById(R.id.image);
            favorite = (CheckBox) itemView.findViewById(R.id.favorite_imageView);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.relativeLayout);
            relativeLayout2 = (RelativeLayout) itemView.findViewById(R.id.relativeLayout2);

            // The listener is set once per holder, but getLayoutPosition is read at click time, so
            // a recycled holder reports the row it shows now.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExtraAdsManager.Companion.showInterstitial(new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            filterable.cardClick(getLayoutPosition());
                            return null;
                        }
                    });
                }
            });
        }

        public void bind(MyRecyclerAdapterMain adapter, final URLS model,int i){
            // every STEP-th position (outside of search) is left empty as an ad slot
            if(i % STEP != 0 || isSearch){
                // Recycled holders may come from a hidden row, so both panels are made visible
                // before filling them. With STEP 4 and search off, positions 0, 4 and 8 are hidden
                // and 1 to 3 are shown; with search on, every row is shown.
                relativeLayout.setVisibility(View.VISIBLE);
                relativeLayout2.setVisibility(View.VISIBLE);
                title.setText(model.getTitle());
                creator.setText(model.getAuthor());
                version.setText(model.getVersion());

                // The flag is keyed by the model's texture value, so two items with the same
                // texture share one favorite state.
                boolean isFavorite = PreferenceManager.getFavoriteAddonBoolean(context,model.getTexture());

                favorite.setButtonDrawable(isFavorite ? R.drawable.ic_favorite_white_18dp : R.drawable.ic_favorite_border_white_18dp);
                favorite.setChecked(isFavorite);

                // The listener is replaced on each bind so it closes over the model bound now, not
                // the one a recycled holder showed before.
                favorite.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A CheckBox toggles itself before onClick runs, so isChecked already
                        // gives the new state.
                        boolean isFavorite = ((CheckBox)v).isChecked();
                        PreferenceManager.putFavoriteAddonBoolean(context,model.getTexture(),isFavorite);
                        if (isFavorite){
                            Toast.makeText(context,R.string.added_to_favorite,Toast.LENGTH_SHORT).show();
                            favorite.setButtonDrawable(R.drawable.ic_favorite_white_18dp);
                        }else {
                            Toast.makeText(context,R.string.delete_from_favorite,Toast.LENGTH_SHORT).show();
                            favorite.setButtonDrawable(R.drawable.ic_favorite_border_white_18dp);
                        }
                        ((MainActivity)context).changeFavorite(model);
                    }
                });

                if (imageLoader != null){
                    imageLoader.displayImage(model.getImg(), imageView, options,new ImageListener());
                }
            }else {
                relativeLayout.setVisibility(View.GONE);
                relativeLayout2.setVisibility(View.GONE);
            }
        }

        /**
         * Shows the progress bar only while a load runs; completion, failure and cancellation all
         * hide it.
         */
        class ImageListener implements ImageLoadingListener{

            @Override
            public void onLoadingStarted(String s, View view) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {
                progressBar.setVisibility(View.GONE);
            }
        }
    }
}
