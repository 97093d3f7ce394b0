package ixsaza.cu.texturemine.activitys;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import datahost.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void serveSample() throws Exception {
        ContentServer.serve(ContentServer.SAMPLE);
    }

    @Test
    public void loadsTheCatalogueIntoSixTabsOpenOnAll() throws Exception {
        MainActivity activity = App.start();
        assertEquals(6, activity.myPagerAdapter.getCount());
        assertEquals("ALL", activity.myPagerAdapter.getPageTitle(activity.viewPager.getCurrentItem()));
        assertEquals(Arrays.asList("-", "Clear Water | Mira Stone | 1.2", "Soft Stone | Ivo Brandt | 2.0",
                "Bright Forest | Lena Park | 1.0", "Pastel Sky | Noor Haddad | 0.9",
                "Crisp Ores | Tomas Kral | 3.1", "Dark Nether | Ada Rossi | 1.5"), App.rows(activity));
    }
}
