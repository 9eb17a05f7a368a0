// Stand-in for the Kuaishou ad SDK Kuaishou horizontal feed page (com.kwad.sdk.api.KsHorizontalFeedPage): a placeholder page like KsContentPage.
package com.kwad.sdk.api;

public class KsHorizontalFeedPage extends KsPage {
    KsHorizontalFeedPage(long posId) {
        super(posId, "Kuaishou horizontal feed page");
    }
}
