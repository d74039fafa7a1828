/*
 * Holds one app-wide server provider picked by service type (normal or debug), routes URL lookups
 * and domain changes to it, and tells registered listeners when the provider is replaced. The
 * constructor picks the type from the release flag and calls changeServerProvider. That method
 * swaps providers only when the kind differs, notifies listeners, then saves the type to
 * preferences.
 */
package com.talvonia.network;

import android.content.Context;

import com.talvonia.utility.method.LoggerTool;
import com.talvonia.utility.method.SharedPreferencesHelper;
import com.talvonia.view.FlightManagerSettings;

import java.util.ArrayList;

public class ServerConfigFactory {

	public static final int SERVICE_TYPE_NORMAL = 1;
	
	public static final int SERVICE_TYPE_DEBUG = 2;

	private static ServerConfigFactory instance;
	
	private IServerInterface _currentServerConfig;
	
	private Context _context;
	
	private int _serviceType;
	
	private ArrayList<ServerChangeListener> serverChangeListeners = new ArrayList<ServerChangeListener>();
	
	public ServerConfigFactory(Context mContext){
		_context = mContext;
		
		try{
			_serviceType = FlightManagerSettings.IS_RELEASE ? 
					SERVICE_TYPE_NORMAL : SERVICE_TYPE_DEBUG;
			// No listener is attached yet here, so this first switch notifies no one. If it
			// throws, the error is only logged and the provider may stay null.
			changeServerProvider(_serviceType);
		}catch(Exception e){

            LoggerTool.d( e.getMessage());
        }
	}
	
	/**
	 * The context from the first call is kept, and contexts passed on later calls are ignored.
	 */
	public static ServerConfigFactory getInstance(Context mContext){
		if(instance == null){
			instance = new ServerConfigFactory(mContext);
		}
		
		return instance;
	}
	
	private void onServerChange(int serviceType){
		for(ServerChangeListener listener:serverChangeListeners){
			// Nulls are skipped because attachServerChangeListener accepts them.
			if(listener != null){
				listener.onChange(serviceType);
			}
		}
	}
	
	public void attachServerChangeListener(ServerChangeListener listener){
		serverChangeListeners.add(listener);
	}
	
	public void changeServerProvider(int serviceType){
		switch(serviceType){
		case SERVICE_TYPE_NORMAL:
			// A new provider is made only on a change of kind, so calling NORMAL twice builds one
			// provider and notifies once.
			if(_currentServerConfig == null || !(_currentServerConfig instanceof NormalServerProvider)){
				_currentServerConfig = new NormalServerProvider(_context);
				onServerChange(serviceType);
			}
			break;
		case SERVICE_TYPE_DEBUG:
			if(_currentServerConfig == null || !(_currentServerConfig instanceof DebugServerProvider)){
				_currentServerConfig = new DebugServerProvider(_context);
				onServerChange(serviceType);
			}
			break;
		}
		
		// An unmatched value such as 3 keeps the old provider but is still stored and saved here.
		_serviceType = serviceType;
		
		SharedPreferencesHelper.saveServerType(_context, _serviceType);
	}
	
	public void detachServerChangeListener(ServerChangeListener listener){
		serverChangeListeners.remove(listener);
	}
	
	public String getRequestUrl(int urlType){
		if(_currentServerConfig != null){
			return _currentServerConfig.getRequestUrl(urlType);
		}else{
			// Callers get an empty string until a provider exists.
			return "";
		}
	}
	
	public int getServiceType() {
		return _serviceType;
	}
	
	public void setServerDomain(String oysDomain, String zyyDomain, 
			 String oldDomain, String gwDomain, String imageDomain){
		if(_currentServerConfig != null){
			_currentServerConfig.setDomain(oysDomain, zyyDomain, 
				oldDomain, gwDomain, imageDomain);
		}
	}

	public void setServiceType(int mServiceType) {
		_serviceType = mServiceType;
		changeServerProvider(mServiceType);
	}
	
	public interface ServerChangeListener {
		
		public void onChange(int toServiceType);
	}
	
}
