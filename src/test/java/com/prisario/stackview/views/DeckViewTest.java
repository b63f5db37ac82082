/*
 * Builds a card deck over twelve string items in a plain activity and checks, through real touch
 * events, its view reuse, scroll limits and swipe handling. The callback writes every selection,
 * removal and view attach into events, which tests read back in order. drag sends one down, ten
 * moves spread evenly over the distance at 20 ms steps and an up at 400 ms, then advances the main
 * looper by a second so settle and dismiss animations end.
 */
package com.prisario.stackview.views;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeckViewTest {
    final ArrayList<String> list = new ArrayList<>();
    final ArrayList<String> events = new ArrayList<>();
    DeckView<String> deck;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        for (int i = 0; i < 12; i++) {
            list.add("tab" + i);
        }
        // No attribute set is passed, so the deck runs on its defaults.
        deck = new DeckView<>(activity, null);
        deck.setCallback(new DeckCallback<String>() {
            public ArrayList<String> getTabList() {
                return list;
            }

            public void onCardSelected(String item) {
                events.add("selected " + item);
            }

            public void onCardRemoved(String item, int position) {
                events.add("removed " + item);
            }

            public void onCardViewAttached(WeakReference<DeckChildView> view, String item) {
                events.add("attached " + item);
            }
        });
        activity.setContentView(deck);
        // Lets the first layout run and the visible cards get their views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void drag(float x, float y, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        deck.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            deck.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
        }
        deck.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void cardsOffScreenGiveTheirViewsBackAndTheScrollStopsAtTheLastCard() {
        // Fewer child views than items shows that only cards on screen hold a view.
        assertTrue(deck.getChildCount() < list.size());
        DeckChildView first = deck.getChildViewMap().get("tab0");
        // 100 is past the last index of 11, so the scroll stops at the last card. tab0 then has no
        // view, while its former view object is still in the map under another item, so views are
        // reused.
        deck.scrollToPosition(100);
        assertNull(deck.getChildViewMap().get("tab0"));
        assertTrue(deck.getChildViewMap().containsValue(first));
        DeckChildView last = deck.getChildViewMap().get("tab11");
        // With the scroll at its end, the last card's bottom plus the margin meets the deck's
        // bottom within one pixel.
        assertEquals(deck.getHeight(), last.getTranslationY() + last.getHeight() + deck.metrics.margin, 1f);
        // Dragging 1500 pixels down brings the scroll back to 0 and re-attaches tab0, and a drag
        // is not taken as a tap, so nothing is selected.
        drag(100, 100, 0, 1500);
        assertEquals(0f, deck.metrics.scrollProgress, 0f);
        assertTrue(events.contains("attached tab0"));
        assertTrue(events.stream().noneMatch(e -> e.startsWith("selected")));
    }

    @Test
    public void aShortSwipeSlidesTheCardBackAndItTakesTapsAgain() {
        DeckChildView card = deck.getChildViewMap().get("tab1");
        // 20 pixels below the card's top edge, which lands the touch on tab1's card.
        float y = card.getTranslationY() + 20;
        // A 60-pixel swipe is too short: the card slides back fully opaque and is not removed.
        drag(100, y, 60, 0);
        assertEquals(0f, card.getTranslationX(), 0f);
        assertEquals(1f, card.getAlpha(), 0f);
        assertTrue(events.stream().noneMatch(e -> e.startsWith("removed")));
        // A drag of zero distance counts as a tap, which selects the card.
        drag(100, y, 0, 0);
        assertEquals("selected tab1", events.get(events.size() - 1));
        // A 200-pixel swipe removes the card, and the view found under tab1 afterwards is another
        // object.
        drag(100, y, 200, 0);
        assertEquals("removed tab1", events.get(events.size() - 1));
        assertNotSame(card, deck.getChildViewMap().get("tab1"));
    }
}
