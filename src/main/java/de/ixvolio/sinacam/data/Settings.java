/*
 * Holds one shared store of settings received from the server, filled by update() from a map of
 * key/value pairs. Each known key becomes a typed setting (long, string, boolean or chub group)
 * that is either stored or copied into the object already stored under that key. The "parameters"
 * key instead fills the per-parameter description lists and marks the store complete, which
 * isComplete and waitForComplete report. Dotted keys are expanded into nested maps and fed back
 * through update(). A registered listener is told, after the whole map is processed, when it
 * carried a factory reset or save command.
 */
package de.ixvolio.sinacam.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * This class handles all incoming data from the server side and is separated
 * into public struct-members for later direct read access.
 * 
 * 
 */
public class Settings
{
    private static Logger					m_log						= Logger.getLogger(Settings.class);
    
    /**
     * Created on the first getInstance() call and reused after that.
     */
    private static Settings					m_instance					= null;
    
    /**
     * Maps a parameter name to the entries parsed from the "parameters" block. A later block
     * replaces the list for each name it contains and leaves other names untouched.
     */
    public HashMap<String,ArrayList<AbstractParamDescEntry>>	description					= new HashMap<String,ArrayList<AbstractParamDescEntry>>();
    /**
     * Maps each key to its typed setting. After the first update for a key, later updates copy
     * into the stored object instead of replacing it, so references handed out earlier stay the
     * ones held here.
     */
    public HashMap<String,AbstractSetting>					settings					= new HashMap<String,AbstractSetting>();
    
    /**
     * Volatile so that isComplete() and the polling loop in waitForComplete() see a change made
     * under the lock by another thread, without taking the lock themselves.
     */
    private volatile boolean				m_complete					= false;
    
    /**
     * Consulted only at the end of update(). clear() drops it, so it must be set again after a
     * clear.
     */
    private SettingsListener				m_listener					= null;
    
    /*
     * Singleton
     */
    
    private Settings()
    {
        String k = "scp_online";
        
        // Seeds "scp_online" as false so lookups find it before the server reports it; a later
        // update copies into this object. clear() removes it along with everything else.
        SettingBoolean scpOnline = new SettingBoolean(k,false);
        
        this.settings.put(k,scpOnline);
    }
    
    public static Settings getInstance()
    {
        // The first call creates the store; every later call returns that same object.
        if(m_instance == null)
            m_instance = new Settings();
        
        return m_instance;
    }
    
    public synchronized void clear()
    {
        description.clear();
        settings.clear();
        
        // After a clear, waitForComplete blocks again until a new "parameters" key arrives.
        m_complete = false;
        m_listener = null;
    }
    
    private Map<String,?> split(String key,
            Object value)
    {
        Map<String,Object> hash = new HashMap<String,Object>();
        
        // Builds nested maps one level per dot. For example, key "chub.gamma.r" with value 5 gives
        // pos 4, cat "chub" and rest "gamma.r". That recurses to cat "gamma" and rest "r",
        // producing {chub={gamma={r=5}}}.
        int pos = key.indexOf('.');
        
        // Requiring pos > 0 means a key that starts with a dot is stored whole rather than split.
        if(pos > 0) // found sub level
        {
            String cat = key.substring(0,pos);
            String rest = key.substring(pos+1);
            
            hash.put(cat,split(rest,value));
        }
        else
        {
            hash.put(key,value);
        }
        
        return hash;
    }
    
