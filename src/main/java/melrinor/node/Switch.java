/*
 * One channel of a node, identified by type and sn, that stores the owning node's Mac along with
 * its name, enable flag, data value and a bound Mac and sn. getIcon looks up the owning node in
 * the NodeManager singleton and picks a drawable from the node's type, its online flag, this
 * channel's type and data, and the caller's isClose flag.
 */
package melrinor.node;

import melrinor.common.R;

public class Switch {

	/**
	 * getIcon finds the owning node through this Mac; if no node matches, the disabled icon is
	 * returned.
	 */
	public String Mac="";
	public int type=-1;
	public int sn=-1;
	private String Name="";
	
	private int data=0;
	private boolean isEnable=false;
	private int Icon=R.drawable.switch_power_on;
	private String Bind_Mac="";
	private int Bind_Sn=0;
	
	public Switch(int type,int serial)
	{		
		this.type=type;
		this.sn=serial;		
	}



	public String getName() {
		return Name;
	}


	public void setName(String name) {
		Name = name;
	}


	public boolean isEnable() {
		return isEnable;
	}


	public void setEnable(boolean isEnable) {
		this.isEnable = isEnable;
	}


	public int getData() {
		return data;
	}


	public void setData(int data) {
		this.data = data;
	}


	public String getBind_Mac() {
		return Bind_Mac;
	}


	public void setBind_Mac(String bind_Mac) {
		Bind_Mac = bind_Mac;
	}


	public int getBind_Sn() {
		return Bind_Sn;
	}


	public void setBind_Sn(int bind_Sn) {
		Bind_Sn = bind_Sn;
	}


	/**
	 * For node types 1 to 3, 33 and 34 with channel type 1: offline gives switch_power_offline;
	 * online with data 0 and isClose true gives switch_power_off, otherwise switch_power_on. Cases
	 * not listed keep the stored Icon, which starts as switch_power_on.
	 */
	public int getIcon(boolean isClose) {
		
		int result=R.drawable.switch_power_disable;
		Node node=NodeManager.getInstance().getNodeByMac(Mac);
		if(node==null)
		{
			result=R.drawable.switch_power_disable;
		}else
		{						
			switch(node.getType())
			{					
			case 1:			
			case 2:			
			case 3:
			case 33:
			case 34: 
				switch(type)
				{
				case 1:
					if(!node.isOnline())
					{
						Icon=R.drawable.switch_power_offline;
					}else
					{
						Icon=data==0&&isClose?R.drawable.switch_power_off:R.drawable.switch_power_on;
					}					
					
					break;	
				case 3:
					Icon=R.drawable.icon_buzzer;
					break;
				case 4:
					Icon=R.drawable.icon_backlight;
					break;
				case 5:
					Icon=R.drawable.icon_nighlight;
					break;
				case 6:
					Icon=R.drawable.icon_temperature;						
					break;
				case 7:
					Icon=R.drawable.security_human_on;						
					break;	
				case 8:
					Icon=R.drawable.icon_beam;						
					break;	
				}		
				
				
				break;				
			case 17:
				Icon=node.isOnline()?R.drawable.icon_box:R.drawable.icon_box_gray;
				break;
			case 18:
				Icon=node.isOnline()?R.drawable.icon_curtain:R.drawable.icon_curtain_gray;							
				break;
			case 49: 
			case 50:
			case 51:
			case 52:
				if(!node.isOnline())
				{
					Icon=R.drawable.icon_light_gray;
				}else
				{
					Icon=data==0&&isClose?R.drawable.icon_light_gray:R.drawable.icon_light;
				}					
				
				break;				
			case 81:
				Icon=R.drawable.icon_magnetic;			
				break;
			default:
				break;
			}		
			
			result=Icon;
			
		}							
		
		return result;
		
	}
	
	 @Override
	 public String toString() {
	 // Fields are joined with no separator, so type 1, sn 2 prints as "Switch{Type = 1Sn = 2}".
	 return "Switch{" +
     "Type = " + this.type+
     "Sn = " + this.sn+
     '}';
	 }
	
}
