// Stand-in for the Kuaishou ad SDK Kuaishou feed page (com.kwad.sdk.api.KsFeedPage): a placeholder page like KsContentPage.
package com.kwad.sdk.api;

public class KsFeedPage extends KsPage {
    KsFeedPage(long posId) {
        super(posId, "Kuaishou feed page");
    }
}
