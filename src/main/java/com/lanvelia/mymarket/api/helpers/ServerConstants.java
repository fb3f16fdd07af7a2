/*
 * Holds the service base URL, the path part of that URL on its own, and a network timeout value.
 */
package com.lanvelia.mymarket.api.helpers;

public class ServerConstants {
    public static final String SERVER_URL =  "https://www.market-app.example/mobile/market-app/v2.5/MarketAppMobile.asmx/";
    public static final String SERVER_URL_PART_2 = "/mobile/market-app/v2.5/MarketAppMobile.asmx";
    public static final int NETWORK_TIMEOUT = 120000;
}
