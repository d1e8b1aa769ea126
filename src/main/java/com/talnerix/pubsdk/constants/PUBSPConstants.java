/*
 * Holds one string key for the CP user active state.
 */
package com.talnerix.pubsdk.constants;

public class PUBSPConstants {

    /**
     * CP用户的状态
     */
    public static final String _CPSDK_CPUSER_ACTIVE = "cpsdk_cpuser_active";

}
