/*
 * Starts the app against the sample content and prints the tab titles, with the open tab in
 * brackets, followed by the rows of that tab. It asserts nothing, and if the catalogue never
 * loaded it prints a message and returns.
 */
package ixsaza.cu.texturemine.activitys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import datahost.ContentServer;

/** Starts the app against the content stand-in and prints what its screen holds. */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void run() throws Exception {
        ContentServer.serve(ContentServer.SAMPLE);
        MainActivity activity = App.start();
        if (activity.myPagerAdapter == null) {
            System.out.println("The catalogue was not loaded.");
            return;
        }
        StringBuilder tabs = new StringBuilder("Tabs:");
        for (int i = 0; i < activity.myPagerAdapter.getCount(); i++)
            tabs.append(i == activity.viewPager.getCurrentItem() ? "  [" : "  ").append(activity.myPagerAdapter.getPageTitle(i))
                    .append(i == activity.viewPager.getCurrentItem() ? "]" : "");
        System.out.println(tabs);
        // Rows rendered as "-" are hidden ad slots, so they are skipped.
        for (String row : App.rows(activity))
            if (!row.equals("-"))
                System.out.println("  " + row);
    }
}
