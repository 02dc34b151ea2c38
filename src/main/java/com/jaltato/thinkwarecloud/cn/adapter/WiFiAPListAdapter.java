/*
 * Adapter over a list of AccessPoint objects for a Wi-Fi network picker that also tracks one
 * access point being connected. setData copies the given entries into the adapter's own list,
 * setAccessPointInConnecting marks the matching entry, and updateData pushes the current WifiInfo
 * and NetworkInfo into every entry; each of these redraws the list. Rows are WiFiAPListItemView
 * instances given their entry and the connecting access point.
 */
package com.jaltato.thinkwarecloud.cn.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jaltato.thinkwarecloud.cn.apmanager.AccessPoint;
import com.jaltato.thinkwarecloud.cn.apmanager.WiFiAPListItemView;
import com.jaltato.thinkwarecloud.cn.common.Util;

import java.util.ArrayList;

public class WiFiAPListAdapter extends BaseAdapter
{
	private ArrayList<AccessPoint> accessPoints;
	private AccessPoint connectingAp;
	private Typeface typeface;

	public WiFiAPListAdapter(Context ctx)
	{
		// The font asset is loaded once here and applied recursively to every row in getView.
		typeface = Typeface.createFromAsset(ctx.getAssets(), "tw-font.ttf");
	}
	
	/**
	 * With strict true, returns the list entry that isSameAp matches against connectingAp, or null
	 * when there is no match or no list; with strict false, returns the stored connectingAp
	 * itself, even if it is no longer in the list.
	 */
	public AccessPoint getAccessPointInConnecting(boolean strict)
	{
		AccessPoint ap = null;
		if (strict)
		{
			if (accessPoints != null)
			{
				for (AccessPoint s : accessPoints)
				{
					if (connectingAp != null && s.isSameAp(connectingAp))
					{
						ap = s;
						break;
					}
				}
			}
		}
		else
		{
			ap = connectingAp;
		}

		return ap;
	}

	@Override
	public int getCount()
	{
		return accessPoints == null ? 0 : accessPoints.size();
	}
	
	public ArrayList<AccessPoint> getData()
	{
		return accessPoints;
	}

	@Override
	public Object getItem(int pos)
	{
		return accessPoints.get(pos);
	}

	@Override
	public long getItemId(int pos)
	{
		return pos;
	}

	@Override
	public View getView(int pos, View cv, ViewGroup parent)
	{
		cv = cv == null ? new WiFiAPListItemView(parent.getContext())
				: cv;

		((WiFiAPListItemView) cv).setData(accessPoints.get(pos),
				connectingAp);
		if(typeface != null)
		{
			Util.applyTypefaceRecursive((ViewGroup)cv, typeface);
		}
		return cv;
	}

	public void setAccessPointInConnecting(AccessPoint e)
	{
		connectingAp = e;
		// Every entry's connecting flag is rewritten, so entries not matching e are cleared and a
		// null e clears all of them; the list is redrawn only once data exists.
		if (accessPoints != null)
		{
			for (AccessPoint f : accessPoints)
			{
				f.setIsConnecting(e != null && f.isSameAp(e));
			}
			
			notifyDataSetChanged();
		}
	}

	public void setData(ArrayList<AccessPoint> aps)
	{
		// The list is created on first use and then reused; its contents are replaced each call,
		// and a null aps leaves it empty.
		if (accessPoints == null)
		{
			accessPoints = new ArrayList<AccessPoint>();
		}

		accessPoints.clear();

		if (aps != null)
		{
			accessPoints.addAll(aps);
		}

		notifyDataSetChanged();
	}

	/**
	 * Every entry is updated; when several report a change the last one in list order is returned,
	 * and null means none did or no data has been set.
	 */
	public AccessPoint updateData(WifiInfo wifi, NetworkInfo ni)
	{
		AccessPoint r = null;
		if (accessPoints != null)
		{
			for (AccessPoint ap : accessPoints)
			{
				if (ap.update(wifi, ni))
				{
					r = ap;
				}
			}

			notifyDataSetChanged();
		}
		
		return r;
	}
}
