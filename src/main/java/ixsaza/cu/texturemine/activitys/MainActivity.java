/*
 * Hosts the main tabbed screen, which exists only after a JSON data document has been fetched and
 * parsed. onCreate checks connectivity and starts the asynchronous request. The response handler
 * opens a progress dialog, updates it, then saves the promotional ad fields to preferences and
 * calls initialize to build the ParentFragment pager. The search view forwards text to whichever
 * Filterable is currently registered. Back presses move through the drawer, the search view, the
 * page's child back stack and an exit sequence that may show rate or promo dialogs first. Menu
 * actions run only when the interstitial helper invokes its callback.
 */
package ixsaza.cu.texturemine.activitys;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.mikepenz.materialdrawer.Drawer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import cz.msebera.android.httpclient.Header;

import ixsaza.cu.texturemine.ExtraAdsManager;
import ixsaza.cu.texturemine.R;
import ixsaza.cu.texturemine.data.Data;
import ixsaza.cu.texturemine.data.URLS;
import ixsaza.cu.texturemine.fragments.ParentFragment;
import ixsaza.cu.texturemine.help_class.DialogControler;
import ixsaza.cu.texturemine.help_class.DrawerHelper;
import ixsaza.cu.texturemine.help_class.PreferenceManager;
import ixsaza.cu.texturemine.help_class.mcpe.AddonInstaller;
import ixsaza.cu.texturemine.interfaces.Filterable;
import ixsaza.cu.texturemine.interfaces.ShowAd;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The ShowAd methods let callers register the current Filterable and the fragment to re-show after
 * a back-stack pop, and read the current query.
 */
