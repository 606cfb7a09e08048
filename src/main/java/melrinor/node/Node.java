/*
 * Holds the state of one device keyed by its Mac: online flag, type code, name, versions, three
 * integer params and lists of switches, alarms, infrared shortcuts, infrared device data and
 * linkages. Each list getter creates an empty list on first use and keeps it, so a getter never
 * returns null, while the lookup and removal methods only scan a list that already exists and
 * return null or do nothing otherwise. The two infrared list getters re-sort the stored list in
 * place on every call. getIcon turns the type code and online flag into a drawable resource.
 */
package melrinor.node;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import melrinor.common.R;
import melrinor.infrared.comparator.DeviceDataComparator;
import melrinor.infrared.comparator.ShortCutDataComparator;
import melrinor.infrared.data.InfraredDeviceData;
import melrinor.infrared.data.InfraredShortCutData;

public class Node {

	/**
	 * Public and read directly by NodeMacComparator and NodeManager.getNodesInRange, which parse
	 * it as a hex number.
	 */
	public String Mac="";
	
	
	private String Sn="";
	private boolean isOnline=false;
	/**
	 * Stays -1 until setType; getIcon and Switch.getIcon branch on this code.
	 */
	private int type=-1;
	private String Name="";
	
	private int node_status=0;
	private List<Switch> switches;
	private List<Alarm> mAlarms;
	private List<InfraredShortCutData> mShortCutDatas;
	private List<InfraredDeviceData> mInfraredDeviceDatas;
	private List<Linkage> mLinkages;
	private int signalMode=1;
	/**
	 * Remembers the drawable last chosen by getIcon; a type with no case there returns this value,
	 * which starts as the gray switch icon.
	 */
	private int Icon=R.drawable.icon_switch_gray;
	private int softwareVersion,hardwareVersion; 
	private int params = 0;
	private int params2 = 0;
	private int params3 = 0;
	
	
	public Node(String mac)
	{
		Mac=mac;
	}
	
	
	public boolean isOnline()
	{
		return isOnline;
	}
	public void setOnline(boolean newdata)
	{				
		isOnline=newdata;
	}
	
	public int getType()
	{
		return type;
	}
	public void setType(int newvalue)
	{
		type=newvalue;
	}
	
	public String getName()
	{
		return Name;
	}
	public void setName(String newvalue)
	{
		Name=newvalue;
	}

	public void setSm(int signalMode) {
		this.signalMode = signalMode;
	}
	
	public int getSm() {
		return signalMode;
	}	
	
	public int getSoftwareVersion() {
		return softwareVersion;
	}
	public void setSoftwareVersion(int softwareVersion) {
		this.softwareVersion = softwareVersion;
	}
	public int getHardwareVersion() {
		return hardwareVersion;
	}
	public void setHardwareVersion(int hardwareVersion) {
		this.hardwareVersion = hardwareVersion;
	}
	public int getNodeStatus()
	{
		return node_status;
	}
	public void setNodeStatus(int newvalue)
	{
		node_status=newvalue;
	}
	

	public int getParams() {
		return params;
	}
	public void setParams(int params) {
		this.params = params;
	}
	
	public int getParams2() {
		return params2;
	}
	public void setParams2(int params2) {
		this.params2 = params2;
	}
	
	public int getParams3() {
		return params3;
	}
	public void setParams3(int params3) {
		this.params3 = params3;
	}


	/**
	 * Upper-cased on every read while the stored value keeps its case; a null stored through setSn
	 * makes this throw.
	 */
	public String getSn() {
		return Sn.toUpperCase();
	}
	public void setSn(String sn) {
		Sn = sn;
	}
	
	public void setSwitches(List<Switch> switches)
	{
		this.switches=switches;
	}
	
	/**
	 * The list created here is stored, so items added to the returned list stay on the node.
	 */
	public List<Switch> getSwitches()
	{
		if(switches==null)
		{
			switches=new ArrayList<Switch>();
		}
		return switches;		
	}
	
	/**
	 * Linear scan returning the first switch whose sn matches, or null when none match or the list
	 * was never created; unlike getSwitches it never creates the list.
	 */
	public Switch getSwitchBySn(int sn)
	{
		if(switches!=null)
		{
			for(Switch item:switches)
			{
				if(item.sn==sn)
				{
					return item;
				}
			}
		}		
		
		return null;
	}
	
	
	public Switch getSwitchByType(int type )
	{
		if(switches!=null)
		{
			for(Switch item:switches)
			{
				if(item.type==type)
				{
					return item;
				}
			}
		}		
		
		return null;
	}
	

	/**
	 * Both fields must match: asking for sn 2, type 1 skips an entry with sn 2, type 3 and returns
	 * null if nothing else fits.
	 */
	public Switch getSwitchBySnAndType(int sn,int type)
	{
		if(switches!=null)
		{
			for(Switch item:switches)
			{
				if(item.type==type&&item.sn==sn)
				{
					return item;
				}
			}
		}		
		
		return null;
	}



	public List<Alarm> getAlarms() {
		if(mAlarms==null)
		{
			mAlarms=new ArrayList<Alarm>();
		}		
		
		return mAlarms;
	}


	public void setAlarms(List<Alarm> mAlarms) {
		this.mAlarms = mAlarms;
	}


