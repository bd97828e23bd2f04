// Stand-in for the AgentWeb library: a small replacement written from the app's calls.
package com.just.agentweb;

public class DefaultWebClient {
    /** How a link to another app is opened: ASK asks the user first. */
    public enum OpenOtherPageWays {
        /**
         * Only ASK here; AgentWeb also has DERECT and DISALLOW.
         */
        ASK
    }
}