@SuppressLint("WrongConstant")
public class MainActivity extends AppCompatActivity implements
        android.support.v7.widget.SearchView.OnQueryTextListener, ShowAd {

    public ImageLoader imageLoader;// reference to UniversalImageLoader

    public DisplayImageOptions options;// config for UniversalImageLoader
    /**
     * Six tag keys set in initialize; the entry at index 1 is "all", the page the pager opens on.
     */
    public String[] tags;

    Toolbar toolbar;// reference to Custom Toolbar

    ViewPager viewPager;
    ViewGroup tab;
    SmartTabLayout tabs;// reference to SmartTabLayout
    MyPagerAdapter myPagerAdapter; // pager adapter
    String[] tabs_title;// read titles from resource

    MenuItem share, searchMenuItem, help;//optionsMenu

    SearchView searchView;

    /**
     * Latest search text; null until typed and again after the search view closes.
     */
    String queryText = null;
    Filterable filterable;

    Drawer drawer;

    ProgressDialog dialog_;
    /**
     * Kept so onDestroy can cancel a request still in flight.
     */
    RequestHandle updateRequest;

    /**
     * Parsed data document; stays null until a response arrives and parses.
     */
    public Data data;

    /**
     * Starts false for each activity instance, so the promo dialog appears at most once per
     * instance.
     */
    boolean myAdShown, checked;

    DialogControler dialogControler;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // A load still running ends with this activity; a recreated one starts its own in onCreate.
        if (updateRequest != null)
            updateRequest.cancel(true);
        if (dialog_ != null && dialog_.isShowing())
            dialog_.dismiss();
        super.onDestroy();
    }

    @Override
    public void setHiden(Fragment hiden) {
        this.hiden = hiden;
    }

    /**
     * Fragment re-shown after a child back-stack pop in onBackPressed; set through setHiden.
     */
    Fragment hiden;

    /**
     * Not cancelable, so it stays until dismissDialog or onDestroy closes it; onProgress relies on
     * it having been created from the handler's onStart.
     */
    private void createDialog() {
        dialog_ = new ProgressDialog(this);
        dialog_.setMessage("Loading...");
        dialog_.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog_.setCancelable(false);
        dialog_.show();
    }

    /**
     * Expects a percentage computed in onProgress and a dialog already made by createDialog.
     */
    private void setProgressDialog(int i) {
        dialog_.setProgress(i);
    }

    /**
     * A null result, or one without URLs, counts as a connection error and leaves the pager
     * unbuilt. Otherwise the ad fields are saved before initialize, so later back-press dialogs
     * read them from preferences. The dialog is closed on both paths.
     */
    private void dismissDialog(Data data) {
        try {
            if (data == null || data.getUrls() == null) {
                Toast.makeText(this, "Connection error! Please try again...", Toast.LENGTH_LONG).show();
                if (dialog_ != null && dialog_.isShowing())
                    dialog_.dismiss();
                return;
            }
            PreferenceManager.setMyAdData(this,
                    data.getAd_title(), data.getAd_message(),
                    data.getAd_url_p(), data.getAd_url(), data.isMy_ad());
            initialize();
            if (dialog_ != null && dialog_.isShowing())
                dialog_.dismiss();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * The returned handle is stored; the handler's callbacks drive the dialog and the later pager
     * setup.
     */
    public void checkUpdateAsync(String url) throws Exception {
        AsyncHttpClient client = new AsyncHttpClient();
        updateRequest = client.get(url, new UpdateResponseHandler());
    }

    /**
     * True while a network is connected or connecting; the data host itself is not probed.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Passing null instead of the saved state means no saved fragments are restored, so pager
        // pages come only from initialize after the data arrives.
        super.onCreate(null);

        setContentView(R.layout.activity_main);
        dialogControler = new DialogControler(this);

        if (isOnline()) {
            try {
                checkUpdateAsync("https://data-host.example/text/data/data.json");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(getBaseContext(), getResources().getText(R.string.check_inet), Toast.LENGTH_LONG).show();
            // finish does not end this method, so the toolbar, drawer and banner setup below still
            // run before the activity closes.
            finish();
        }

        // get Custom toolbar from resource
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        preferences = getApplicationContext().
                getSharedPreferences("isLocaleChange", Context.MODE_PRIVATE);
        // onBackPressed reads the drawer first, so it has to be built here.
        drawer = new DrawerHelper(this, toolbar, preferences).getResult();
        ExtraAdsManager.Companion.loadBanner((AdView) findViewById(R.id.adView));
    }

    /**
     * Runs only after a successful load, and it must run before the adapter asks for tabs_title,
     * which it reads for its count and titles.
     */
    public void initialize() {

        // read the titles resource
        tabs_title = getResources().getStringArray(R.array.tabs_title);

        tags = new String[]{
                "favorite",
                "all",
                "16",
                "32",
                "64",
                "128"
        };

        imageLoader = ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(getBaseContext()));

        //make cache settings
        options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .resetViewBeforeLoading(true)
                .build();

        viewPager = (ViewPager) findViewById(R.id.pager);

        tab = (ViewGroup) findViewById(R.id.tab_ss);
        View v = LayoutInflater.from(this).inflate(R.layout.demo_always_in_center,
                tab, false);
        tab.addView(v);

        tabs = (SmartTabLayout) findViewById(R.id.viewpagertab);
        myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());//set pager adapter
        viewPager.setAdapter(myPagerAdapter);
        // One page is kept alive on each side of the current one; the pager opens on index 1,
        // matching "all" in tags.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setCurrentItem(1);
        tabs.setViewPager(viewPager);
    }

    /**
     * The tab container is assigned in initialize, so these calls need the data to have loaded.
     */
    public void hideToolbarAndTabs() {
        toolbar.setVisibility(View.GONE);
        tab.setVisibility(View.GONE);
    }

    public void showToolbarAndTabs() {
        toolbar.setVisibility(View.VISIBLE);
        tab.setVisibility(View.VISIBLE);
    }

    /**
     * Order matters: an open drawer closes first, then an expanded search view collapses, and only
     * then does page navigation or exit logic run.
     */
    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen())
            drawer.closeDrawer();
        else if (!searchView.isIconified())
            searchView.setIconified(true);
        else {
            // A null adapter means the data never loaded, so back falls through to the default
            // behaviour.
            if (myPagerAdapter == null) {
                super.onBackPressed();
                return;
            }
            Fragment fragment = myPagerAdapter.getCurrentFragment();
            if (fragment == null)
                return;
            // Child fragments pushed inside the current page are popped first; the exit logic runs
            // only when none remain.
            boolean popBack = fragment.getChildFragmentManager().popBackStackImmediate();
            if (!popBack) {
                // Trace: a stored 1 exits and stores 2, a stored 2 exits and stores 3, and a
                // stored 3 is swallowed and resets to 1.
                int exit_count = PreferenceManager.getExitCount(this);
                // when the counter is a multiple of 3 the exit is skipped and the counter restarts
                if (exit_count % 3 == 0) {
                    PreferenceManager.putExitCount(this, 1);
                    return;
                }
                // Loads the saved promo fields into the controller before any of its checks.
                dialogControler.setAd(PreferenceManager.getMyAdData(this));
                // When neither rate condition holds, the press shows the rate dialog and the
                // activity stays open.
                if (dialogControler.isRate() || dialogControler.isRateShow()) {
                    if (!dialogControler.isMyAdClicked())
                        if (dialogControler.isCanShowMyAd()) {
                            // The first eligible press shows the promo dialog and stays. The next
                            // press exits.
                            if (!myAdShown) {
                                myAdShown = true;
                                dialogControler.myAd();
                                return;
                            }
                        }
                    // The counter advances only when the activity actually exits.
                    PreferenceManager.putExitCount(this, exit_count + 1);
                    super.onBackPressed();
                } else
                    dialogControler.rateApp();
            } else if (hiden != null)
                fragment.getFragmentManager().beginTransaction().show(hiden).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        // searchView, share and help are assigned only here; the search listeners and
        // onBackPressed use them afterwards.
        searchMenuItem = menu.findItem(R.id.menu_search);
        share = menu.findItem(R.id.share);
        help = menu.findItem(R.id.help);
        searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setOnSearchClickListener(new SearchClickListener());
        searchView.setOnCloseListener(new CloseListener());
        // Links the view to this activity's searchable configuration from the search service.
        searchView.setSearchableInfo(searchManager
                .getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(this);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Returns true at once for every item; the chosen action runs later, inside the callback
        // the interstitial helper invokes, which returns null as its Function0 result.
        ExtraAdsManager.Companion.showInterstitial(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                int id = item.getItemId();
                switch (id) {
                    case R.id.help:
                        drawer.openDrawer();
                        break;
                    case R.id.share:
                        Intent i=new Intent(Intent.ACTION_SEND);
                        i.setType("text/plain");
                        String storeLink = "https://play.google.com/store/apps/details?id=";

                        // The share text is the store details URL with this build's package name
                        // appended.
                        storeLink = storeLink + getPackageName();
                        i.putExtra(Intent.EXTRA_TEXT, storeLink);
                        startActivity(Intent.createChooser(i,"Share..."));
                        break;
                }
                return null;
            }
        });

        return true;
    }

    /**
     * The outgoing Filterable's list is deleted before the new one replaces it, so only the
     * registered page keeps a filtered list.
     */
    @Override
    public void setFilterable(Filterable f) {
        if (filterable != null)
            filterable.deleteList();
        this.filterable = f;
    }

    @Override
    public void showAd() {
    }

    /**
     * Opening search makes the Filterable save its list before queries filter it; share and help
     * stay hidden while search is open.
     */
    class SearchClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (filterable != null)
                filterable.saveList();
            share.setVisible(false);
            help.setVisible(false);
        }
    }

    class CloseListener implements android.support.v7.widget.SearchView.OnCloseListener {

        @Override
        public boolean onClose() {
            queryText = null;
            if (filterable != null)
                filterable.deleteList();
            share.setVisible(true);
            help.setVisible(true);
            // Returning false lets SearchView collapse as it normally does.
            return false;
        }
    }

    /**
     * Callbacks run in order: onStart opens the dialog, onProgress updates it, and either
     * onSuccess or onFailure closes it through dismissDialog.
     */
    class UpdateResponseHandler extends AsyncHttpResponseHandler {
        @Override
        public void onStart() {
            createDialog();
        }

        @Override
        public void onRetry(int retryNo) {
        }

        @Override
        public void onProgress(long bytesWritten, long totalSize) {
            super.onProgress(bytesWritten, totalSize);
            // Example: 5,000 of 20,000 bytes gives 5,000 × 100 / 20,000 = 25. Multiplying first
            // keeps the integer division from truncating to 0.
            int progress = (int) ((bytesWritten * 100) / totalSize);
            setProgressDialog(progress);
        }

        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            // Stored in the field before dismissDialog decides whether the result is usable.
            data = AddonInstaller.parseJson(bytes);
            dismissDialog(data);
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            // Any failure is handled the same way as missing data: a toast and no pager.
            dismissDialog(null);
        }

    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to SearchView's default handling; filtering already
        // happens live in onQueryTextChange.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Stored so getQueryText can hand it to callers, such as a page registering later.
        queryText = newText;
        if (filterable != null)
            filterable.textChange(newText);
        return false;
    }

    @Override
    public String getQueryText() {
        return queryText;
    }

    /**
     * Pushes the change to each ParentFragment among the top-level fragments, so every page's list
     * reflects the new favorite state; a null fragment list is skipped.
     */
    public void changeFavorite(URLS url) {
        if (getSupportFragmentManager().getFragments() != null)
            for (int i = 0; i < getSupportFragmentManager().getFragments().size(); i++) {
                Fragment fragment = getSupportFragmentManager().getFragments().get(i);
                if (fragment instanceof ParentFragment)
                    ((ParentFragment) fragment).getFilterable().changeFavorite(url);
            }
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {

        /**
         * Tracks the page the pager last made primary; onBackPressed reads it.
         */
        private Fragment mCurrentFragment;

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // A fresh page comes from the factory for each position the pager asks for.
            return ParentFragment.getInstance(position);
        }

        @Override
        public int getCount() {
            return tabs_title.length;
        }

        public Fragment getCurrentFragment() {
            return mCurrentFragment;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // The pager calls this whenever a page becomes current; the stored fragment only
            // changes when a different page is passed in.
            if (getCurrentFragment() != object) {
                mCurrentFragment = ((Fragment) object);
            }
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Uppercasing uses the default locale.
            return tabs_title[position].toUpperCase();
        }


    }
}
