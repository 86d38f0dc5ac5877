/*
 * Single-method callback that AgentUtils hands to AgentWebViewClient.
 */
package com.selnero.agent;

public interface PageListener {
    void onFinish();
}
