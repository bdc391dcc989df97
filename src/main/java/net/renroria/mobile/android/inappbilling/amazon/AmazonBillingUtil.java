/*
 * Turns a market's country code and store price strings into billing values: a currency code, the
 * first number in a price as micro-units, and that number alone with a dot as decimal mark. Each
 * method falls back to a fixed default on null, empty or unmatched input instead of throwing.
 */
package net.renroria.mobile.android.inappbilling.amazon;

import java.util.Currency;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.renroria.mobile.android.log.Logger;

public class AmazonBillingUtil {

    public static final long MICROS_MULTIPLIER = 1000000;
    private static final String DEFAULT_CURRENCY_CODE = "";
    private static final long DEFAULT_PRICE_MICROS = 0;
    private static final String DEFAULT_PRICE = "0";
    /**
     * Matches the first run of digits, optionally followed by one comma or dot and more digits;
     * group 0 is the whole match.
     */
    private static Pattern regex = Pattern.compile("[0-9]+([,.][0-9]+)?");
    private Logger logger;

    public AmazonBillingUtil(Logger logger){
        this.logger = logger;
    }

    public String getCurrencyCode(String market){
        String currencyCode = DEFAULT_CURRENCY_CODE;
        if(market != null && !market.isEmpty()){
            try{
                // The market is used as a country with an empty language, e.g. "US" gives "USD"; a
                // country the JDK cannot map throws and leaves the empty default.
                currencyCode = Currency.getInstance(new Locale("", market)).getCurrencyCode();
            }catch (Exception e){
                logger.e("Failed to get currency code for market " + market, e);
            }
        }
        return currencyCode;
    }

    public long getPriceAmountMicros(String price){
        long amountMicros = DEFAULT_PRICE_MICROS;
        if(price != null && !price.isEmpty()){
            Matcher matcher = regex.matcher(price);
            boolean found = matcher.find();
            if (found) {
                String matchedPrice = matcher.group(0);
                // The comma becomes a dot so parseDouble accepts both marks. E.g. "€2,50" matches
                // "2,50", parses as 2.5 and gives 2500000 micros; the cast truncates any leftover
                // fraction.
                double parsedPrice = Double.parseDouble(matchedPrice.replace(',', '.'));
                amountMicros = (long) (parsedPrice * MICROS_MULTIPLIER);
            }
        }
        return amountMicros;
    }

    public String getPriceWithoutCurrency(String price){
        String formattedPrice = DEFAULT_PRICE;
        if(price != null && !price.isEmpty()) {
            Matcher matcher = regex.matcher(price);
            boolean found = matcher.find();
            if (found) {
                // E.g. "$4.99 USD" gives "4.99"; text with no digits keeps "0".
                formattedPrice = matcher.group(0).replace(',','.');
            }
        }
        return formattedPrice;
    }
}
