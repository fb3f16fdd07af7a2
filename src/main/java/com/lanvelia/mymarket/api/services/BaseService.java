/*
 * Shared string keys for the service classes that extend it. EshopService passes NO_INTERNET to
 * listeners when no network is available.
 */
package com.lanvelia.mymarket.api.services;

public class BaseService {

    public static final String WELCOME_URL = "WELCOME_URL";

    public static final String NO_INTERNET = "NO_INTERNET";

    public static final String CHANGE_SHOP_URL = "CHANGE_SHOP_URL";

    public static final String RESET_PASS_URL = "RESET_PASS_URL";

    public static final String DIGITAL_BROCHURE_URL = "DIGITSAL_BROCHURE_URL";

    public static final String GDPR_TEXT_URL = "GDPR_TEXT_URL";

}
