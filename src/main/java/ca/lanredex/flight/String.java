/*
 * Holds text as a mutable, zero-terminated byte array. Every constructor ends in Assign, which
 * allocates exactly n+1 bytes and writes the terminator. No length is stored; it is recomputed
 * with StringLen. AddAssign and InsertCharAt grow mData through GuaranteeCapacity, and
 * RemoveCharAt shifts bytes in place, so mData can be longer than the text.
 */
package ca.lanredex.flight;

public final class String
{
	public byte [] mData;
	
	public String() 
	{ 
		Assign(new byte[]{0}, 0, 0); 
	}

	public String(String original) 
	{ 
		Assign(original.mData, 0, StaticHost.ca_lanredex_flight_Highlander_ca_lanredex_flight_StringUtils_StringLen_b(original.mData)); 
	}

	public String(String original, int offset, int count) 
	{ 
		Assign(original.mData, offset, count); 
	}

	public String(byte original) 
	{
		byte [] newString = new byte[16];

		// Only the bytes from the returned offset to the end of the 16-byte buffer are kept.
		int offset = StaticHost.ca_lanredex_flight_Highlander_ca_lanredex_flight_StringUtils_StringLong_bi(newString, original);
		Assign(newString, offset, 16 - offset);	
	}

	public String(short original) 
	{
		byte [] newString = new byte[16];

		int offset = StaticHost.ca_lanredex_flight_Highlander_ca_lanredex_flight_StringUtils_StringLong_bi(newString, original);
		Assign(newString, offset, 16 - offset);	
	}

	public String(int original)
	{
		byte [] newString = new byte[16];
		int offset = StaticHost.ca_lanredex_flight_Highlander_ca_lanredex_flight_StringUtils_StringLong_bi(newString, original);
		Assign(newString, offset, 16 - offset);
	}

	public String(byte [] string) 
	{ 
		Assign(string, 0, StaticHost.ca_lanredex_flight_Highlander_ca_lanredex_flight_StringUtils_StringLen_b(string)); 
	} 

	public final String Assign(String str)
	{
		Assign(str.mData, 0, StaticHost.ca_lanredex_flight_Highlander_ca_lanredex_flight_StringUtils_StringLen_b(str.mData));

		return this;
	}

	public final String AddAssign(byte [] rhs)
	{ 
		// Appending the buffer to itself is skipped, which leaves the text unchanged.
		if (mData == rhs)
		{
			return this;
		}
		
		final int thisLen  = StaticHost.ca_lanredex_flight_Highlander_ca_lanredex_flight_StringUtils_StringLen_b(mData);
		final int otherLen = StaticHost.ca_lanredex_flight_Highlander_ca_lanredex_flight_StringUtils_StringLen_b(rhs);

		GuaranteeCapacity(thisLen + otherLen);
        // Copies otherLen + 1 bytes so that rhs's terminator lands at thisLen + otherLen, the room
        // GuaranteeCapacity has just ensured.
        StaticHost.ca_lanredex_flight_Highlander_ca_lanredex_flight_StringUtils_StringNCopy_bbiii(mData, rhs, thisLen, 0, otherLen + 1);
        
        return this; 
	}

	public final String Add(byte [] rhs) 
	{ 
		String tmp = new String(mData);
		tmp.AddAssign(rhs); 
		return tmp; 
	}

	public final boolean Equals(String other)
	{ 
		boolean retVal = false;
		int len = StaticHost.ca_lanredex_flight_Highlander_ca_lanredex_flight_StringUtils_StringLen_b(mData);

		if (StaticHost.ca_lanredex_flight_Highlander_ca_lanredex_flight_StringUtils_StringLen_b(other.mData) == len)
		{
			byte [] p1 = mData;
			byte [] p2 = other.mData;
			retVal = true;

			for (int i = 0; i < len; ++i)
			{
				if (p1[i] != p2[i])
				{
					retVal = false;
					break;
				}
			}
		}

		return retVal;
	}

	public final int ToLong()
	{
		int pos = 0;
		int len = StaticHost.ca_lanredex_flight_Highlander_ca_lanredex_flight_StringUtils_StringLen_b(mData);

		if (len == 0)
		{
			return 0;
		}
		
		int result = 0;
		int digit, negative = 0;
		long pow = 1;

		// pow starts at 10^len and each character divides it once, so a leading '-' uses up the
		// top power without adding anything. For "-42", pow goes from 1000 to 100 at the sign,
		// then to 10 (adds 40), then to 1 (adds 2), giving -42.
		for (int i = 0; i < len; ++i)
		{
			pow *= 10;
		}

		for ( ; ; )
		{
			digit = mData[pos++];

			pow /= 10;

			if (digit == '-')
			{
				negative = 1;
			}
			else
			{
				result += (int) (pow * (digit - '0'));
			}

			if (1 == pow)
			{
				break;
			}
		}

		if (negative != 0)
		{
			result = -result;
		} 

		return result;
	}

	public final void RemoveCharAt(int index, int nbCharToRemove)
	{
		int i = index;
		// Moves each byte left by nbCharToRemove and stops after copying the terminator, so
		// "abcde" with index 1 and count 2 becomes "ade".
		do {
			mData[i] = mData[i+nbCharToRemove];
		} while(mData[i++] != 0);
	}

	public final void InsertCharAt(int index, byte c)
	{
		int len = StaticHost.ca_lanredex_flight_Highlander_ca_lanredex_flight_StringUtils_StringLen_b(mData);
		// An index past the terminator is ignored. An index equal to len appends c.
		if (index <= len)
		{
			GuaranteeCapacity(len+1);
			// Shifting starts at the terminator, so it moves to len + 1 before c fills the gap.
			int i = len+1;
			for ( ; i > index; --i) 
			{
				mData[i] = mData[ i-1];
			}
			mData[index] = c;
		}		
	}

	public final void Assign(byte [] source, int start, int n) 
	{ 
		// Assigning from the current buffer returns early, because replacing mData first would
		// lose the source.
		if (mData == source)
		{
			return;
		}
		mData = new byte[n+1];
		StaticHost.ca_lanredex_flight_Highlander_ca_lanredex_flight_StringUtils_StringNCopy_bbiii(mData, source, 0, start, n); 
		mData[mData.length - 1] = 0;
	}

	private void GuaranteeCapacity(int requestedLen)
	{
		if (requestedLen+1 > mData.length)
		{
			byte []oldData = mData;
			// Rounds up to the next multiple of 16 above requestedLen + 1. For 20, that is (21 >>
			// 4) + 1 = 2 blocks, or 32 bytes.
			mData = new byte[ (((requestedLen+1) >> 4) + 1) << 4 ];
			
			int index = 0;
			byte b;
			// Copies only the bytes up to and including the terminator, and the rest of the new
			// buffer stays zero.
			do {
				b = oldData[index];
				mData[index] = b;
				++index;
			} while (b != 0);
		}
	}
	
	public final boolean equals(Object other)
	{
		if (other instanceof String)
		{
			return Equals((String) other);
		}
		else
		{
			return false;
		}		
	}
}
