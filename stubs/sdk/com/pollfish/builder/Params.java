// Stand-in for the Pollfish survey SDK (com.pollfish), which no registry here serves.
package com.pollfish.builder;

import com.pollfish.callback.PollfishSurveyNotAvailableListener;
import com.pollfish.callback.PollfishSurveyReceivedListener;

public class Params {

    public final String apiKey;
    public final PollfishSurveyReceivedListener surveyReceivedListener;
    public final PollfishSurveyNotAvailableListener surveyNotAvailableListener;
    public final boolean offerwallMode;
    public final boolean releaseMode;
    public final boolean rewardMode;
    public final String requestUUID;

    private Params(Builder b) {
        apiKey = b.apiKey;
        surveyReceivedListener = b.surveyReceivedListener;
        surveyNotAvailableListener = b.surveyNotAvailableListener;
        offerwallMode = b.offerwallMode;
        releaseMode = b.releaseMode;
        rewardMode = b.rewardMode;
        requestUUID = b.requestUUID;
    }

    public static class Builder {
        private final String apiKey;
        private PollfishSurveyReceivedListener surveyReceivedListener;
        private PollfishSurveyNotAvailableListener surveyNotAvailableListener;
        private boolean offerwallMode;
        private boolean releaseMode;
        private boolean rewardMode;
        private String requestUUID;

        public Builder(String apiKey) {
            this.apiKey = apiKey;
        }

        public Builder pollfishSurveyReceivedListener(PollfishSurveyReceivedListener listener) {
            surveyReceivedListener = listener;
            return this;
        }

        public Builder pollfishSurveyNotAvailableListener(PollfishSurveyNotAvailableListener listener) {
            surveyNotAvailableListener = listener;
            return this;
        }

        public Builder offerwallMode(boolean on) {
            offerwallMode = on;
            return this;
        }

        public Builder releaseMode(boolean on) {
            releaseMode = on;
            return this;
        }

        public Builder rewardMode(boolean on) {
            rewardMode = on;
            return this;
        }

        public Builder requestUUID(String uuid) {
            requestUUID = uuid;
            return this;
        }

        public Params build() {
            return new Params(this);
        }
    }
}
