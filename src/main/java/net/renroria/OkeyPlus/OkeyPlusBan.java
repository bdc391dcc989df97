/*
 * Keeps banned user ids as one list in the activity's preferences store. The static check, add and
 * remove calls each log the id and all use the same list key.
 */
package net.renroria.OkeyPlus;

public class OkeyPlusBan {

    private static final String SET_KEY = "banned_players";

    public static boolean isPlayerBanned(String userId) {
        // Membership test against the stored list; the result is logged as YES or NO before it is
        // returned.
        boolean existInList = OkeyPlusActivity.getInstance().getPreferencesInterface().existInList(SET_KEY, userId);
        OkeyPlusActivity.getInstance().log.d("isPlayerBanned " + userId + "? " + (existInList ? "YES" : "NO"));
        return existInList;
    }
    
    public static void addPlayerToBanList(String userId) {
    	OkeyPlusActivity.getInstance().log.d("addPlayerToBanList " + userId);
    	OkeyPlusActivity.getInstance().getPreferencesInterface().putToList(SET_KEY, userId);
    }

    public static void removePlayerFromBanList(String userId) {
    	OkeyPlusActivity.getInstance().log.d("removePlayerFromBanList " + userId);
    	OkeyPlusActivity.getInstance().getPreferencesInterface().removeFromList(SET_KEY, userId);
    }
    
}
