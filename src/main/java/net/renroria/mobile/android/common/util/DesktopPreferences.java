/*
 * Keeps preferences in memory in two maps: typed single values written through put and read by the
 * matching getter, and named string sets grown one entry at a time by putToList. Only initialize()
 * creates the maps; before it, getters return their defaults and put, remove and clear return
 * false. Nothing is saved, so values last only as long as the instance.
 */
package net.renroria.mobile.android.common.util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import net.renroria.mobile.android.log.Logger;

public class DesktopPreferences implements PreferencesInterface {
    /**
     * Typed values and whole sets stored by putStringSet; null until initialize() runs.
     */
    protected Map<String,Object> settings ;
    protected Map<String, Set<String>> settingsListCacheMap;
    protected Logger logger;
    
    @Inject public DesktopPreferences(Logger logger){
        this.logger = logger;
    }
    
    /**
     * Calling this again replaces both maps with empty ones, dropping everything stored.
     */
    public void initialize(){
        settings = new Hashtable<String, Object>();
        settingsListCacheMap = new Hashtable<String, Set<String>>();
    }
     
    
   
    
    
    
    public String getString(String key, String defaultValue) {
        if(null==settings) return defaultValue;
        // The cast expects the value to have been written with putString; a key stored by another
        // put method holds a different type.
        if(settings.containsKey(key)) return (String)settings.get(key);
        return defaultValue;
    }

    
    public boolean getBoolean(String key, boolean defaultValue) {
        if(null==settings) return defaultValue;
        if(settings.containsKey(key)) return (Boolean)settings.get(key);
        return defaultValue;
    }

   
    public int getInt(String key, int defaultValue) {
        if(null==settings) return defaultValue;
        if(settings.containsKey(key)) return (Integer)settings.get(key);
        return defaultValue;
    }

   
    public long getLong(String key, long defaultValue) {
        if(null==settings) return defaultValue;
        if(settings.containsKey(key)) return (Long)settings.get(key);
        return defaultValue;
    }


	@SuppressWarnings("unchecked")
	@Override
	public Set<String> getStringSet(String key, Set<String> defaultValue) {
		if(null==settings) return defaultValue;
        // Returns the stored set object itself, so changes the caller makes to it show up in later
        // reads.
        if(settings.containsKey(key)) return (Set<String>)settings.get(key);
        return defaultValue;
	}

	
    @Override
    public boolean putString(String key, String value) {
        return this.put(key, value);
    }

    @Override
    public boolean putBoolean(String key, boolean value) {
        return this.put(key, value);
    }

    @Override
    public boolean putInt(String key, int value) {
        return this.put(key, value);
    }

    @Override
    public boolean putLong(String key, long value) {
        return this.put(key, value);
    }


    @Override
    public boolean remove(String key) {
        if(null==settings) return false;
        if(settings.containsKey(key)) {
            settings.remove(key);
            return true;
        }
        return false;
    }
    
    @Override
	public boolean clear() {
		// Returns false only before initialize(); afterwards it empties both maps and returns true
		// even if they were already empty.
		if(settings==null && settingsListCacheMap==null){
			return false;
		}
		if(settings!=null){
			settings.clear();
		}
		if(settingsListCacheMap!=null){
			settingsListCacheMap.clear();
		}
		
		return true;
	}
	
    
    /**
     * Hashtable rejects a null key or value with NullPointerException, so a null becomes a logged
     * message plus stack trace and a false return instead of an exception.
     */
    protected boolean put(String key, Object value){
        if(null==settings) return false;
        try {
            settings.put(key, value);
        } catch (NullPointerException e) {
           logger.e(NULL_EXCEPTION_MESSAGE);
           logger.e(Utils.getStackTrace(e));
           return false;
        }
        return true;
    }

    @Override
    public boolean putToList(String key, String value) {
    	try {
    		// Before initialize() the map is null and this call throws, which the catch below
    		// turns into false.
    		if(!settingsListCacheMap.containsKey(key)){
    			Set<String> tempSet = new HashSet<String>();
    			settingsListCacheMap.put(key,tempSet);
    		}
    		

			Set<String> myset = settingsListCacheMap.get(key);
			myset.add(value);
			return true;

    	} catch (Exception e) {
    		return false;
    	}
    	  	
    }

    @Override
    public boolean existInList(String key, String value) {
    	if(settingsListCacheMap.containsKey(key)){
			Set<String> myset = settingsListCacheMap.get(key);
			return myset.contains(value);
		}
    	
    	return false;
    }

    @Override
    public Set<String> getList(String key) {
        // Returns null when no entry was ever added for the key; the returned set is the live one
        // that putToList and removeFromList change.
        return settingsListCacheMap.get(key);
    }

	@Override
	public boolean putStringSet(String key, Set<String> value) {
        return this.put(key, value);
	}

	@Override
	public boolean removeFromList(String key, String value) {
		if(settingsListCacheMap.containsKey(key)){
			Set<String> myset = settingsListCacheMap.get(key);
			return myset.remove(value);
		}
    	
    	return false;
	}


	@Override
	public Map<String, String> getAll() {
		Map<String, String> results = new HashMap<String, String>();
		// List entries are copied after single values, so a key present in both maps ends up with
		// its set's text, such as "[a, b]".
		for(Map.Entry<String, Object> entry : settings.entrySet()){
			results.put(entry.getKey(), entry.getValue().toString());
		}
		for(Map.Entry<String, Set<String>> entry : settingsListCacheMap.entrySet()){
			results.put(entry.getKey(), entry.getValue().toString());
		}
		return results;
	}


	
}
