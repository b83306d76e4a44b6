// Stand-in for the Testin crash-report SDK (com.testin.agent.TestinAgent): no-op.
package com.testin.agent;

public class TestinAgent {

    public static void setUserInfo(String user) {
    }
}
