package com.lanvelia.mymarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lanvelia.mymarket.activities.ScannedProductActivity;
import com.lanvelia.mymarket.activities.SmartLivingActivity;
import com.lanvelia.mymarket.api.model.requests.barcodeproductdetails.BarcodeGetProductDetailsRequest;
import com.lanvelia.mymarket.api.model.requests.lists.shoppinglists.ShoppingListsRequest;
import com.lanvelia.mymarket.api.model.respones.barcodeproductdetails.BarcodeGetProductDetailsResult;
import com.lanvelia.mymarket.api.model.respones.lists.shoppinglists.ShoppingList;
import com.lanvelia.mymarket.api.model.respones.user.connect.UserConnectResult;
import com.lanvelia.mymarket.api.model.respones.user.show.User;
import com.lanvelia.mymarket.api.webclient.NetworkManager;
import com.lanvelia.mymarket.data.DataManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import io.realm.Realm;

/** The screens of the older stack, started as their own code offers, with a backend session. */
public class OlderScreensTest extends AppTest {

    private final Context app = RuntimeEnvironment.getApplication();

    private UserConnectResult connect() {
        String session = backend.openSession("maria@mymarket.gr");
        DataManager.initialize(app).setUser(new User(session));
        return new UserConnectResult(1, session, true);
    }

    private ShoppingList firstList() throws Exception {
        return NetworkManager.getInstance().getApiService().getShoppingLists(new ShoppingListsRequest()).execute().body().getShoppingLists().get(0);
    }

    @Test
    public void scannedProductsAreAddedToTheListTheScreenWasStartedFor() throws Exception {
        UserConnectResult connect = connect();
        BarcodeGetProductDetailsResult product = NetworkManager.getInstance().getApiService()
                .barcodeGetProductDetails(new BarcodeGetProductDetailsRequest("5201234000011")).execute().body();
        product.setQuantity(2);
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.insert(product);
        realm.commitTransaction();
        ShoppingList list = firstList();

        start(ScannedProductActivity.createIntent(app, connect, list));
        assertTrue(texts().contains("Πορτοκάλια Λακωνίας"));
        click(R.id.Btn_AddAllToList_ScannedProductListActivity);

        assertTrue(backend.elements(list.getShoppingListId()).stream().anyMatch(e -> e.name.equals("Πορτοκάλια Λακωνίας")));
        assertEquals(0, Realm.getDefaultInstance().where(BarcodeGetProductDetailsResult.class).findAll().size());
        assertEquals(app.getString(R.string.product_added_to_scanned_list), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void smartLivingShowsTheAskedCategoryWithItsProducts() {
        start(SmartLivingActivity.createIntent(app, connect(), 2));
        assertTrue(texts().toString(), texts().contains("Φέτα Π.Ο.Π. βαρέλι"));
    }
}
