/*
 * Checks the two screens of InstallGuideActivity, reached as a user would reach them. App.start
 * loads the catalogue, clickDrawerItem selects the drawer item whose tag has the given class and
 * captures the intent that selection started, and that intent then builds the activity. The guide
 * test reads the first child of the content view. The submit test clicks its button twice: first
 * while any started intent is simply recorded, then after Robolectric is told to check that a
 * target activity exists.
 */
package ixsaza.cu.texturemine.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import datahost.ContentServer;
import ixsaza.cu.texturemine.R;
import ixsaza.cu.texturemine.help_class.tags.HowToUse;
import ixsaza.cu.texturemine.help_class.tags.Submit;

/** The guide and submit screens, started from the drawer's Manual and Submit items. */
@RunWith(RobolectricTestRunner.class)
public class InstallGuideActivityTest {

    @Before
    public void serveSample() throws Exception {
        // Each test starts against the unchanged sample content, because other tests switch the
        // server to a changed copy.
        ContentServer.serve(ContentServer.SAMPLE);
    }

    InstallGuideActivity startFromDrawer(Class<?> tag) throws Exception {
        // The intent handed to buildActivity is exactly what the drawer click started, so any
        // extras it carries, such as the submit flag, reach the activity.
        Intent intent = MainActivityTest.clickDrawerItem(App.start(), tag);
        return Robolectric.buildActivity(InstallGuideActivity.class, intent).setup().get();
    }

    @Test
    public void manualShowsTheGuide() throws Exception {
        InstallGuideActivity guide = startFromDrawer(HowToUse.class);
        // The guide is expected to be the first child of the content view, holding the install
        // instructions string.
        TextView text = (TextView) ((ViewGroup) shadowOf(guide).getContentView()).getChildAt(0);
        assertEquals(guide.getString(R.string.resource_instr), text.getText().toString());
    }

    @Test
    public void submitSendsAMailWithSubjectAndBodyOrToastsWithoutAMailApp() throws Exception {
        InstallGuideActivity submit = startFromDrawer(Submit.class);
        submit.findViewById(R.id.button_submit).performClick();
        Intent mail = shadowOf(submit).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        String uri = mail.getDataString();
        assertTrue(uri, uri.startsWith("mailto:support@mail.example?subject=" + Uri.encode("Submit work or ask Question") + "&body="));
        // The mail body is URL-encoded inside the mailto URI, so the expected fragment is encoded
        // the same way, newline included.
        assertTrue(uri, uri.contains(Uri.encode("    1. Title:\n")));

        // With checkActivities on, starting an intent that nothing resolves throws, so the second
        // click has to take the no-mail-app path and show the toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        submit.findViewById(R.id.button_submit).performClick();
        assertEquals("Emails apps not found! Try send email through browser.", ShadowToast.getTextOfLatestToast());
    }
}
