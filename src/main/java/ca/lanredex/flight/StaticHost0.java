package ca.lanredex.flight;

import javax.microedition.rms.RecordStore;

public final class StaticHost0
{
	/**
	 * Reads ks[1] values of one key into values from offset. The index is first clamped or
	 * wrapped, and values are sign-extended.
	 */
	public static void ca_lanredex_flight_KeyFrameSequence_GetKeyFrameValue_iii(int index, int[] values, int offset, short[] sequence)
	{
		short numKeys = sequence[0], keySize = sequence[2];
		short valsPerKey = sequence[1];
		int dataStart = 7 + numKeys;
		int idx = ca_lanredex_flight_KeyFrameSequence_GetCorrectedIndex_i(index, sequence) * valsPerKey * keySize;
		// idx counts bytes, halved for short-sized data. For 3 values of size 2 at index 2 that is
		// byte 12, short 6 past the key times.
		if(keySize > 1) idx = (idx >> 1) + dataStart;
		for(int i = 0; i < valsPerKey; i++)
		{
			int value;
			if(keySize == 4)
			{
				// Masks the low half so its sign doesn't spill into the high half.
				value = sequence[idx++] << 0x10 | sequence[idx] & 0xFFFF;
			}
			else if(keySize == 2)
			{
				value = sequence[idx];
			}
			else
			{
				// Single-byte values are packed two per short, high byte first
				value = (byte)(sequence[dataStart + (idx >> 1)] >> ((~idx & 1) << 3));
			}
			idx++;
			values[i + offset] = value;
		}
	}
	
	/**
	 * A write replaces the whole store with one record, and length -1 means the whole array. A
	 * failed write returns null, while a failed read returns data unchanged.
	 */
	public static byte[] ca_lanredex_flight_Highlander_ca_lanredex_flight_JavaBasicFileStream_AccessFile_Stringbib
	(String name, byte[] data, int length, boolean write)
	{
		java.lang.String fileName = StaticHost2.ca_lanredex_flight_Highlander_ca_lanredex_flight_StringUtils_CreateJavaString_Stringii(name, 0x0, 
		                                                                  StaticHost2.ca_lanredex_flight_Highlander_ca_lanredex_flight_StringUtils_StringLen_b(name.mData));
		RecordStore store = null;
		if(write)
		{
			try
			{
				RecordStore.deleteRecordStore(fileName);
			}
			catch(Exception ex)
			{
				/* pass */
			}
		}
		
		try
		{
			store = RecordStore.openRecordStore(fileName, write);
			if(write)
			{
				if(length == -1) length = data.length;
				store.addRecord(data, 0, length);
			}
			else
			{
				// The last added record has the id just below the next one.
				data = store.getRecord(store.getNextRecordID() - 1);
			}
		}
		catch(Exception ex)
		{
			if(write) data = null;
		}
		
		try
		{
			if(store != null) store.closeRecordStore();
		}
		catch(Exception ex)
		{
			/* pass */
		}
		
		return data;
	}
	
	public static Highlander ca_lanredex_flight_Highlander_ca_lanredex_flight_SoundManager_Get_()
	{
		if((Highlander)StaticHost1.bejeweled_mFrameworkGlobals.mObjects[4] == null)
		{
			Highlander globals = StaticHost1.bejeweled_mFrameworkGlobals;
			globals.mObjects[4] = new Highlander(2);
		}
		return (Highlander)StaticHost1.bejeweled_mFrameworkGlobals.mObjects[4];
	}
	
	public static Highlander ca_lanredex_flight_Highlander_ca_lanredex_flight_FlBrowser_GetInstance_()
	{
		Highlander globals = StaticHost1.bejeweled_mFrameworkGlobals;
		if((Highlander)globals.mObjects[2] == null)
			globals.mObjects[2] = new Highlander(7);
		return (Highlander)globals.mObjects[2];
	}
	
	public static void ca_lanredex_flight_Text_WrapDataSetLineStart(Highlander text, int line, int start)
	{
		int[] buf = (int[])text.mObjects[0];
		// Each line takes three ints, and slot 0 is its start.
		buf[line * 3 + 0] = start;
	}
	
	public static int ca_lanredex_flight_KeyFrameSequence_GetCorrectedIndex_i(int index, short[] sequence)
	{
		int numKeys = sequence[0];
		
		if(index < 0)
		{
			// Looping sequences wrap to the opposite end, others clamp. With 4 keys, index 4 gives
			// 0 when looping and 3 when not.
			index = sequence[5] != 0 ? numKeys - 1 : 0;
		}
		else if(index >= numKeys)
		{
			index = sequence[5] != 0 ? 0 : numKeys - 1;
		}
		return index;
	}
	
	public static boolean ca_lanredex_flight_Highlander_ca_lanredex_flight_FlRect_Intersects_ssssssss
	(short x1, short y1, short w1, short h1, short x2, short y2, short w2, short h2)
	{
		// Touching edges don't count, e.g. x1 0, w1 10 and x2 10 don't intersect.
		if(x2 + w2 <= x1 || y2 + h2 <= y1 || x1 + w1 <= x2 || y1 + h1 <= y2)
			return false;
		else
			return true;
	}
	
	public static short[] ca_lanredex_flight_Highlander_ca_lanredex_flight_FlRect_c_init_ssss_ssss
	(short x, short y, short width, short height)
	{
		short[] ret = new short[4];
		ret[0] = x;
		ret[1] = y;
		ret[2] = width;
		ret[3] = height;
		return ret;
	}
}
