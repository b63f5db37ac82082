package com.prisario.browser.util;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UrlResolverTest {

    @Before
    public void setUp() {
        // Drops cached settings so an engine chosen in an earlier test does not carry over.
        SettingsManager.instance = null;
    }

    @Test
    public void textIsSearchedWithTheChosenEngine() {
        String[] prefixes = { "https://www.google.com/search?q=", "http://www.bing.com/search?q=",
                "http://search.yahoo.com/search?p=",
                "https://startpage.com/do/m/mobilesearch?language=english&query=",
                "https://duckduckgo.com/?q=", "http://www.baidu.com/s?wd=",
                "http://yandex.ru/yandsearch?lr=21411&text=", "https://duckduckgo.com/lite/?q=" };
        for (int engine = 0; engine < prefixes.length; engine++) {
            SettingsManager.getInstance().setSearchEngine(engine);
            // The text is trimmed, then space becomes %20, & becomes %26, # becomes %23, + becomes
            // %2B and % becomes %25, the same for every engine index 0 to 7.
            assertEquals(prefixes[engine] + "cats%20%26%20dogs%23%2B1%25", UrlResolver.resolveUrl(" cats & dogs#+1% "));
        }
        // 42 is outside the eight known indexes and falls back to the first prefix.
        SettingsManager.getInstance().setSearchEngine(42);
        assertEquals(prefixes[0] + "x", UrlResolver.resolveUrl("x"));
    }

    @Test
    public void addressesAreLoadedAsTheyAre() {
        assertEquals("http://example.com/", UrlResolver.resolveUrl("example.com"));
        assertEquals("https://Example.com/a", UrlResolver.resolveUrl("HTTPS://Example.com/a"));
        assertEquals("about:blank", UrlResolver.resolveUrl("about:blank"));
        assertEquals("two words", UrlResolver.resolveUrl("two words", false));
    }
}
