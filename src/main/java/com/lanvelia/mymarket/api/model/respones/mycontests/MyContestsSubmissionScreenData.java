/*
 * Holds the texts and colours of the code submission screen. These cover a title and description,
 * and a code field with its hint and a submit button. They also cover a QR scan option with light
 * and dark backgrounds, and a phone field that also has a disabled text colour. Separate colours
 * style an "or" label.
 */
package com.lanvelia.mymarket.api.model.respones.mycontests;

import java.io.Serializable;

public class MyContestsSubmissionScreenData implements Serializable {
    public String headerIconUrl;
    public String cameraIconUrl;
    public String codeTextColor;
    public String codeText;
    public String codeTextFieldBgColour;
    public String codeTextFieldHintText;
    public String codeTextFieldHintTextColour;
    public String codeTextFieldTextColour;
    public String submitButtonBgColour;
    public String submitButtonTextColour;
    public String submitButtonText;
    public String scanQrTextColour;
    public String scanQrText;
    public String scanQrBgColourLight;
    public String scanQrBgColourDark;
    public String titleTextColour;
    public String titleText;
    public String descriptionTextColour;
    public String descriptionText;
    public String phoneTextColor;
    public String phoneText;
    public String phoneTextFieldHintText;
    public String phoneTextFieldHintTextColour;
    public String phoneTextFieldBgColour;
    public String phoneTextFieldTextColour;
    public String phoneTextFieldDisabledTextColour;
    public String orBgColour;
    public String orTextColour;
}
