/*
 * Drives MainActivity through Robolectric against the served sample catalogue. The tests cover
 * loading into tabs, offline, empty and failed loads, destruction mid-load, ad slots, search,
 * favourites, the details screen, the drawer and share intents, the back button's chain of
 * closings and exit dialogs, the exit counter and the ad manager's fallback. Rows are read through
 * App.rows, which binds every adapter position and renders hidden rows as "-", so expected lists
 * include the ad slots. clickDrawerItem is also used by InstallGuideActivityTest.
 */
package ixsaza.cu.texturemine.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import datahost.ContentServer;
import ixsaza.cu.texturemine.ExtraAdsManager;
import ixsaza.cu.texturemine.R;
import ixsaza.cu.texturemine.help_class.PreferenceManager;
import ixsaza.cu.texturemine.help_class.tags.HowToUse;
import ixsaza.cu.texturemine.help_class.tags.MoreApps;
import ixsaza.cu.texturemine.help_class.tags.Review;
import ixsaza.cu.texturemine.help_class.tags.Share;
import ixsaza.cu.texturemine.help_class.tags.Submit;
import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The toast expected whenever no usable catalogue arrives, whether the JSON holds no packs or
     * cannot be fetched at all.
     */
    static final String ERROR = "Connection error! Please try again...";
    /**
     * The text expected in every share intent, from either the drawer or the menu.
     */
    static final String SHARE_LINK = "https://play.google.com/store/apps/details?id=com.mc.texturesmc";

    @Before
    public void serveSample() throws Exception {
        ContentServer.serve(ContentServer.SAMPLE);
    }

    @Test
    public void loadsTheCatalogueIntoSixTabsOpenOnAll() throws Exception {
        MainActivity activity = App.start();
        // The loading dialog must be dismissed once the tabs are built.
        assertFalse(activity.dialog_.isShowing());
        assertEquals(6, activity.myPagerAdapter.getCount());
        assertEquals("FAVORITES", activity.myPagerAdapter.getPageTitle(0));
        assertEquals("ALL", activity.myPagerAdapter.getPageTitle(activity.viewPager.getCurrentItem()));
        // Position 0 is a hidden ad slot, followed by the six sample packs in file order.
        assertEquals(Arrays.asList("-", "Clear Water | Mira Stone | 1.2", "Soft Stone | Ivo Brandt | 2.0",
                "Bright Forest | Lena Park | 1.0", "Pastel Sky | Noor Haddad | 0.9",
                "Crisp Ores | Tomas Kral | 3.1", "Dark Nether | Ada Rossi | 1.5"), App.rows(activity));
        // The catalogue's my_ad data is saved to preferences while loading, and the promo dialog
        // later reads it from there.
        assertEquals("Try our skins app", PreferenceManager.getMyAdData(activity).getMyAdTitle());
        assertTrue(PreferenceManager.getMyAdData(activity).isCanShowMyAd());
    }

    @Test
    public void offlineToastsAndFinishes() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app treat the device as offline: it toasts and finishes.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity activity = App.start();
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.check_inet), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedOrEmptyCatalogueBuildsNoTabs() throws Exception {
        File content = App.serveCopy();
        File json = new File(content, "text/data/data.json");
        // JSON with only the my_ad key is a catalogue with no packs. The empty case comes first,
        // then the failed fetch once the file is deleted; both must toast the same error, build no
        // adapter and leave the tab strip without children.
        Files.write(json.toPath(), "{\"my_ad\": true}".getBytes());
        MainActivity empty = App.start();
        assertEquals(ERROR, ShadowToast.getTextOfLatestToast());
        assertNull(empty.myPagerAdapter);
        assertEquals(0, ((ViewGroup) empty.findViewById(R.id.tab_ss)).getChildCount());

        // Clears the first toast, so the second check cannot pass on a leftover message.
        ShadowToast.reset();
        assertTrue(json.delete());
        MainActivity failed = App.start();
        assertEquals(ERROR, ShadowToast.getTextOfLatestToast());
        assertNull(failed.myPagerAdapter);
    }

    @Test
    public void destroyingWhileLoadingEndsTheLoadAndItsDialog() throws Exception {
        MainActivity old;
        // The held connection keeps the first activity's catalogue request pending while that
        // activity is destroyed.
        try (Socket hold = App.holdServer()) {
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            old = controller.get();
            App.idleUntil(() -> old.dialog_ != null);
            assertTrue(old.dialog_.isShowing());
            // Destruction happens inside the try so the hold is still in place. After release, a
            // new activity loads all six tabs, while the destroyed one never gets an adapter and
            // its dialog is dismissed.
            controller.destroy();
        }
        MainActivity recreated = App.start();
        assertEquals(6, recreated.myPagerAdapter.getCount());
        assertNull(old.myPagerAdapter);
        assertFalse(old.dialog_.isShowing());
    }

    @Test
    public void tagTabsHoldTheirTagAndAdSlotsSitAtEveryStep() throws Exception {
        // With a step of 3, slots sit at positions 0, 3 and 6, and the six packs fill 1, 2, 4, 5,
        // 7 and 8, nine rows in all. With the default step, the same six packs give a single slot
        // at position 0.
        PreferenceManager.setNativeAdStep(RuntimeEnvironment.getApplication(), 3);
        MainActivity activity = App.start();
        assertEquals(Arrays.asList("-", "Clear Water | Mira Stone | 1.2", "Soft Stone | Ivo Brandt | 2.0",
                "-", "Bright Forest | Lena Park | 1.0", "Pastel Sky | Noor Haddad | 0.9",
                "-", "Crisp Ores | Tomas Kral | 3.1", "Dark Nether | Ada Rossi | 1.5"), App.rows(activity));
        final ImageView image = (ImageView) App.row(activity, 1).findViewById(R.id.image);
        // Images load asynchronously, so the looper runs until the row's image becomes a bitmap.
        App.idleUntil(() -> image.getDrawable() instanceof BitmapDrawable);
        assertTrue(image.getDrawable() instanceof BitmapDrawable);

        // Tab 3 lists only the packs with that tab's tag, after its own slot. The favourites tab,
        // 0, holds just its slot on a fresh start.
        assertEquals(Arrays.asList("-", "Bright Forest | Lena Park | 1.0", "Pastel Sky | Noor Haddad | 0.9"),
                App.rows(activity, 3));
        assertEquals(Collections.singletonList("-"), App.rows(activity, 0));
    }

    @Test
    public void searchFiltersTitlesInEitherCaseAndClosingRestores() throws Exception {
        MainActivity activity = App.start();
        activity.searchView.setIconified(false);
        // Opening the search hides the share and help menu items, and closing it shows them again.
        assertFalse(activity.share.isVisible() || activity.help.isVisible());
        // The mixed-case query matches a single title, which shows matching ignores case; filtered
        // results carry no ad slot.
        activity.searchView.setQuery("sTONE", false);
        assertEquals(Collections.singletonList("Soft Stone | Ivo Brandt | 2.0"), App.rows(activity));
        // "o" matches three titles, and one of them only through a capital O, again showing case
        // is ignored.
        activity.searchView.setQuery("o", false);
        assertEquals(Arrays.asList("Soft Stone | Ivo Brandt | 2.0", "Bright Forest | Lena Park | 1.0",
                "Crisp Ores | Tomas Kral | 3.1"), App.rows(activity));

        // Clearing the query and then pressing back closes the search and brings back all seven
        // rows, ad slot included.
        activity.searchView.setQuery("", false);
        activity.onBackPressed();
        assertTrue(activity.searchView.isIconified());
        assertEquals(7, App.rows(activity).size());
        assertTrue(activity.share.isVisible() && activity.help.isVisible());
    }

    @Test
    public void theHeartAddsAndRemovesAFavourite() throws Exception {
        MainActivity activity = App.start();
        // The heart checkbox of position 2, the second pack.
        CheckBox heart = (CheckBox) App.row(activity, 2).findViewById(R.id.favorite_imageView);
        heart.performClick();
        assertEquals(activity.getString(R.string.added_to_favorite), ShadowToast.getTextOfLatestToast());
        // Favourites are stored under the pack's download address, not under its title.
        assertTrue(PreferenceManager.getFavoriteAddonBoolean(activity, "https://data-host.example/packs/soft_stone.zip"));
        assertEquals(Arrays.asList("-", "Soft Stone | Ivo Brandt | 2.0"), App.rows(activity, 0));

        // Reopens the All tab so that App.row reads that list rather than Favourites.
        App.rows(activity, 1);
        App.row(activity, 2).findViewById(R.id.favorite_imageView).performClick();
        assertEquals(activity.getString(R.string.delete_from_favorite), ShadowToast.getTextOfLatestToast());
        assertFalse(PreferenceManager.getFavoriteAddonBoolean(activity, "https://data-host.example/packs/soft_stone.zip"));
        assertEquals(Collections.singletonList("-"), App.rows(activity, 0));
    }

    @Test
    public void aTapShowsTheDetailsAndBackBringsTheListBack() throws Exception {
        MainActivity activity = App.start();
        App.row(activity, 2).performClick();
        // The details view is added later, so the test waits until its title view exists.
        App.idleUntil(() -> activity.findViewById(R.id.title_info) != null);
        View details = activity.getWindow().getDecorView();
        assertEquals("Soft Stone", App.text(details, R.id.title_info));
        assertEquals("Author Ivo Brandt", App.text(details, R.id.author));
        assertEquals("Version 2.0", App.text(details, R.id.version_info));
        assertEquals("Smooth stone, cobble and bricks.", App.text(details, R.id.description));
        // While details are open, the toolbar and tab strip are gone. Back removes the details,
        // restores both along with the list, and does not finish the activity.
        assertEquals(View.GONE, activity.toolbar.getVisibility());
        assertEquals(View.GONE, activity.tab.getVisibility());

        activity.onBackPressed();
        App.idle();
        assertNull(activity.findViewById(R.id.title_info));
        assertEquals(View.VISIBLE, activity.toolbar.getVisibility());
        assertEquals(View.VISIBLE, activity.tab.getVisibility());
        assertEquals(View.VISIBLE, App.list(activity).getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void theDrawerItemsAndTheShareItemStartTheirIntents() throws Exception {
        MainActivity activity = App.start();
        // The help item opens the drawer. App.draw runs frames so the slide has ended before
        // isDrawerOpen is read, which is repeated after each open or close.
        activity.onOptionsItemSelected(activity.help);
        App.draw(activity);
        assertTrue(activity.drawer.isDrawerOpen());

        // The guide and submit items start the same activity and differ only by the boolean
        // "submit" extra.
        Intent guide = clickDrawerItem(activity, HowToUse.class);
        assertEquals(InstallGuideActivity.class.getName(), guide.getComponent().getClassName());
        assertFalse(guide.getBooleanExtra("submit", false));
        assertTrue(clickDrawerItem(activity, Submit.class).getBooleanExtra("submit", false));
        assertEquals("market://details?id=com.mc.texturesmc", clickDrawerItem(activity, Review.class).getDataString());
        assertEquals("market://search?q=pub:" + activity.getString(R.string.pub),
                clickDrawerItem(activity, MoreApps.class).getDataString());
        assertShareChooser(clickDrawerItem(activity, Share.class));

        // The share menu item starts the same chooser as the drawer's share item.
        activity.onOptionsItemSelected(activity.share);
        assertShareChooser(shadowOf(activity).getNextStartedActivity());

        // Back closes the drawer first. Clicking the toolbar's image buttons then reopens it.
        activity.onBackPressed();
        App.draw(activity);
        assertFalse(activity.drawer.isDrawerOpen());
        for (int i = 0; i < activity.toolbar.getChildCount(); i++)
            if (activity.toolbar.getChildAt(i) instanceof ImageButton)
                activity.toolbar.getChildAt(i).performClick();
        App.draw(activity);
        assertTrue(activity.drawer.isDrawerOpen());
    }

    /**
     * Selects each drawer item whose tag is an instance of the class, with listeners fired, then
     * takes the next intent the activity started. Each call consumes one intent from the shadow's
     * queue, or gives null if nothing was started.
     */
    static Intent clickDrawerItem(MainActivity activity, Class<?> tag) {
        for (IDrawerItem item : activity.drawer.getDrawerItems())
            if (tag.isInstance(item.getTag()))
                activity.drawer.setSelectionAtPosition(activity.drawer.getPosition(item), true);
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Expects a chooser that wraps an ACTION_SEND carrying the share link as its text.
     */
    static void assertShareChooser(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(SHARE_LINK, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backClosesTheDrawerThenTheSearchThenTheDetails() throws Exception {
        MainActivity activity = App.start();
        App.row(activity, 1).performClick();
        App.idleUntil(() -> activity.findViewById(R.id.title_info) != null);
        activity.searchView.setIconified(false);
        activity.drawer.openDrawer();
        App.draw(activity);
        assertTrue(activity.drawer.isDrawerOpen());

        // Back closes in a fixed order: the drawer first, while the search stays open.
        activity.onBackPressed();
        App.draw(activity);
        assertFalse(activity.drawer.isDrawerOpen());
        assertFalse(activity.searchView.isIconified());
        // The second back closes the search, and the details stay on screen.
        activity.onBackPressed();
        assertTrue(activity.searchView.isIconified());
        App.idle();
        assertTrue(activity.findViewById(R.id.title_info) != null);
        // The third back removes the details, and the activity still does not finish.
        activity.onBackPressed();
        App.idle();
        assertNull(activity.findViewById(R.id.title_info));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backShowsTheRateDialogThenThePromoOnceThenExits() throws Exception {
        // From the list, the first back shows the rate dialog. After it is declined, the second
        // back shows the promo titled from the saved my_ad data. After that is declined, the third
        // back finishes with no new dialog, and the exit count reads 2.
        MainActivity activity = App.start();
        activity.onBackPressed();
        AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rate Texture Packs", shadowOf(rate).getTitle().toString());
        rate.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        App.idle();

        activity.onBackPressed();
        AlertDialog promo = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Try our skins app", shadowOf(promo).getTitle().toString());
        promo.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        App.idle();
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(promo, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(2, PreferenceManager.getExitCount(activity));
    }

    @Test
    public void rateAndPromoOkOpenTheirStoreLinks() throws Exception {
        MainActivity activity = App.start();
        activity.onBackPressed();
        // Accepting the rate dialog opens the app's store page, and accepting the promo opens the
        // promoted app's page. Afterwards a new activity finishes on its first back, so accepted
        // dialogs are not shown again.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.idle();
        assertEquals("market://details?id=com.mc.texturesmc", shadowOf(activity).getNextStartedActivity().getDataString());

        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.idle();
        assertEquals("market://details?id=com.example.skins", shadowOf(activity).getNextStartedActivity().getDataString());

        MainActivity again = App.start();
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }

    @Test
    public void everyThirdExitIsSkipped() throws Exception {
        MainActivity activity = App.start();
        // Marks rating and the promo as done, so that neither dialog appears and only the exit
        // counter decides.
        activity.getSharedPreferences("apprate", Context.MODE_PRIVATE).edit().putBoolean("isRate", true).commit();
        activity.getSharedPreferences("myAdClicked", Context.MODE_PRIVATE).edit().putBoolean("isClicked", true).commit();
        PreferenceManager.putExitCount(activity, 3);
        // Starting from a count of 3, this press resets the count to 1 and stays open. The next
        // press finishes and stores 2.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(1, PreferenceManager.getExitCount(activity));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(2, PreferenceManager.getExitCount(activity));
    }

    @Test
    public void theBannerIsLoadedAndActionsRunAtOnceWithNoInterstitial() throws Exception {
        MainActivity activity = App.start();
        // The banner slot holds the ad library's AdView.
        assertTrue(activity.findViewById(R.id.adView) instanceof com.google.android.gms.ads.AdView);
        final boolean[] ran = {false};
        // With no interstitial loaded, showInterstitial runs the action before it returns, which
        // is what the flag proves.
        ExtraAdsManager.Companion.showInterstitial(() -> {
            ran[0] = true;
            return Unit.INSTANCE;
        });
        assertTrue(ran[0]);
    }
}
