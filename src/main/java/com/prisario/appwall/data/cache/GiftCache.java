package com.prisario.appwall.data.cache;

import java.util.ArrayList;
import java.util.List;

/**
 * The gifts not yet clicked, as of the last list change; the image loader marks their downloads.
 */
public final class GiftCache {
    private List gifts = new ArrayList();

    public final void setGifts(List gifts) {
        this.gifts = gifts;
    }

    public final List getGifts() {
        return gifts;
    }
}
