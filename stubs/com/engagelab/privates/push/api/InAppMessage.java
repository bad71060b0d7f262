/* Stands in for the EngageLab push SDK's in-app message: only the content its receiver callbacks read. */
package com.engagelab.privates.push.api;

public class InAppMessage {
    private final String content;

    public InAppMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