    private void readParameterDescription(Map<String,?> optValue)
    {
        m_log.debug("--> parameters");
        
        Iterator<String> it = optValue.keySet().iterator();
        
        while(it.hasNext())
        {
            String key = it.next();
            
            m_log.debug("----> " + key);
            
            @SuppressWarnings("unchecked")
            List<Map<String,?>> yamlParameterList = (List<Map<String,?>>)optValue.get(key);
            
            int count = yamlParameterList.size();
            
            ArrayList<AbstractParamDescEntry> list = new ArrayList<AbstractParamDescEntry>();
            // The list is registered before it is filled, and it replaces any earlier list for
            // this name.
            description.put(key,list);
            
            if("wb".equals(key))
            {
                for(int i = 0;i < count;i++)
                    list.add(new ParamDescEntryWB(yamlParameterList.get(i)));
            }
            else if("capturerate".equals(key))
            {
                for(int i = 0;i < count;i++)
                    list.add(new ParamDescEntryCapturerate(yamlParameterList.get(i)));
            }
            else if("fps".equals(key))
            {
                for(int i = 0;i < count;i++)
                    list.add(new ParamDescEntryFps(yamlParameterList.get(i)));
            }
            else if("gain".equals(key))
            {
                for(int i = 0;i < count;i++)
                    list.add(new ParamDescEntryGain(yamlParameterList.get(i)));
            }
            else if("irismode".equals(key))
            {
                for(int i = 0;i < count;i++)
                    list.add(new ParamDescEntryIrisMode(yamlParameterList.get(i)));
            }
            else if("shutter".equals(key))
            {
                for(int i = 0;i < count;i++)
                    list.add(new ParamDescEntryShutter(yamlParameterList.get(i)));
            }
            else if("dvimode".equals(key))
            {
                for(int i = 0;i < count;i++)
                    list.add(new ParamDescEntryDviMode(yamlParameterList.get(i)));
            }
            else if("hflip".equals(key))
            {
                for(int i = 0;i < count;i++)
                    list.add(new ParamDescEntryHFlip(yamlParameterList.get(i)));
            }
            else if("timecode".equals(key))
            {
                for(int i = 0;i < count;i++)
                    list.add(new ParamDescEntryTimeCode(yamlParameterList.get(i)));
            }
            else if("genlock".equals(key))
            {
                for(int i = 0;i < count;i++)
                    list.add(new ParamDescEntryGenLock(yamlParameterList.get(i)));
            }
            else if("exposure".equals(key))
            {
                for(int i = 0;i < count;i++)
                    list.add(new ParamDescEntryExposure(yamlParameterList.get(i)));
            }
            else if("remoteif".equals(key))
            {
                for(int i = 0;i < count;i++)
                    list.add(new ParamDescEntryRemoteIf(yamlParameterList.get(i)));
            }
            else if("gammalut".equals(key))
            {
                for(int i = 0;i < count;i++)
                    list.add(new ParamDescEntryGammaLut(yamlParameterList.get(i)));
            }
            else if("as_coeff".equals(key))
            {
                for(int i = 0;i < count;i++)
                    list.add(new ParamDescEntryAsCoeff(yamlParameterList.get(i)));
            }
            else
            {
                // Unknown names are still kept, as generic entries, so their descriptions are not
                // lost.
                m_log.warn("Unknown 'parameter' option found! " + "(key=" + key + ")");
                
                for(int i = 0;i < count;i++)
                    list.add(new ParamDescEntryUnknown(yamlParameterList.get(i)));
            }
        }
    }
    
