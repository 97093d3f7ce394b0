/*
 * Builds the navigation drawer for an activity in the constructor with the material drawer library
 * and keeps the built Drawer for getResult. Each item carries an instance of a marker tag class,
 * and the click listener picks the action by the tag's type: the install guide screen, the same
 * screen with a submit flag, the store page of this app or a publisher search, or a share chooser
 * with the app's store link.
 */
package ixsaza.cu.texturemine.help_class;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import ixsaza.cu.texturemine.R;
import ixsaza.cu.texturemine.activitys.InstallGuideActivity;
import ixsaza.cu.texturemine.help_class.tags.HowToUse;
import ixsaza.cu.texturemine.help_class.tags.MoreApps;
import ixsaza.cu.texturemine.help_class.tags.Review;
import ixsaza.cu.texturemine.help_class.tags.Share;
import ixsaza.cu.texturemine.help_class.tags.Submit;

public class DrawerHelper {
    private Drawer result;

    public Drawer getResult() {
        return result;
    }

    public DrawerHelper(final Activity context, Toolbar toolbar, SharedPreferences shared_pref) {
        final int STAR = R.drawable.star;
        int SHARE = R.drawable.share;
        int ABOUT = R.drawable.info;


        // Only the class of each tag object matters to the listener, so items can be reordered or
        // regrouped in addDrawerItems without touching the click code; the submit and more-apps
        // items carry no icon.
        PrimaryDrawerItem howToUse = new PrimaryDrawerItem().withIcon(ABOUT).withTag(new HowToUse()).withName(R.string.manual);
        PrimaryDrawerItem review = new PrimaryDrawerItem().withIcon(STAR).withTag(new Review()).withName(R.string.review);
        PrimaryDrawerItem share = new PrimaryDrawerItem().withIcon(SHARE).withTag(new Share()).withName(R.string.share);
        PrimaryDrawerItem submit = new PrimaryDrawerItem().withTag(new Submit()).withName(R.string.submit);
        PrimaryDrawerItem moreApps = new PrimaryDrawerItem().withTag(new MoreApps()).withName(R.string.more_apps);


        // The activity's layout must contain R.id.drawer_layout; withCloseOnClick(false) keeps the
        // drawer open after an item is chosen.
        result = new DrawerBuilder()
                .withActivity(context)
                .withRootView(R.id.drawer_layout)
                .withToolbar(toolbar)
                .withActionBarDrawerToggle(true).withActionBarDrawerToggleAnimated(true)
                .withCloseOnClick(false).addDrawerItems(
                        howToUse, submit, new DividerDrawerItem(),
                        share, new DividerDrawerItem(),
                        review, moreApps
                )
                .withOnDrawerListener(new DrawerStateListener())
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    @Override
                    public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {

                        // Every start call sits in this try, so an ActivityNotFoundException, for
                        // example when nothing handles a market: link, is printed and the click
                        // does nothing.
                        try {
                            if (drawerItem.getTag() instanceof HowToUse) {
                                context.startActivity(new Intent(context, InstallGuideActivity.class));
                            } else if (drawerItem.getTag() instanceof Submit) {
                                Intent s = new Intent(context, InstallGuideActivity.class);
                                // A boolean "submit" extra set to true is the only difference from
                                // the HowToUse item.
                                s.putExtra("submit", true);
                                context.startActivity(s);
                            } else if (drawerItem.getTag() instanceof Review) {
                                // The market URL resource is formatted with this app's package
                                // name, the same link DialogControler's rate button opens.
                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(context.getString(R.string.appirator_market_url), context.getPackageName()))));
                            } else if (drawerItem.getTag() instanceof MoreApps) {
                                // The publisher name for the search comes from R.string.pub.
                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + context.getResources().getString(R.string.pub))));
                            } else if (drawerItem.getTag() instanceof Share) {
                                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                                sendIntent.setType("text/plain");
                                // The shared text is only the web store link built from this
                                // package name.
                                sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
                                context.startActivity(Intent.createChooser(sendIntent, "Share..."));
                            }


                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Returns false for every item, handled or not.
                        return false;
                    }
                })
                .build();
    }

    /**
     * All three callbacks are empty, so opening, closing or sliding the drawer triggers nothing.
     */
    class DrawerStateListener implements Drawer.OnDrawerListener {
        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {

        }

        @Override
        public void onDrawerOpened(View drawerView) {
        }

        @Override
        public void onDrawerClosed(View drawerView) {

        }
    }
}
