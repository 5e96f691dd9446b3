/*
 * Pairs each registered object with a start time and duration, stored as two shorts in a flat
 * array, and on each time step calls OnTime only on objects whose interval overlaps the span from
 * currentTime minus deltaTime to currentTime. List slot i maps to array entries 2i and 2i+1.
 */
package ca.lanredex.flight;

import java.util.Vector;

public final class TimerSequence extends Highlander
{
	public short[] mStartDurationTimes = null;
	public TimerSequence()
	{
		super(70);
	}
	public TimerSequence(int intervalNumber)
	{
		super(70);
		
		// Two shorts per interval: start at 2i, duration at 2i+1.
		mStartDurationTimes = new short[(intervalNumber << 1)];
		mHighlanderList[0].setSize(intervalNumber);
	}
	public final void Register(Highlander hlObj)
	{
	}
	public final void OnSerialize(Highlander parser)
	{		
		super.OnSerialize(parser);

		short numIntervals = parser.SerializeIntrinsicShort();		
		mStartDurationTimes =  parser.SerializeIntrinsics(numIntervals);
		
		// The serialized count is of shorts, so 8 shorts give 4 list slots.
		mHighlanderList[0].setSize(numIntervals / 2);
	}	
	public final void SendOnTime(int currentTime, int deltaTime)
	{
		if (mStartDurationTimes.length == 0)
		{
			super.SendOnTime(currentTime, deltaTime);
			return;
		}
		
		Vector hlList = mHighlanderList[0];
		
		for (int i = 0; i < hlList.size(); i++)
		{
			Highlander hlObj = (Highlander) hlList.elementAt(i);
			if (hlObj != null)
			{
				short startTime = mStartDurationTimes[i << 1];
				short duration = mStartDurationTimes[(i << 1)  + 1];
				
				// 0x7fff marks an interval without an end
				int end;
				if (duration != 0x7fff)
				{
					// For example, start 100 and duration 50 give end 150.
					end = startTime + duration;
				}
				else
				{
					end = 0x7fff;
				}
				short endTime = (short) end;
				
				int previousTime = currentTime - deltaTime;
				int stateTime = currentTime;
				
				// Only notify objects whose interval overlaps the elapsed time step
				if (currentTime >= startTime && (previousTime <= endTime || endTime == 0x7fff)
					|| previousTime >= startTime && (currentTime <= endTime || endTime == 0x7fff))
				{
					// Clamp so the delta counts only time inside the interval: start 100, previous
					// 90, current 120 gives OnTime(20, 20).
					if (startTime > previousTime)
					{
						previousTime = startTime;
					}
					
					// With end 150, previous 140 and current 160, stateTime becomes 150, giving
					// OnTime(50, 10).
					if (endTime != 0x7fff && endTime < currentTime)
					{
						stateTime = endTime; 
					}
					
					hlObj.OnTime(stateTime - startTime, stateTime - previousTime);
				}
			}
		}
	}
	
	public final void UnRegister(Highlander hlObj)
	{
		// Clear every slot holding the object
		Vector hlList = mHighlanderList[0];
		
		for (int i = 0; i < hlList.size(); i++)
		{
			if (hlList.elementAt(i) == hlObj)
			{
				hlList.setElementAt(null, i);
			}
		}
	}
	public final void RegisterInterval(Highlander interval, int startTime, int duration)
	{
		Vector hlList = mHighlanderList[0];
		
		int i;
		// Finds the first empty slot, reusing slots cleared by UnRegister.
		for (i = 0; i < hlList.size() && hlList.elementAt(i) != null; i++);
		hlList.setElementAt(interval, i);

		mStartDurationTimes[i << 1] = (short) startTime;
		mStartDurationTimes[(i << 1) + 1] = (short) duration;
	}
	
	
	public final void CleanUpTimeTable()
	{
	}
}
