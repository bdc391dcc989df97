/*
 * Checks three billing rules without starting the game: OkeyPaymentItemParser turning the server's
 * product JSON into an OkeyPaymentItemContainer, mergeIabItems copying store details onto offered
 * items, and Security.verifyPurchase checking an RSA signature over a purchase string. The first
 * two tests share the PRODUCTS fixture and the parse helper, and the third builds its own key
 * pair. The skus helper flattens item lists to their ids, so one assertEquals checks both
 * membership and order.
 */
package net.renroria.OkeyPlus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import net.renroria.mobile.android.inappbilling.PaymentItemContainer;
import net.renroria.mobile.android.newbilling.IabItem;
import net.renroria.mobile.android.newbilling.Security;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the shop rests on: the product list parser, the merge of store details, the purchase signature check.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingRulesTest {
    /**
     * Unquoted keys and single quotes are accepted by org.json's lenient parser. Each section is
     * shaped to hit one rule: d2 is listed before d1 to show that default order is kept, and d1
     * carries old_interval, discount and campaign. The offers list o2 before o1 to show the sort.
     * SUNDAY_OFFER has two items, of which only s1 is offered. Under TICKET, tx carries
     * chips_to_take, so it becomes the exchange item instead of a ticket.
     */
    private static final String PRODUCTS = "{DEFAULT:{products:[{id:'d2',interval:20},"
            + "{id:'d1',title:'server d1',interval:10,old_interval:8,discount:15,campaign:'spring'}]},"
            + "AUTO_CAMPAIGN:{ab_test_group:3,products:[{id:'auto',interval:30,campaign:{id:'7',countdown:60}}]},"
            + "CHIP_OFFER:{ab_test_group:1,rules:{threshold:500,count_down:600},products:[{id:'o2',interval:200},{id:'o1',interval:100}]},"
            + "SUNDAY_OFFER:{rules:{},products:[{id:'s1',interval:1000},{id:'s2',interval:2000}]},"
            + "TICKET:{products:[{id:'t1',money:1},{id:'tx',chips_to_take:100000,ticket_to_give:1,remaining_seconds:3600}]}}";

    private static OkeyPaymentItemContainer parse(JSONObject products) throws Exception {
        // A new parser is built for each call, since a single test parses several JSON objects in
        // turn.
        return new OkeyPaymentItemParser().parsePayment(products);
    }

    private static List<String> skus(List<IabItem> items) {
        // Keeps list order, so comparing the result with List.of checks both which SKUs came out
        // and where they sit.
        List<String> skus = new ArrayList<>();
        for (IabItem item : items) {
            skus.add(item.getSku());
        }
        return skus;
    }

    /**
     * Five sections give seven SKUs. These are both defaults, both chip offers sorted o1 (100)
     * before o2 (200), s1 alone from Sunday, the auto campaign item and the ticket t1. tx is held
     * apart as the exchange item, so index 6 of the flat list is t1.
     */
    @Test
    public void parserReadsEverySectionAndWithoutDefaultKeepsOnlyTheTickets() throws Exception {
        OkeyPaymentItemContainer container = parse(new JSONObject(PRODUCTS));
        PaymentItemContainer shop = container.getDefaultPaymentItemContainer();

        // Default items keep the server's order; offers are sorted by chips; only the first Sunday item is offered;
        // the exchange item stands apart from the tickets.
        assertEquals(List.of("d2", "d1", "o1", "o2", "s1", "auto", "t1"), skus(container.getAllItemsAsIabItems()));
        // Index 1 is d1, because default items keep the server's order.
        IabItem d1 = shop.getDefaultIabItems().get(1);
        assertTrue(d1.hasDiscount() && d1.hasChipCampaign());
        // The discount chip value matches old_interval (8), not the discount field (15).
        assertEquals(8, d1.getDiscountChip());
        assertEquals("spring", d1.getCampaign());
        assertEquals(500, shop.getChipOfferContainer().getThreshold());
        assertEquals(600, shop.getChipOfferContainer().getCountDown());
        // AUTO_CAMPAIGN keeps its own ab_test_group (3) on its model, separate from the
        // container-wide group checked below.
        assertEquals(3, shop.getAutoCampaignModel().getAbTestGroup());
        assertEquals("7", shop.getAutoCampaignModel().getCampaignModel().getId());
        assertEquals(60, shop.getAutoCampaignModel().getCampaignModel().getCountdown());
        assertEquals(1, ((OkeyIabItem) container.getAllItemsAsIabItems().get(6)).getTicket());
        assertEquals("tx", container.getExchangeItem().getSku());
        assertEquals(3600, container.getExchangeItem().getRemainingTimeForExchangeItem());
        // The container's abTestGroup comes out as 1, which is CHIP_OFFER's group, not
        // AUTO_CAMPAIGN's 3.
        assertEquals(1, container.toJsonObject().getInt("abTestGroup"));

        // Without DEFAULT, the chip, Sunday and auto campaign sections yield nothing, while TICKET
        // is still read, both for t1 and for the exchange item.
        JSONObject withoutDefault = new JSONObject(PRODUCTS);
        withoutDefault.remove("DEFAULT");
        container = parse(withoutDefault);
        shop = container.getDefaultPaymentItemContainer();
        assertFalse(shop.hasChipOffer() || shop.hasSundayOffer() || shop.hasAutoCampaign());
        assertEquals(List.of("t1"), skus(container.getAllItemsAsIabItems()));
        assertEquals("tx", container.getExchangeItem().getSku());

        // An exchange item with no regular ticket still goes to the engine under TICKET.
        container = parse(new JSONObject("{TICKET:{products:[{id:'tx',chips_to_take:100000,ticket_to_give:1}]}}"));
        // TICKET holds one entry, the exchange item tx, even though no regular ticket exists.
        assertEquals(1, container.toJsonObject().getJSONArray("TICKET").length());
    }

    @Test
    public void mergeGivesEveryOfferedItemItsStoreDetails() throws Exception {
        OkeyPaymentItemContainer container = parse(new JSONObject(PRODUCTS));
        List<IabItem> store = new ArrayList<>();
        for (String sku : List.of("d1", "o1", "o2", "s1", "s2", "auto", "t1", "tx")) {
            // Title and market price are built from the SKU, so each merged field can be traced
            // back to its own store entry.
            IabItem item = new IabItem("store " + sku, "", "$" + sku, sku);
            item.setCurrencyCode("USD");
            item.setPriceAmountActual("0.99");
            store.add(item);
        }

        container.mergeIabItems(store);

        for (IabItem item : container.getAllItemsAsIabItems()) {
            if (!item.getSku().equals("d2")) {
                assertEquals("$" + item.getSku(), item.getMarketPrice());
                assertEquals("store " + item.getSku(), item.getTitle());
                assertEquals("USD", item.getCurrencyCode());
                assertEquals("0.99", item.getPriceAmountActual());
            }
        }
        // No store entry: the server's item stays as it was. Items not offered are not merged.
        IabItem d2 = container.getDefaultPaymentItemContainer().getDefaultIabItems().get(0);
        // d2 keeps the null market price and empty title it had after parsing.
        assertNull(d2.getMarketPrice());
        assertEquals("", d2.getTitle());
        // s2 is second in the Sunday list but is not offered, so it gets no price even though the
        // store listed it.
        assertNull(container.getDefaultPaymentItemContainer().getSundayOfferContainer().getPaymentItemList().get(1).getMarketPrice());
        // The exchange item tx is likewise left unmerged.
        assertNull(container.getExchangeItem().getMarketPrice());
    }

    @Test
    public void signatureCheckAcceptsAPurchaseSignedWithTheKeyAndRefusesATamperedOne() throws Exception {
        // Signs a purchase string with a fresh 1024-bit RSA key using SHA1withRSA. verifyPurchase
        // then gets the Base64 X.509 public key, the JSON text and the Base64 signature.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        String key = Base64.getEncoder().encodeToString(pair.getPublic().getEncoded());
        String purchase = "{\"orderId\":\"GPA.1\",\"productId\":\"chips_10k\",\"purchaseState\":0}";
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(pair.getPrivate());
        signer.update(purchase.getBytes(StandardCharsets.UTF_8));
        String signature = Base64.getEncoder().encodeToString(signer.sign());

        assertTrue(Security.verifyPurchase(key, purchase, signature));
        // Changing one product id in the signed JSON must fail the check, because the signature
        // covers those exact bytes.
        assertFalse(Security.verifyPurchase(key, purchase.replace("chips_10k", "chips_60k"), signature));
        // A valid Base64 string that is not an RSA signature yields false instead of passing.
        assertFalse(Security.verifyPurchase(key, purchase, Base64.getEncoder().encodeToString("not signed".getBytes(StandardCharsets.UTF_8))));
    }
}
