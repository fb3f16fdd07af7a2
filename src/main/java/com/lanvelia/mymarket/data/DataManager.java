/*
 * Single holder of app data for the process. The signed-in user and the contests data are cached
 * in memory and saved as serialized files in the app directory. Shopping lists, e-shop products
 * and units, the favourite shop, widget points and the reset-password URL live only in memory.
 * initialize(context) must run before getInstance(), which throws otherwise. The user and contests
 * getters load from file when their field is null. Their setters write the file on a background
 * thread, or delete it when passed null, and then set the field.
 */
package com.lanvelia.mymarket.data;

import android.content.Context;

import com.lanvelia.mymarket.api.model.respones.eshoplist.EshopProduct;
import com.lanvelia.mymarket.api.model.respones.eshoplist.EshopUnit;
import com.lanvelia.mymarket.api.model.respones.lists.shoppinglists.ShoppingList;
import com.lanvelia.mymarket.api.model.respones.mycontests.MyContestsData;
import com.lanvelia.mymarket.api.model.respones.stores.Shop;
import com.lanvelia.mymarket.api.model.respones.user.show.User;
import com.lanvelia.mymarket.tools.Utils;

import java.io.File;
import java.util.ArrayList;

public class DataManager {

    private static final String SAVED_USER = "SAVED_USER";
    private static final String SAVED_CONTESTS_DATA = "SAVED_CONTESTS_DATA";

    private static DataManager mInstance;

    public static final Integer MIN_VERSION = 100;

    public static final String CONTESTS_DATA = "contestsData";
    public static final String TESTING_USERS = "testingUsers";
    public static final String SHOW_MY_CONTESTS = "showsMyContests";
    public static final String RESET_PASS_URL = "resetPasswordUrl";
    public static final String IS_TESTING_ENABLED = "showsMyContestsForTesting";

    public static final String TEST_CONTESTS_DATA = "testContestsData";

    private final  Context context;

    private User user;

    private Shop favedShop;

    private MyContestsData contestsData;

    private int widgetPoints;

    /**
     * The getters return these final lists themselves, not copies, so their contents are changed
     * in place through the getters.
     */
    private final ArrayList<ShoppingList> shoppingLists = new ArrayList<>();

    private final ArrayList<EshopProduct> eshopProducts = new ArrayList<>();

    private final ArrayList<EshopUnit> eshopUnits = new ArrayList<>();

    /**
     * Starts empty rather than null.
     */
    private String resetPassUrl = "";


    private DataManager(Context context) {
        this.context = context;
    }

    /**
     * Only the first call creates the instance; later calls return it and ignore their context.
     */
    public static synchronized DataManager initialize(Context context) {
        if (mInstance == null) {
            mInstance = new DataManager(context);
        }
        return mInstance;
    }

    public static synchronized DataManager getInstance() {
        if (mInstance == null) {
            throw new IllegalStateException(DataManager.class.getSimpleName() + " is not initialized, call getInstance(...) first");
        }
        return mInstance;
    }

    public User getUser() {
        if(user==null){
            // The file name is appended directly to the app directory string; no separator is
            // added here.
            String filename = Utils.getAppDir(context)+SAVED_USER;
            File file =  new File(filename);
            // A missing file leaves the field null, so the file is checked again on the next call.
            if(file.exists()) {
                user = (User) Utils.parseObjectFromFile(file);
            }
        }
        return user;
    }

    public void setUser(User user) {
        // if the stored user has a password and user id, carry them over to the new user
        if(user != null){
            // Every getUser() call in this method still returns the old user, because the field is
            // only replaced at the end.
            if(getUser()!= null
                    && getUser().getPassword() != null
                    && !getUser().getPassword().isEmpty()){

                user.setPassword(getUser().getPassword());
            }

            if(getUser()!= null
                    && getUser().getUserId() != null
                    && !getUser().getUserId().isEmpty()){

                user.setUserId(getUser().getUserId());
            }
            // The write runs on a new thread, so the caller does not wait for file I/O. Reads go
            // to the in-memory field once it is set.
            new Thread(() -> {
                String filename = Utils.getAppDir(context)+SAVED_USER;
                Utils.writeObjectToFile(new File(filename), user);
            }).start();
        }
        else{
            // Passing null logs the user out by deleting the saved file as well as clearing
            // memory; deleted at once, as getUser() would read the file back otherwise.
            new File(Utils.getAppDir(context)+SAVED_USER).delete();
        }

        // The field is set in both branches, so after a null the next getUser() finds no file and
        // returns null.
        this.user = user;
    }

    public ArrayList<ShoppingList> getShoppingLists() {
        return shoppingLists;
    }

    /**
     * Returns the first list whose id equals the user's favourite list id, or null when none
     * matches. With an empty list the user is never read; any other list needs a user, because
     * getUser() is dereferenced for every entry.
     */
    public ShoppingList getFavShoppingList() {

        for(ShoppingList shopList : getShoppingLists()){
            if(shopList.getShoppingListId() == getUser().getFavouriteListId()){
                return shopList;
            }
        }
        return null;
    }

    public Shop getFavedShop() {
        return favedShop;
    }

    public void setFavedShop(Shop favedShop) {
        this.favedShop = favedShop;
    }

    /**
     * Loads lazily in the same way as getUser(): a missing file leaves the field null and is
     * checked again on the next call.
     */
    public MyContestsData getContestsData() {
        if(contestsData==null){
            String filename = Utils.getAppDir(context)+SAVED_CONTESTS_DATA;
            File file =  new File(filename);
            if(file.exists()) {
                contestsData = (MyContestsData) Utils.parseObjectFromFile(file);
            }
        }
        return contestsData;
    }

    public void setContestsData(MyContestsData contestsData) {
        if(contestsData != null){
            // Written asynchronously like the user; null deletes the saved file at once, as
            // getContestsData() would read it back otherwise.
            new Thread(() -> {
                String filename = Utils.getAppDir(context)+SAVED_CONTESTS_DATA;
                Utils.writeObjectToFile(new File(filename), contestsData);
            }).start();
        }
        else{
            new File(Utils.getAppDir(context)+SAVED_CONTESTS_DATA).delete();
        }
        this.contestsData = contestsData;
    }

    public int getWidgetPoints() {
        return widgetPoints;
    }

    public void setWidgetPoints(int widgetPoints) {
        this.widgetPoints = widgetPoints;
    }

    public ArrayList<EshopProduct> getEshopProducts() {
        return eshopProducts;
    }

    public ArrayList<EshopUnit> getEshopUnits() {
        return eshopUnits;
    }

    public String getResetPassUrl() {
        return resetPassUrl;
    }

    public void setResetPassUrl(String resetPassUrl) {
        this.resetPassUrl = resetPassUrl;
    }


}
