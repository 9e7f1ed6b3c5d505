/*
 * Each test triggers a help link, builds the FCCommonActivity that the click started, and reads
 * the URL its WebView was last asked to load. Before each test a FastConnectServer is started and
 * the SDK is set up against it through FastConnectCloudTest.setUpSdk; after each test the server
 * is stopped. openedPage is the shared step that turns the started intent into that URL.
 */
package com.q360.fastconnect.api.logic.help;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.q360.fastconnect.api.FastConnectCloudTest;
import com.q360.fastconnect.api.QHFastConnectManager;
import com.q360.fastconnect.api.bean.GuidePageInfo;
import com.q360.fastconnect.api.bean.NetConfParams;
import com.q360.fastconnect.api.model.GuideEntry;
import com.q360.fastconnect.api.model.SupportMode;
import com.q360.fastconnect.ui.FCCommonActivity;
import com.q360.fastconnect.ui.ReceiveSoundActivity;
import com.q360.fc.sdk.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.FastConnectServer;

/**
 * The help links open the vendor's help pages in the SDK's web page (WebView loads nothing under
 * Robolectric: the page's URL is what is checked).
 */
@RunWith(RobolectricTestRunner.class)
public class HelpPageTest {
    private FastConnectServer cloud;

    @Before
    public void setUp() throws Exception {
        cloud = new FastConnectServer();
        FastConnectCloudTest.setUpSdk(cloud);
    }

    @After
    public void tearDown() {
        cloud.stop();
    }

    /** The web page a link started, and the URL it loads. */
    private static String openedPage(Activity from) {
        // getNextStartedActivity removes the intent from the queue it reads. A second call
        // therefore sees the next link's intent, and the solutions test relies on this.
        Intent intent = shadowOf(from).getNextStartedActivity();
        FCCommonActivity page = Robolectric.buildActivity(FCCommonActivity.class, intent).setup().get();
        return shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    @Test
    public void theSoundPagesHelpLinkOpensTheSoundHelpPageOfTheProduct() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReceiveSoundActivity.class)
                .putExtra("extra_prepare_bind_pk", "hcam5d6e7f8");
        ReceiveSoundActivity screen = Robolectric.buildActivity(ReceiveSoundActivity.class, intent).setup().get();
        // The click on the sound screen's help text starts the web page; the product key from the
        // extra above comes back as the pk parameter of the URL.
        screen.findViewById(R.id.tv_h5_service).performClick();
        assertEquals("https://home.vendor.example/speaker/fastconnect/rd_soundwave.html?pk=hcam5d6e7f8&language=en_US",
                openedPage(screen));
    }

    @Test
    public void theSolutionsLinkOpensThePageTheHostSavedForTheProductOrElseTheVendorsOne() {
        FragmentActivity screen = Robolectric.setupActivity(FragmentActivity.class);
        NetConfParams params = NetConfParams.getNetConfigParams("hcam1a2b3c4d5e6f", SupportMode.AP);
        // With no guide page info saved for the product, the connection-error entry falls back to
        // the vendor's solutions page with pk and language parameters.
        new HelpOpener().openHelp(screen, params, GuideEntry.CONN_NET_ERROR);
        assertEquals("https://home.vendor.example/speaker/fastconnect/rd_solutions.html?pk=hcam1a2b3c4d5e6f&language=en_US",
                openedPage(screen));

        GuidePageInfo saved = new GuidePageInfo();
        saved.setMoreSolutionUrl("https://help.camera.example/c1/solutions.html");
        // Saving the host's guide page info under the same product key makes the next openHelp
        // call load its more-solution URL instead.
        QHFastConnectManager.getInstance().getScanDeviceApi().saveGuidePageInfo("hcam1a2b3c4d5e6f", saved);
        new HelpOpener().openHelp(screen, params, GuideEntry.CONN_NET_ERROR);
        assertEquals("https://help.camera.example/c1/solutions.html", openedPage(screen));
    }
}
