/*
 * Process-wide list of Node objects, kept sorted by hex Mac after each add, with lookups by Mac
 * and a host node whose Mac is "0101". init records the file prefix and context and either writes
 * the list as JSON to the internal file prefix + ".node" at once or schedules that write ten
 * seconds later through saveHandler. A write that fails while the list is changing is retried
 * every ten seconds. Most methods lock on the instance.
 */
package melrinor.node;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.List;

import melrinor.base.FileUtil;
import melrinor.logger.Logger;
import melrinor.node.store.KeyedDataList;

public class NodeManager extends KeyedDataList<Node>{

	private static NodeManager instance;


	private Context context;

	private String filePrefix;

	private List<Node> unknownNodes;




    private final int SAVE_WHAT = 9999;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the manager, so
     * delayed saves run on that thread.
     */
    private Handler saveHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == SAVE_WHAT) {
                if (!save()) {
                    // save returns false only when serialization met a concurrent change; the
                    // message is posted again, so retries repeat every ten seconds until one write
                    // succeeds.
                    saveHandler.sendEmptyMessageDelayed(SAVE_WHAT, 10000);
                }
            }
        }
    };

	public NodeManager()
	{
		super();
	}

	public void add(Node node)
	{
		addNode(node);
	}

	public static NodeManager getInstance()
	{
		synchronized(NodeManager.class)
		{
			if (instance == null)
			{
				instance = new NodeManager();
			}
			return instance;
		}
	}
	
	public void addNode(Node node)
	{
		synchronized(this)
		{
			super.add(node);
			// Sorted ascending by hex Mac after every add, so "0101" sorts before "0201".
			Collections.sort(data, new NodeMacComparator());// 从小到大排序
		}
	}
	
	public boolean hasMac(String key)
	{
		synchronized(this)
		{
			return super.contains("Mac", key);
		}
	}
	
	public Node getNodeByMac(String key)
	{
		synchronized(this)
		{
			return super.get("Mac", key);
		}
	}
	
	
	
	/**
	 * A pending save is always dropped first, so SynchronousData and StopAPP write now while
	 * UIThread and BackThread start a fresh 10-second delay; repeated calls inside that window
	 * keep pushing the write back. It must run before each save, since a successful write clears
	 * context.
	 */
	public void init(Context context, String fileName, UpdateMode mode)
	{
		synchronized(this)
		{
			this.filePrefix = fileName;
			this.context = context;
            if (saveHandler.hasMessages(SAVE_WHAT)) {
                saveHandler.removeMessages(SAVE_WHAT);
            }
            switch(mode)
			{
			case SynchronousData:				
			case StopAPP:
                if (!saveHandler.hasMessages(SAVE_WHAT)) {
                    save();
                }
				break;
			case UIThread:
			case BackThread:
                if (!saveHandler.hasMessages(SAVE_WHAT)) {
                    saveHandler.sendEmptyMessageDelayed(SAVE_WHAT, 10000);
                }
                break;
			default:												
				break;
			}
		}
	}

	/**
	 * Adds the host node (type 15, online) only when no node holds Mac "0101", so repeated calls
	 * leave one host.
	 */
	public void ensureHostNode()
	{
		if (!hasMac("0101"))
		{
			Node hostNode = new Node("0101");
			hostNode.setType(15);
			hostNode.setName("主机");
			hostNode.setOnline(true);
			addNode(hostNode);
		}
	}


    /**
     * With resetAll false the list is left empty, with no host node.
     */
    public void reset(boolean resetAll)
    {
        clear();
        if(resetAll)
        {
            ensureHostNode();
        }
    }
	
	
	/**
	 * Every node goes offline, then the host is set back online, so after this only "0101" reads
	 * as online.
	 */
	public void resetOnlineStatus()
	{
		synchronized(this)
		{
			for(Node node:data)
			{
				node.setOnline(false);
			}
			
			if(getNodeByMac("0101")!=null)
			{
				getNodeByMac("0101").setOnline(true);
			}
		}
	}
	

	
	
	private boolean save()
	{
		synchronized(this)
		{
            try {
                Gson gson=new Gson();
                String toStr = gson.toJson(data);
                Logger.info("===========保存所有开关数据,长度="+toStr.length());
                FileUtil.writeInternalFile(context, filePrefix + ".node", toStr, Context.MODE_PRIVATE);
                // Cleared after a successful write, so the next save needs context set again by
                // init.
                context = null;
                return true;
            }catch (ConcurrentModificationException e) {
                e.printStackTrace();
                return false;
            }
		}
	}
	

	
	/**
	 * Parses key as hex and keeps nodes whose hex Mac lies strictly between it and it plus 256:
	 * key "0100" (256) returns Macs 0x101 to 0x1FF but not 0x100 or 0x200. A non-hex key leaves
	 * the base at 1, and nodes with non-hex Macs are skipped.
	 */
	public List<Node> getNodesInRange(String key)
	{
		synchronized(this)
		{
			List<Node> nodes=new ArrayList<Node>();
			int mac = 1;
			try
			{
				mac = Integer.parseInt(key, 16);
			} catch (NumberFormatException e)
			{
				e.printStackTrace();
			}
			for (Node node : data)
			{
				try
				{
					int v = Integer.parseInt(node.Mac, 16);
					if (v > mac && v < (mac + 256))
					{
						nodes.add(node);
					}
				} catch (NumberFormatException e)
				{
					e.printStackTrace();
				}
			}
			return nodes;
		}
	}


	public Node findUnknownNode(String key)
	{
		synchronized(this)
		{
			if (unknownNodes == null)
			{
				unknownNodes = new ArrayList<Node>();
			}
			if (unknownNodes.size() == 0)
			{
				return null;
			} else
			{
				// Key "0" returns the first unknown node; any other key needs an exact Mac match,
				// and a null key throws here when the list is not empty.
				if ("0".equals(key))
				{
					return unknownNodes.get(0);
				} else
				{
					for (Node node : unknownNodes)
					{
						if (key.equals(node.Mac))
						{
							Logger.error("非法设备获取：" + key);
							return node;
						}
					}
				}
			}
			return null;
		}
	}


	public void removeUnknownNode(Node node)
	{
		synchronized(this)
		{
			if (unknownNodes == null)
			{
				unknownNodes = new ArrayList<Node>();
			}
			// Passing null clears every unknown node instead of removing one.
			if (node == null)
			{
				unknownNodes.clear();
			} else
			{
				Logger.error("非法设备移除：" + node.Mac);
				unknownNodes.remove(node);
			}
		}
	}

}
