/*
 * Listens for connectivity broadcasts and keeps the owning service's networkType and
 * currentNetworkName up to date, then sends one message with what 1003 and a result code in arg1
 * to the service's callbackHandler. networkType works as a small state machine: -1 means no
 * network, 0 means mobile and 1 means wifi. Each broadcast compares the new connection with the
 * stored previous state to choose arg1 and the stored network name.
 */
package cn.elreza.lib.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Message;

import cn.elreza.lib.util.AppUtils;

/**
 * 网络监听器.
 * 
 * 
 * 
 */
public class DownloadService$NetworkMonitorReceiver extends BroadcastReceiver
{
	final DownloadService service;
	
	public DownloadService$NetworkMonitorReceiver(DownloadService aservice)
	{
		super();
		service = aservice;
	}
	
	/**
	 * 网络是否连通.
	 * 
	 * @param info
	 * @return boolean
	 */
	private static boolean isNetworkConnected(NetworkInfo info)
    {
        // Treats a null NetworkInfo, which a device without that network type returns, as not
        // connected.
        return info != null ? info.isConnected() : false;
    }
    
	/**
	 * 获取网络名字.
	 * 
	 * @param info
	 * @return String
	 */
    private static String getNetworkName(NetworkInfo info)
    {
        // A null info gives an empty name, while a present info may still give a null extra info.
        return info != null ? info.getExtraInfo() : "";
    }
	
	@Override
	public void onReceive(Context context, Intent intent)
    {
        AppUtils.logInfo((new StringBuilder("Get Network Action:")).append(intent.getAction()).toString());
        // The thread id is read and thrown away, so this line has no effect.
        Thread.currentThread().getId();
        if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION))
        {
        	//1.获取网络连接状态
        	AppUtils.logInfo((new StringBuilder("Target Action:")).append(intent.getAction()).toString());
        	ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        	NetworkInfo mobNetInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            AppUtils.logInfo((new StringBuilder("Is mobile network connected:")).append(isNetworkConnected(mobNetInfo)).toString());
        	NetworkInfo wifiNetInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // Like mobile, the wifi info is checked through the null guard.
            AppUtils.logInfo((new StringBuilder("Is wifi network connected:")).append(isNetworkConnected(wifiNetInfo)).toString());
            Message msg = new Message();
            msg.what = 1003;
            
            //2.处理网络拔出或切换等事件
            //2.1处理网络未连接情况
            if(!isNetworkConnected(mobNetInfo) && !isNetworkConnected(wifiNetInfo))
            {
                AppUtils.logInfo("Current network do not connected");
                service.networkType = -1;
                msg.arg1 = 1006;
            } 
            //2.2处理当前网络为wifi情况，上网状态变更包括：	
            //1>无网络->wifi
            //2>其他网络->wifi
            //3>wifi->切换不同的wifi
            else if(isNetworkConnected(wifiNetInfo)) 
            {
            	AppUtils.logInfo("Current network si wifi");
            	//2.2.1,pre has not net work
                if(-1 == service.networkType)
                {	
                	WifiManager wm = (WifiManager)service.getSystemService(Context.WIFI_SERVICE);
                	WifiInfo wi = wm.getConnectionInfo();
                	service.currentNetworkName = wi.getSSID();
                	AppUtils.logInfo("pre has not net work");
                	AppUtils.logInfo((new StringBuilder("wifi name:")).append(service.currentNetworkName).toString());
                	msg.arg1 = 1005;                	
                } 
                //2.2.2,pre network si mobile
                else if(service.networkType == 0)
                {
                	WifiManager wm = (WifiManager)service.getSystemService(Context.WIFI_SERVICE);
                	WifiInfo wi = wm.getConnectionInfo();
                	service.currentNetworkName = wi.getSSID();
                	AppUtils.logInfo("Pre network si mobile");
                	AppUtils.logInfo((new StringBuilder("Wifi ssid:")).append(service.currentNetworkName).toString());
                	msg.arg1 = 1005;
                	
                }
                //2.2.3,pre network si wifi
                else if(service.networkType == 1)
                {
                	WifiManager wm = (WifiManager)service.getSystemService(Context.WIFI_SERVICE);
                	WifiInfo wi = wm.getConnectionInfo();
                	String curName = wi.getSSID();
                	AppUtils.logInfo("Pre network si wifi");
                	AppUtils.logInfo(String.format("pre ssid:%s, cur ssid:%s", service.currentNetworkName, curName));
                	if(service.currentNetworkName == null && curName != null || service.currentNetworkName != null && curName == null ||
                			service.currentNetworkName != null && curName != null && !service.currentNetworkName.equalsIgnoreCase(curName))
                	{
                	}
                	if(service.currentNetworkName != null && curName != null && service.currentNetworkName.equalsIgnoreCase(curName))
                	{
                	}
                	service.currentNetworkName = curName;
                	msg.arg1 = 1005;
                }
                // The state is set to wifi after every branch above, whatever the previous state
                // was.
                service.networkType = 1;
                AppUtils.logInfo("Set network type to wifi:" + service.networkType);
            } else
            //2.4处理当前网络为移动网络的情况，网络变更的类型为：
            //1>无网络->移动网络
            //2>wifi->移动网络
            //3>移动网络->其他移动网络
            {
            	AppUtils.logInfo("Current network si mobile");
            	//2.4.1,pre has not net work
            	if(-1 == service.networkType)
                {
                	service.currentNetworkName = getNetworkName(mobNetInfo);
                	AppUtils.logInfo("pre has not net work");
                	AppUtils.logInfo(String.format("mobile name:%s", service.currentNetworkName));
                	msg.arg1 = 1004;
                	
                } 
                //2.4.2,pre network si mobile
                else if(service.networkType == 0)               	
                {
                	String name = getNetworkName(mobNetInfo);
                	AppUtils.logInfo("Pre network si mobile");
                	AppUtils.logInfo(String.format("pre name:%s, cur name:%s", service.currentNetworkName, name));
                	if(service.currentNetworkName == null && name != null || service.currentNetworkName != null && name == null ||
                			service.currentNetworkName != null && name != null && !service.currentNetworkName.equalsIgnoreCase(name))
                	{
                	}
                	if(service.currentNetworkName != null && name != null && service.currentNetworkName.equalsIgnoreCase(name))
                	{
                	}
                	// Mobile to mobile always stores the new name and sends 1004, whether the name
                	// changed or not.
                	service.currentNetworkName = name;
                	msg.arg1 = 1004;
                }
                //2.4.3,pre network si wifi
                else if(service.networkType == 1)
                {
                	//切换到了3G网络
                	WifiManager wm = (WifiManager)service.getSystemService(Context.WIFI_SERVICE);
                	WifiInfo wi = wm.getConnectionInfo();
                	service.currentNetworkName = getNetworkName(mobNetInfo);
                	AppUtils.logInfo("Pre network si wifi");
                	AppUtils.logInfo(String.format("mobile name:%s", service.currentNetworkName));
                	msg.arg1 = 1004;
                    
                }
                // Any path through the mobile branch leaves the state at 0.
                service.networkType = 0;
                AppUtils.logInfo("Set network type to mobile:" + service.networkType);
            }
            //2.5统一通知
            if(service.callbackHandler != null)
            {
                service.callbackHandler.sendMessage(msg);
            }
        }
        
    }
}
