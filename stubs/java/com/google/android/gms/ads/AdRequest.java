// Stand-in for Google Mobile Ads' AdRequest (an ad service that can't run here): holds the
// request agent, nothing more.
package com.google.android.gms.ads;

public class AdRequest {
    private final String requestAgent;

    private AdRequest(String requestAgent) {
        this.requestAgent = requestAgent;
    }

    public static class Builder {
        private String requestAgent;

        public Builder setRequestAgent(String requestAgent) {
            this.requestAgent = requestAgent;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(requestAgent);
        }
    }
}
