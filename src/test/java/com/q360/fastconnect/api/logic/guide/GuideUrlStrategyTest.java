/*
 * Checks that GuideUrlStrategy's guide URL ends with the product key and the default locale,
 * written as language_country when the locale has a country and as the language alone when it has
 * none.
 */
package com.q360.fastconnect.api.logic.guide;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class GuideUrlStrategyTest {
    /**
     * Captured at construction so tearDown can put back the JVM-wide default locale that the test
     * changes.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    @Test
    public void theGuideUrlCarriesTheLanguageWithOrWithoutARegion() {
        Locale.setDefault(new Locale("en", "US"));
        assertTrue(new GuideUrlStrategy("hcam1").generateGuideUrl().endsWith("pk=hcam1&lang=en_US"));
        Locale.setDefault(new Locale("en"));
        assertTrue(new GuideUrlStrategy("hcam1").generateGuideUrl().endsWith("pk=hcam1&lang=en"));
    }
}
