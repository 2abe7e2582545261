// Stand-in for Google's ad request: the stand-in ad needs nothing from it.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        /**
         * Takes no settings here; the real Builder accepts keywords and other request options.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
