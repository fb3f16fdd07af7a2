package com.lanvelia.mymarket.api.services;

/**
 * Αυτό το interface είναι υπεύθυνο για να δίνει πίσω
 * στην κατάλληλη κλάση το αποτέλεσμα
 */
public interface ServiceListener<R> {

    /**
     * Αυτή η μέθοδος καλείται όταν επιστρέψει η κλήση σε server και έχει βρεθεί σωστό αποτέλεσμα
     * @param response Το αποτέλεσμα της κλήσης στο server. Ο τύπος του είναι generic
     */
    void onServerCallSucceeded(R response);

    /**
     * Αυτή η μέθοδος καλείται όταν δεν έχει επιτύχει κάποια διαδικασία (κλήση στο server
     * ή κάποια άλλη διαδικασία που έχει πραγματοποιηθεί στο service του application)
     * @param errorMsg Το μήνυμα σφάλματος ή null
     */
    void onServerCallFailed(String errorMsg);
}
