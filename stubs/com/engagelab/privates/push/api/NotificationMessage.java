/* Stands in for the EngageLab push SDK's notification message: only the intentUri a click opens. */
package com.engagelab.privates.push.api;

public class NotificationMessage {
    private final String intentUri;

    public NotificationMessage(String intentUri) {
        this.intentUri = intentUri;
    }

    public String getIntentUri() {
        return intentUri;
    }
}