    public void update(Map<String,?> optValue)
    {
        // The whole update runs under the same lock as clear() and dump(). The recursive call for
        // dotted keys re-enters the lock, which Java allows.
        synchronized(this)
        {
            m_log.info("update...");
            
            boolean complete = false;
            
            // The command flags are only collected in the loop and acted on after it, so the
            // listener fires once per update whatever the position of the keys.
            boolean factory_reset = false;
            
            boolean save = false;
            
            Iterator<String> it = optValue.keySet().iterator();
            
            while(it.hasNext())
            {
                String key = it.next();
                
                /*
                 * Skip all values that begin with "as_"
                 */
                if(key.startsWith("as_"))
                    continue;
                
                if("parameters".equals(key))
                {
                    Object tmp = optValue.get(key);
                    
                    if(tmp instanceof Map)
                    {
                        @SuppressWarnings("unchecked")
                        Map<String,?> parameters = (Map<String,?>)tmp;
                        
                        readParameterDescription(parameters);
                    }
                    
                    // Completion is marked even when the value is not a Map, in which case no
                    // descriptions are read.
                    complete = true;
                }
                else if("manwbr0".equals(key) || "manwbb0".equals(key)
                        || "manwbr1".equals(key) || "manwbb1".equals(key)
                        || "ecs".equals(key) || "blevel".equals(key)
                        || "blevel2".equals(key) || "wlevel".equals(key)
                        || "wlevel2".equals(key) || "bbred".equals(key)
                        || "bbblue".equals(key) || "as_exp_max".equals(key)
                        || "as_exp_min".equals(key) || "as_area0".equals(key)
                        || "as_area1".equals(key) || "as_lum".equals(key)
                        || "detailing".equals(key) || "h_phase".equals(key))
                {
                    // The new object is built from the raw value every time; when the key already
                    // exists it only serves as the copy source.
                    SettingLong set = new SettingLong(null,key,optValue.get(key));
                    
                    SettingLong exists = (SettingLong)this.settings.get(key);
                    if(exists != null)
                    {
                        exists.copyFrom(set);
                    }
                    else
                    {
                        if("manwbr0".equals(key) || "manwbb0".equals(key)
                                || "manwbr1".equals(key) || "manwbb1".equals(key))
                        {
                            // Limits are applied only when the setting is first created; for an
                            // existing key, only copyFrom is called.
                            set.setMinMax(-4095L,4095L);
                        }

                        if("blevel".equals(key) || "blevel2".equals(key)
                                || "wlevel".equals(key) || "wlevel2".equals(key)
                                || "detailing".equals(key) || "bbred".equals(key)
                                || "bbblue".equals(key))
                        {
                            set.setMinMax(-99L,99L);
                        }
                        
                        this.settings.put(key,set);
                    }
                }
                else if("wb".equals(key) ||
                        "fps".equals(key) ||
                        "gain".equals(key) ||
                        "irismode".equals(key) ||
                        "shutter".equals(key) ||
                        "dvimode".equals(key) ||
                        "hflip".equals(key) ||
                        "genlock".equals(key) ||
                        "exposure".equals(key) ||
                        "gammalut".equals(key) ||
                        "as_coeff".equals(key))
                {
                    // Same create-or-copy pattern as the long settings, without limits.
                    SettingString set = new SettingString(key,optValue.get(key));
                    
                    SettingString exists = (SettingString)this.settings.get(key);
                    if(exists != null)
                        exists.copyFrom(set);
                    else
                        this.settings.put(key,set);
                }
                else if("chu_bars_on".equals(key) || /* Bool */
                        "gamma_on".equals(key) || /* Bool */
                        "black_gamma_on".equals(key) || /* Bool */
                        "knee_on".equals(key) || /* Bool */
                        "test1_on".equals(key) || /* Bool */
                        "whiteclip_on".equals(key) || /* Bool */
                        "atw_on".equals(key) || /* Bool */
                        "shutter_on".equals(key) || /* Bool */
                        "ecs_on".equals(key) || /* Bool */
                        "user_matrix_on".equals(key) || /* Bool */
                        "close".equals(key) || /* Bool */
                        "recflag".equals(key) || /* Bool */
                        "scp_online".equals(key) || /* Bool */
                        "flare_on".equals(key)) /* Bool */
                {
                    SettingBoolean set = new SettingBoolean(key,optValue.get(key));
                    
                    SettingBoolean exists = (SettingBoolean)this.settings.get(key);
                    if(exists != null)
                        exists.copyFrom(set);
                    else
                        this.settings.put(key,set);
                }
                else if("chub".equals(key) || "chu1".equals(key)
                        || "chu2".equals(key))
                {
                    // The value is cast to a raw Map, so a non-map value throws
                    // ClassCastException.
                    SettingChub set = new SettingChub(key,(Map)optValue.get(key));
                    
                    SettingChub exists = (SettingChub)this.settings.get(key);
                    if(exists != null)
                        exists.copyFrom(set);
                    else
                        this.settings.put(key,set);
                }
                else if("chu1_on".equals(key) ||
                        "chu2_on".equals(key) ||
                        "capturerate".equals(key) ||
                        "timecode".equals(key) ||
                        "remoteif".equals(key))
                {
                    // known keys, currently ignored
                }
                else if("factory_reset".equals(key)) // Command
                {
                    // Only flagged here; the listener is notified after all keys are handled.
                    factory_reset = true;
                }
                else if("save".equals(key)) // Command
                {
                    save = true;
                }
                else if(key.indexOf('.') > 0)
                {
                    m_log.debug("split shortcut into expected mapping format");
                    
                    // For example, {"chub.gamma.r"=5} becomes {chub={gamma={r=5}}}, and the
                    // recursive call treats "chub" as a chub key. The nested call keeps its own
                    // complete and command flags and notifies the listener itself.
                    Map<String,?> split = split(key,optValue.get(key));
                    
                    update(split);
                }
                else
                {
                    m_log.warn("Unknown 'settings' option found! " + "(key=" + key + ")");
                }
            }
            
            if(complete)
            {
                // Completion only ever goes from false to true here; only clear() resets it.
                m_complete = complete;
            }
            
            // Without a listener the command notifications are dropped. When both commands arrive,
            // reset is reported before save.
            if(m_listener != null)
            {
                if(factory_reset)
                    m_listener.onResetToFactorySettingsFinished();
                
                if(save)
                    m_listener.onSaveFinished();
            }
        }
    }
    
    public boolean isComplete()
    {
        return m_complete;
    }
    
    public void setSettingsListener(SettingsListener l)
    {
        m_listener = l;
    }
    
    /**
     * Polls roughly once per millisecond. With timeout 3, the loop sleeps at 2 and 1 and stops at
     * 0, so it sleeps at most timeout-1 times. A timeout of 1 or less returns the current state at
     * once.
     */
    public boolean waitForComplete(int timeout)
    {
        while(!isComplete())
        {
            if(--timeout > 0)
            {
                try
                {
                    // An interrupt is swallowed and polling continues.
                    Thread.sleep(1);
                }
                catch(InterruptedException e)
                {
                }
            }
            else
            {
                break;
            }
        }
        
        // Re-reads the flag, so completion that arrives just as the wait ends is still reported.
        return isComplete();
    }
    
    public void dump()
    {
        // Holding the lock keeps update() from changing the map mid-print. Entries come out in
        // HashMap order, which is unspecified.
        synchronized(this)
        {
            System.out.println("+---[ Settings ]----------------------------------------------------");
            
            Iterator<String> it = this.settings.keySet().iterator();
            
            while(it.hasNext())
            {
                String key = it.next();
                AbstractSetting entry = this.settings.get(key);
                
                System.out.println("| " + entry.toString());
            }
            
            System.out.println("+-------------------------------------------------------------------");
            System.out.println();
        }
    }
    
}
