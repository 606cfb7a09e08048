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

		// If either Mac is not valid hex, the result stays 1.
		int a=1;
		try
		{
			a=Integer.valueOf(node1.Mac, 16) - Integer.valueOf(node2.Mac, 16);
		}catch(NumberFormatException e)
		{
			
		}
		
		return a;
	}
	
}
