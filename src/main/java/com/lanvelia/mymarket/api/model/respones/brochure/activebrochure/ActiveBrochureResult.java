/*
 * Maps a SOAP 1.2 envelope carrying an active-brochure reply onto one flat object using Simple
 * XML. Each field is pulled by path from the same nested result element, so the Body and response
 * wrappers need no classes of their own. Fields are only read after parsing. Equality compares the
 * period ID, the issue and the two period strings, and a Parcel constructor restores those same
 * four values.
 */
package com.lanvelia.mymarket.api.model.respones.brochure.activebrochure;

import android.os.Parcel;

import java.io.Serializable;
import java.util.Objects;

import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * strict = false lets the parser skip envelope content that has no matching field; the soap12
 * prefix in the root name is bound by the namespace list below.
 */
@Root(name = "soap12:Envelope", strict = false)
@NamespaceList({
        @Namespace(reference = "http://www.w3.org/2001/XMLSchema-instance", prefix = "xsi"),
        @Namespace(reference = "http://www.w3.org/2001/XMLSchema", prefix = "xsd"),
        @Namespace(reference = "http://www.w3.org/2003/05/soap-envelope", prefix = "soap12")})
public class ActiveBrochureResult implements Serializable {

    // The path is relative to the envelope root: Body, then getActiveBrochureResponse, then
    // getActiveBrochureResult. Because required = false, an absent element leaves the int at 0.
    @Path("Body/getActiveBrochureResponse/getActiveBrochureResult")
    @org.simpleframework.xml.Element(name="periodID", required = false)
    private int periodID;

    @Path("Body/getActiveBrochureResponse/getActiveBrochureResult")
    @org.simpleframework.xml.Element(name="issue", required = false)
    private int issue;

    @Path("Body/getActiveBrochureResponse/getActiveBrochureResult")
    @org.simpleframework.xml.Element(name="periodStart", required = false)
    private String periodStart;

    @Path("Body/getActiveBrochureResponse/getActiveBrochureResult")
    @org.simpleframework.xml.Element(name="mobilePeriodEnd", required = false)
    private String mobilePeriodEnd;

    @Path("Body/getActiveBrochureResponse/getActiveBrochureResult")
    @org.simpleframework.xml.Element(name="returnCode", required = false)
    private int returnCode;



    public ActiveBrochureResult () {}

    public int getReturnCode() {
        return returnCode;
    }




    public int getPeriodID() {
        return periodID;
    }

    public int getIssue() {
        return issue;
    }

    public String getPeriodStart() {
        return periodStart;
    }

    public String getMobilePeriodEnd() {
        return mobilePeriodEnd;
    }

    @Override
    public boolean equals (Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ActiveBrochureResult that = (ActiveBrochureResult) o;
        // Primitives are compared directly, while strings go through Objects.equals, so two
        // instances that both lack a period start still count as equal.
        if (periodID != that.periodID) return false;
        if (issue != that.issue) return false;
        if (!Objects.equals(periodStart, that.periodStart)) return false;
        return Objects.equals(mobilePeriodEnd, that.mobilePeriodEnd);
    }

    // Parcel values are positional, so the writer must emit two ints then two strings in this
    // order; returnCode is not read and stays 0.
    protected ActiveBrochureResult (Parcel in) {
        periodID = in.readInt();
        issue = in.readInt();
        periodStart = in.readString();
        mobilePeriodEnd = in.readString();
    }
}