	public List<InfraredShortCutData> getShortCutDatas() {

	
		if(mShortCutDatas==null)
		{
			mShortCutDatas=new ArrayList<InfraredShortCutData>();
		}		
		
		// Sorted in place on every call, so the stored list's order changes and indexes taken
		// before a call may point elsewhere after it.
		Collections.sort(mShortCutDatas,new ShortCutDataComparator());
		return mShortCutDatas;
	}


	public void setShortCutDatas(List<InfraredShortCutData> mShortCutDatas) {
		this.mShortCutDatas = mShortCutDatas;
	}

	
	public InfraredShortCutData getShortCutDataById(int id)
	{
		if(mShortCutDatas!=null)
		{
			for(InfraredShortCutData item:mShortCutDatas)
			{
				if(item.getId()==id)
				{
					return item;
				}
			}
		}		
		
		return null;
	}
	
	public List<InfraredDeviceData> getInfraredDeviceDatas() {
	
		if(mInfraredDeviceDatas==null)
		{
			mInfraredDeviceDatas=new ArrayList<InfraredDeviceData>();
		}		
		
		// Same in-place sort as the shortcut list, here by DeviceDataComparator.
		Collections.sort(mInfraredDeviceDatas,new DeviceDataComparator());
		return mInfraredDeviceDatas;
	}


	public void setInfraredDeviceDatas(List<InfraredDeviceData> mInfraredDeviceDatas) {
		this.mInfraredDeviceDatas = mInfraredDeviceDatas;
	}
	
	public InfraredDeviceData getInfraredDeviceDataById(int id)
	{
		if(mInfraredDeviceDatas!=null)
		{
			for(InfraredDeviceData item:mInfraredDeviceDatas)
			{
				if(item.getId()==id)
				{
					return item;
				}
			}
		}			
		
		return null;
	}
	
	public void delInfraredDeviceById(int id)
	{
		if(mInfraredDeviceDatas!=null)
		{
			for(InfraredDeviceData item:mInfraredDeviceDatas)
			{
				if(item.getId()==id)
				{
					// Only the first match is removed; the break is needed because continuing the
					// for-each after remove would throw ConcurrentModificationException.
					mInfraredDeviceDatas.remove(item);
					break;
				}
			}
		}	
	}
	
	

	public List<Linkage> getLinkages() {
		
		if(mLinkages==null)
		{
			mLinkages=new ArrayList<Linkage>();
		}			
		
		return mLinkages;
	}


	public void setLinkages(List<Linkage> mLinkages) {
		this.mLinkages = mLinkages;
	}


	public Linkage getLinkageByID(int id)
	{
		if(mLinkages!=null)
		{
			for(Linkage item:mLinkages)
			{
				if(item.getId()==id)
				{
					return item;
				}
			}
		}							
		
		return null;
	}
	
	
	
	public void RemoveLinkageByID(int id)
	{
		if(mLinkages!=null)
		{
			for(Linkage item:mLinkages)
			{
				if(item.getId()==id)
				{
					// Same rule as delInfraredDeviceById: one removal, then break so the iterator
					// is not advanced over the changed list.
					mLinkages.remove(item);
					break;
				}
			}
		}							
		
		
	}
	
	/**
	 * Some types get one icon whatever the online flag, for example 86 or 84; others pick a gray
	 * variant when offline, for example type 50 offline gives icon_light_gray. The choice is
	 * stored in Icon, so the default branch returns the previous result.
	 */
	public int getIcon()
	{
		switch(type)
		{
		
		case 86:
			Icon=R.drawable.icon_gas;
			break;
		case 81:
			Icon=R.drawable.icon_magnetic;			
			break;
		case 87:
			Icon=R.drawable.icon_fan;			
			break;
		case 18:
			Icon=isOnline?R.drawable.icon_curtain:R.drawable.icon_curtain_gray;
			break;			
		case 83:
			Icon=R.drawable.icon_infrared_body;
			break;		
		case 82:
			Icon=R.drawable.icon_water2;
			break;	
		case 88:
			Icon=R.drawable.icon_co;
			break;
		case 84:
			Icon=R.drawable.icon_smoke;
			break;				
		case 85:
			Icon=R.drawable.icon_rain;
			break;
		case 65:
			Icon=R.drawable.icon_lock;
			break;
		case 113:
			Icon=R.drawable.icon_infrared_shortcut;
			break;
		case 98:			
			Icon=isOnline?R.drawable.icon_infrared_shortcut:R.drawable.icon_infrared_shortcut_gray;
			break;				
		case 15:
			Icon=R.drawable.icon_host;
			break;
		case 1:			
		case 2:
		case 3:
			Icon=isOnline?R.drawable.icon_switch:R.drawable.icon_switch_gray;
			break;
		case 49: 
		case 50:
		case 51:
		case 52:
			Icon=isOnline?R.drawable.icon_light:R.drawable.icon_light_gray;
			break;
		case 17:
		case 33:		
			Icon=isOnline?R.drawable.icon_box:R.drawable.icon_box_gray;
			break;
		
		case 34:
			Icon=isOnline?R.drawable.icon_socket:R.drawable.icon_socket_gray;
			break;
		
		default:
			break;
		}
			
		
		return Icon;
	}
	
}
