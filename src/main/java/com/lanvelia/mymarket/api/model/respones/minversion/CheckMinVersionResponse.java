/*
 * Maps the checkMinVersion SOAP envelope to a return code and an Android version number, both read
 * as siblings inside checkMinVersionResult. Because the root is non-strict, elements it does not
 * map are skipped.
 */
package com.lanvelia.mymarket.api.model.respones.minversion;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * SOAP 1.2 reply of checkMinVersion; the app asks for an update when the Android version here is
 * above its own.
 */
@Root(name = "Envelope", strict = false)
@NamespaceList({
        @Namespace(reference = "http://www.w3.org/2001/XMLSchema-instance", prefix = "xsi"),
        @Namespace(reference = "http://www.w3.org/2001/XMLSchema", prefix = "xsd"),
        @Namespace(reference = "http://www.w3.org/2003/05/soap-envelope", prefix = "soap12")
})
public class CheckMinVersionResponse {

    // Optional: a missing returnCode leaves 0.
    @Element(name = "returnCode", required = false)
    @Path("Body/checkMinVersionResponse/checkMinVersionResult")
    private int returnCode;

    // Also optional. When androidVersion is missing, the field stays 0, which is not above any
    // positive app version, so that comparison would not ask for an update.
    @Element(name = "androidVersion", required = false)
    @Path("Body/checkMinVersionResponse/checkMinVersionResult")
    private int androidVersion;

    public int getReturnCode() {
        return returnCode;
    }

    public int getAndroidVersion() {
        return androidVersion;
    }
}
