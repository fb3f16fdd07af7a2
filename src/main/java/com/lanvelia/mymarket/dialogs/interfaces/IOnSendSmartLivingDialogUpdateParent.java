/*
 * onOK carries a name, email, message and the chosen SmartLivingCategory; onCancel reports a
 * cancel.
 */
package com.lanvelia.mymarket.dialogs.interfaces;

import com.lanvelia.mymarket.api.model.respones.smartliving.categories.SmartLivingCategory;

public interface IOnSendSmartLivingDialogUpdateParent {

    void onOK(String fullName, String email, String message, SmartLivingCategory category);
    void onCancel();
}
