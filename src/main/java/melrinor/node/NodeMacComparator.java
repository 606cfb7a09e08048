package melrinor.node;

import java.util.Comparator;

/**
 * Orders nodes by Mac read as hex, for example "0101" against "0102" gives 257 - 258 = -1.
 */
public class NodeMacComparator implements Comparator
{
	public int compare(Object object1, Object object2)
	{
		return compareMac((Node) object1, (Node) object2);
	}

	public int compareMac(Node node1, Node node2)
	{

		// A Mac that is not valid hex sorts after every valid one, and two such Macs are equal.
		int a=1;
		try
		{
			a=Integer.valueOf(node1.Mac, 16) - Integer.valueOf(node2.Mac, 16);
		}catch(NumberFormatException e)
		{
			a = Boolean.compare(isHex(node2.Mac), isHex(node1.Mac));
		}
		
		return a;
	}
	
	private static boolean isHex(String mac)
	{
		try
		{
			Integer.valueOf(mac, 16);
			return true;
		}catch(NumberFormatException e)
		{
			return false;
		}
	}
	
}
