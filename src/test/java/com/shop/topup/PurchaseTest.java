/*
 * Buys streaming products through the product details screen as the signed-in user. A successful
 * purchase writes a completed payment request and copies the product under the user's account. It
 * also marks the product with the buyer, lowers the balance and TotalCredit, pushes to the admin
 * and opens the user's products screen. Each test starts from two products under category
 * "streaming", priced 400 and 4000, and the assertions imply a starting balance of 1000. The other
 * tests check refusals: unticked terms, too little balance, a double tap and a missing product id.
 */
package com.shop.topup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.shop.topup.activities.Product_Details;
import com.shop.topup.activities.Your_Products;
import com.shop.topup.model.PaymentModel;
import com.shop.topup.model.ProductModel;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PurchaseTest extends AppTestBase {

    @Before
    public void seedProducts() {
        put("All_Products/streaming/p1", product("p1", "Netflix 1 month", 400));
        put("All_Products/streaming/p2", product("p2", "Netflix 1 year", 4000));
        signIn(USER);
    }

    @Test
    public void tickedTermsAndEnoughBalanceBuyTheProduct() throws Exception {
        Product_Details activity = open("p1");
        View root = activity.getWindow().getDecorView();
        assertEquals("Brand : Netflix 1 month", ((TextView) root.findViewById(R.id.tvtitle)).getText().toString());
        assertEquals("Price : 400.0", ((TextView) root.findViewById(R.id.tvprice)).getText().toString());
        // The terms box is still unticked, so the order is refused with a toast and no request is
        // written.
        click(root, R.id.btnconfrimorder);
        assertEquals("Please agree with terms and conditions", ShadowToast.getTextOfLatestToast());
        assertTrue(list("Payment_Request", PaymentModel.class).isEmpty());

        click(root, R.id.checkboxterms);
        click(root, R.id.btnconfrimorder);

        // The request takes the product title as operator name and the categorytitle extra from
        // the intent as payment type.
        PaymentModel request = onlyRequest();
        assertEquals("completed", request.getStatus());
        assertEquals("Netflix 1 month", request.getOperatorname());
        assertEquals("Streaming", request.getPaymenttype());
        assertEquals(400.0, request.getAmount(), 0);
        // The product is copied under the buyer's account with its credentials, and its userid in
        // All_Products is set to the buyer, while p2 gets none.
        ProductModel bought = read("Client_Accounts/" + USER + "/Your_Products/p1", ProductModel.class);
        assertEquals("login-p1", bought.getUsername());
        assertEquals(USER, bought.getUserid());
        assertEquals("completed", bought.getStatus());
        assertEquals(USER, read("All_Products/streaming/p1/userid", String.class));
        assertNull(read("All_Products/streaming/p2/userid", String.class));
        // 1000 - 400 = 600, and TotalCredit ends at the same figure.
        assertEquals(600.0, read("Client_Accounts/" + USER + "/balance", Double.class), 0);
        assertEquals(600.0, read("TotalCredit/" + USER + "/balance", Double.class), 0);
        assertEquals(Your_Products.class, opened(activity));
        assertEquals("User bought the Netflix 1 month", onlyPushBody(ADMIN_TOKEN));

        // Each bought product is shown as title, username, password and download link on separate
        // lines.
        ListView products = start(Your_Products.class).findViewById(R.id.lv_products);
        assertEquals(1, products.getAdapter().getCount());
        assertEquals("Netflix 1 month\nUsername: login-p1\nPassword: secret-p1\nDownload: https://dl.example/p1",
                products.getAdapter().getItem(0));
    }

    @Test
    public void aProductOverTheBalanceIsNotBought() {
        Product_Details activity = open("p2");
        View root = activity.getWindow().getDecorView();
        click(root, R.id.checkboxterms);
        click(root, R.id.btnconfrimorder);
        // 4000 exceeds 1000, so nothing is written: no request, no Your_Products node, and the
        // balance is unchanged.
        assertEquals("ইNot enough balnce", ShadowToast.getTextOfLatestToast());
        assertTrue(list("Payment_Request", PaymentModel.class).isEmpty());
        assertNull(read("Client_Accounts/" + USER + "/Your_Products", Object.class));
        assertEquals(1000.0, read("Client_Accounts/" + USER + "/balance", Double.class), 0);
    }

    @Test
    public void aDoubleTapBuysOnceAtTheBalanceAsItStands() {
        put("All_Products/streaming/p3", product("p3", "Music 1 year", 600));
        Product_Details activity = open("p3");
        View root = activity.getWindow().getDecorView();
        click(root, R.id.checkboxterms);
        // The balance is raised after the screen opened, so ending at 1100 - 600 = 500 shows the
        // price is taken off the balance as stored at click time; the opening 1000 would give 400.
        // Only one request is written for the two taps.
        put("Client_Accounts/" + USER + "/balance", 1100.0);
        root.findViewById(R.id.btnconfrimorder).performClick();
        root.findViewById(R.id.btnconfrimorder).performClick();
        idle();
        assertEquals(1, list("Payment_Request", PaymentModel.class).size());
        assertEquals(500.0, read("Client_Accounts/" + USER + "/balance", Double.class), 0);
    }

    @Test
    public void aMissingProductBuysNothing() {
        // No product p9 exists under streaming, so ordering writes no request.
        Product_Details missing = open("p9");
        View root = missing.getWindow().getDecorView();
        click(root, R.id.checkboxterms);
        click(root, R.id.btnconfrimorder);
        assertTrue(list("Payment_Request", PaymentModel.class).isEmpty());
    }

    /**
     * Opens the details screen for one product of the "streaming" category; the categorytitle
     * extra becomes the payment type of the request.
     */
    private static Product_Details open(String productid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Product_Details.class);
        intent.putExtra("productid", productid);
        intent.putExtra("categoryid", "streaming");
        intent.putExtra("categorytitle", "Streaming");
        return start(Product_Details.class, intent);
    }

    /**
     * Login, password and download link all end in the id, so each product's credentials differ
     * and can be checked in the bought-products list.
     */
    private static ProductModel product(String id, String title, double amount) {
        ProductModel product = new ProductModel();
        product.setTitle(title);
        product.setDiscription("Shared account");
        product.setUsername("login-" + id);
        product.setPassword("secret-" + id);
        product.setAmount(amount);
        product.setDownloadlink("https://dl.example/" + id);
        product.setPushid(id);
        product.setCategoryid("streaming");
        return product;
    }
}
