/*
 * Samples a key sequence stored in a short array at a given time and pushes the result to the
 * controlled object. The header is read from ks[0], ks[1], ks[2], ks[4] and ks[5], and key times
 * start at ks[7]. Key values are fetched into a shared static buffer, the current key at offset 0
 * and the next at offset 4. The sample lands in mValueBuffer slots 0 to 3, and slots 8 to 11 keep
 * the last values applied.
 */
package ca.lanredex.flight;

public final class KeyFrameController extends Controller
{
	public short[] mKeySequence;
	
	public final void OnSerialize(Highlander serializer)
	{
		super.OnSerialize(serializer);
		
		mKeySequence = (short[]) serializer.SerializePointer((byte)'Y', false, false);
	}
	
	public final void OnTime(int time, int timeDelta)
	{
		if(mControllee == null) return;
		
		short[] ks = mKeySequence;
		int[] tempVals = mValueBuffer;
		int startTime = time;
		int i;
		
		short valuesPerKey = ks[1], loopPeriod = ks[5];
		int[] buf = StaticHost.ca_lanredex_flight_KeyFrameSequence_mValueBuffer;
		
		if(loopPeriod != 0)
		{
			// Wraps into the loop, also for negative time: -3 with a period of 100 becomes 97.
			int wrapped = startTime % loopPeriod;
			if(wrapped < 0) wrapped += loopPeriod;
			startTime = wrapped;
		}
		
		int keyIndex = StaticHost.ca_lanredex_flight_KeyFrameSequence_GetKeyFrameIndex_i(startTime, ks);
		StaticHost.ca_lanredex_flight_KeyFrameSequence_GetKeyFrameValue_iii(keyIndex, buf, 0, ks);
		
		// The blended branch writes straight into mValueBuffer and skips the copy below
		copyValues:
		{
			if(ks[4] == 1)
			{
				StaticHost.ca_lanredex_flight_KeyFrameSequence_GetKeyFrameValue_iii(keyIndex + 1, buf,
				                                                                   4, ks);
				if(ks[2] > 2)
				{
					short keyTime = ks[7 + keyIndex];
					int nextIndex = keyIndex + 1;
					int span = 0, sampleTime = startTime;
					// On the last key of a looping sequence, the span runs to the first key time
					// one period later, and a time already wrapped before the key is moved a
					// period forward to match.
					if(nextIndex >= ks[0])
					{
						if(ks[5] != 0)
						{
							span = ks[7] + (ks[5] - keyTime);
							if(startTime < keyTime) sampleTime = startTime + ks[5];
						}
					}
					else
					{
						span = ks[7 + nextIndex] - keyTime;
					}
					
					int d = 0;
					
					if(span != 0)
					{
						// This is a 16.16 fixed-point fraction: key at 10, next at 30 and sample
						// at 15 give (5 << 16) / 20 = 16384, so the result is three quarters of
						// the first value plus a quarter of the second.
						d = ((sampleTime - keyTime) << 0x10) / span;
					}
					else
					{
						// A zero span gives full weight to the second value.
						d = 0x10000;
					}
					
					i = 0;
					
					while(i < valuesPerKey)
					{
						tempVals[i] = (int)((((0x10000L - d) * buf[i]) + (((long)d) * buf[i + 4])) >> 0x10);
						i++;
					}
					break copyValues;
				}
				else
				{
					int start = StaticHost.ca_lanredex_flight_KeyFrameSequence_GetCorrectedIndex_i(keyIndex, ks);
					int end = StaticHost.ca_lanredex_flight_KeyFrameSequence_GetCorrectedIndex_i(keyIndex + 1, ks);
					short startTime1 = ks[7 + start];
					int endTime = ks[7 + end];
					// The pair wraps past the loop end, so the end time and, if needed, the sample
					// time move one period on.
					if(start > end)
					{
						if(startTime < endTime) startTime += loopPeriod;
						endTime += loopPeriod;
					}
					
					int d = endTime - startTime1, half, sum, round;
					
					if(d != 0)
					{
						// Rounds half away from zero: keys at 0 and 10 with values 0 and 100,
						// sampled at 3, give (300 + 5) / 10 = 30.
						half = d >> 1;
						
						if(half < 0) half = -half;
						
						i = 0;
						
						while(i < valuesPerKey)
						{
							sum = (endTime - startTime) * buf[i] + (startTime - startTime1) * buf[i + 4];
							
							if(sum < 0)
							{
								round = -half;
							}
							else
							{
								round = half;
							}
							
							buf[i] = (sum + round) / d;
							i++;
						}
					}
				}
			}
			
			i = 0;
			
			while(i < valuesPerKey)
			{
				tempVals[i] = buf[i];
				i++;
			}
		}
		
		boolean changed = true;
		
		// The first call lets the controllee run its setup with apply false before any value is
		// applied.
		if(mStartState == 0)
		{
			mControllee.ControlValue(mControlledValueCode, false, this);
			mStartState = 1;
		}
		
		// Once a value has been applied, the controllee is called only when one of the four slots
		// differs from the cache.
		if(mCacheState != 0)
		{
			changed = false;
			i = 0;
			
			while(i < 4)
			{
				if(mValueBuffer[8 + i] != mValueBuffer[i])
				{
					changed = true;
					break;
				}
				i++;
			}
		}
		
		if(changed)
		{
			mControllee.ControlValue(mControlledValueCode, true, this);
			
			i = 0;
			
			while(i < 4)
			{
				mValueBuffer[8 + i] = mValueBuffer[i];
				i++;
			}
			mCacheState = 1;
		}
	}
}
