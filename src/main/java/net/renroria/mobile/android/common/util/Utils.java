/*
 * Static helpers for percentage maths on prices, string and collection checks, random index picks,
 * stack-trace text, single-thread executors and day differences; several return a fallback value
 * instead of throwing on bad input.
 */
package net.renroria.mobile.android.common.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

    /**
     * Milliseconds in one day, 24 * 60 * 60 * 1000.
     */
    private static final int DAYS_AS_MS = 86400000;
	public static final BigDecimal BIG_DECIMAL_HUNDRED = new BigDecimal("100");
    public static final MathContext MC = new MathContext(2, RoundingMode.HALF_EVEN);
    
    /**
     * calculates the percentage of a currentPrice to the originalPrice.
     * 
     * @param currentPrice
     *            current price
     * @param originalPrice
     *            orginal price
     * @return percentage
     */
    public static int getPercentageValue(double currentPrice, double originalPrice) {
            
    	if (originalPrice == 0) {
            return 0;
    	}
    	// For current 75 and original 100 this gives round(25 * 100 / 100) = 25; a current price
    	// above the original gives a negative result.
    	return (int) Math.round((originalPrice - currentPrice) * 100 / originalPrice);
    }
    
    public static int getSavePercentageValue(long oldQuantity, double oldIAP, long newQuantity, double newIAP) {
    	try {
    		BigDecimal oldQuantityB = new BigDecimal(oldQuantity);
    		BigDecimal newQuantityB = new BigDecimal(newQuantity);
    		// An oldIAP of 0 makes this ratio infinite or NaN and valueOf throws, and a
    		// newQuantity of 0 fails the divide below; both end in the catch returning 0.
    		BigDecimal divider = BigDecimal.valueOf(newIAP / oldIAP);
    	    // MC keeps two significant digits: old 100 and new 300 at equal prices gives 100 / 300
    	    // = 0.33, 1 - 0.33 = 0.67, times 100 = 67; intValue drops any fraction.
    	    int percentage = BIG_DECIMAL_HUNDRED.multiply(
    	    		BigDecimal.ONE.subtract(
    	    				(oldQuantityB.multiply(divider, MC)).divide(newQuantityB, MC), MC)).intValue();
    	    return percentage;
    	} catch (Exception e) {
    		return 0;
    	}
    }
    
	public static String stringMapToString(Map<String, String> mapToParse) {
		if (mapToParse == null) {
			return "map was null";
		}
		
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		
		for (String key : mapToParse.keySet()) {
			sb.append("[").append(key).append(":").append(mapToParse.get(key)).append("],");
		}
		
		
		// Removes the comma after the last entry, so {"a":"1"} prints as {[a:1]} and an empty map
		// as {}.
		if (!mapToParse.isEmpty()) {
			sb.deleteCharAt(sb.length() - 1);
		}
		
		sb.append("}");
		return sb.toString();
	}
	
	/**
	 * regularExpression
	 * ie string  val = "foo, bar, foo, baz";
	 * regular exp "foo"
	 * result 2
	 */
	public static int substringCountInString(String stringToSearch, String regularExpression) {
		try {
			Pattern pattern=Pattern.compile(regularExpression);
			Matcher matcher=pattern.matcher(stringToSearch);
			int count=0;
			
			// find() counts non-overlapping regex matches; an invalid pattern or null input is
			// caught and gives -1.
			while (matcher.find()) {
			    count++;
			}
			
			return count;
		} catch (Exception e) {
			return -1;
		}
	}
	
	public static boolean stringIsNullOrEmpty(String stringToCheck) {
		return (stringToCheck == null || stringToCheck.length() < 1);
	}
	
	public static <T> boolean collectionIsNullOrEmpty(Collection<T> collection) {
		return (collection == null || collection.isEmpty());
	}
	
	public static <K, V> boolean mapIsNullOrEmpty(Map<K, V> map) {
		return (map == null || map.isEmpty());
	}
	
	/**
	 * creates an array of X integers between 0 Y - 1
	 * ie X = 3 and Y = 7   
	 * result possible arrays:
	 *  [3, 4, 5], [1, 6, 5], [0, 1, 2], [0, 4, 3] etc
	 */
	public static int[] generateDistinctRandomNumbers(int x, int y) {
		Random randomGenerator = new Random(System.nanoTime());
		HashSet<Integer> randomNumberSet;
		Iterator<Integer> iterator;
        int[] resultArray;
        int i;
		
		// x is capped at y and then raised to 0 if negative; if it then equals y, all of 0 to y-1
		// are needed, so they are filled in order without drawing.
		if (x > y) {
			x = y;
		}
		
		if (x < 0) {
			x = 0;
		}
		
		resultArray = new int[x];
		
		if (x == y) {
			for (i = 0; i < x; i++) {
				resultArray[i] = i;
			}
		} else {
			randomNumberSet = new HashSet<Integer>();
		
			// Duplicates are simply redrawn until x distinct values exist; the array follows
			// HashSet iteration order, not draw order.
			while (randomNumberSet.size() < x) {
				Integer nextRandom = randomGenerator.nextInt(y);
				randomNumberSet.add(nextRandom);
			}
		
			i = 0;
			iterator = randomNumberSet.iterator();
			while (iterator.hasNext()) {
	            resultArray[i] = iterator.next();
	            i++;
	        }
		}
		
		return resultArray;
	}
	
	public static String concatenateStrings(String... strings) {
		StringBuilder sb = new StringBuilder();
		int i;
		
		// A null element is appended as the text "null".
		for (i = 0; i < strings.length; i++) {
			sb.append(strings[i]);
		}
		
		return sb.toString(); 
	}
	
	public static String getStackTrace(Throwable e) {
	    if (e != null) {
    		final Writer result = new StringWriter();
    		final PrintWriter printWriter = new PrintWriter(result);
    		e.printStackTrace(printWriter);
    		return result.toString();
	    } else {
	        return "N/A";
	    }
	}
	
	/**
	 * creates a new TaskExecutorInterface with a single thread.
	 * 
	 */
	public static TaskExecutorInterface createSingleThreadTaskExecutor(final String threadName) {
	    // With one thread, tasks run one at a time in submission order, and every thread the pool
	    // creates gets the same name.
	    final ExecutorService executorService = Executors.newFixedThreadPool(1, new ThreadFactory() {
	        @Override
	        public Thread newThread(Runnable r) {
	            Thread thread = new Thread(r);
	            thread.setName(threadName);
	            return thread;
	        }
	    });
	    
	    return new TaskExecutorInterface() {
	        @Override
	        public ExecutorService getExecutorService() {
	            return executorService;
	        }
	        
	        @Override
	        public void execute(Runnable r) {
	            executorService.execute(r);
	        }
	    };
	}

	public static int integerValueOf(String intMessage, int defaultValue) {
        try {
            // A null or non-numeric string throws NumberFormatException here, so it yields
            // defaultValue.
            return Integer.valueOf(intMessage);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

	/**
	 * calculate difference in days. Note that, seconds diff is not taken into account.  
	 */
    public static int calculateDayDifference(long firstTimeMillis, long secondTimeMillis) {
    	// Integer division truncates toward zero: 1.9 days' worth of milliseconds gives 1, and a
    	// second time before the first gives a negative count.
    	return (int) ((secondTimeMillis - firstTimeMillis)/DAYS_AS_MS);
    }
}
