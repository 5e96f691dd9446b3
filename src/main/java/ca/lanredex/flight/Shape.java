/*
 * Draws a filled rectangle in a three-channel color and lets a controller animate that color
 * through value code 8, while other value codes go to the base class. The color is serialized
 * after the base state. Each change goes through SetColor, which invalidates only when the color
 * really differs.
 */
package ca.lanredex.flight;

import javax.microedition.lcdui.Graphics;

public final class Shape extends Highlander
{
	public short[] mColor;
	
	public Shape()
	{
		super(0x24);
		
		mColor = new short[3];
	}
	
	public final void ControlValue(int valueCode, boolean apply, Controller controller)
	{
		switch(valueCode)
		{
			case 8:
				if(apply)
				{
					int[] buf = controller.mValueBuffer;
					short[] color = new short[3];
					// For a relative controller, the animated values are added to the base captured
					// below. Each channel wraps modulo 256, e.g. 250 + 10 gives 4.
					if(controller.mRelative != 0)
					{
						color[0] = (short)((byte)(buf[0] + buf[4]) & 0xFF);
						
						color[1] = (short)((byte)(buf[1] + buf[5]) & 0xFF);
						
						color[2] = (short)((byte)(buf[2] + buf[6]) & 0xFF);
					}
					else
					{
						color[0] = (short)((byte)buf[0] & 0xFF);
						
						color[1] = (short)((byte)buf[1] & 0xFF);
						
						color[2] = (short)((byte)buf[2] & 0xFF);
					}
					SetColor(color);
					break;
				}
				
				// With apply false, the current color is stored in buffer slots 4 to 6, the base
				// that the relative branch adds to.
				short[] col = mColor;
				int[] buf = controller.mValueBuffer;
				buf[4] = col[0];
				buf[5] = col[1];
				buf[6] = col[2];
				break;
				
			default:
				super.ControlValue(valueCode, apply, controller);
				break;
		}
	}
	
	public final void SetColor(short[] color)
	{
		// Comparing first avoids invalidating, and so redrawing, when an animation step yields the
		// same color.
		boolean unchanged = false;
		short[] col = mColor;
		if(col[0] == color[0] && col[1] == color[1] && col[2] == color[2]) unchanged = true;
		
		if(!unchanged)
		{
			// The values are copied, so the caller's array is not kept.
			col[0] = color[0];
			col[1] = color[1];
			col[2] = color[2];
			
			Component_Invalidate_();
		}
	}
	
	public final void OnSerialize(Highlander serializer)
	{
		super.OnSerialize(serializer);
		
		StaticHost.ca_lanredex_flight_Highlander_ca_lanredex_flight_Color888_OnSerialize_Package_Packages(serializer, mColor);
	}
	
	public final void OnDraw(Highlander displayContext)
	{
		// The position comes from mShort2 and mShort3, offset by the context's mShort6 and
		// mShort7, and width and height are mShort4 and mShort1. The color is set on the context's
		// Graphics in mObjects[7] before filling.
		short x = mShort2, y = mShort3;
		short width = mShort4, height = mShort1;
		((Graphics)displayContext.mObjects[7]).setColor(mColor[0], mColor[1], mColor[2]);
		displayContext.MIDPDisplayContextImp_FillRectangle_ssss((short)(x + displayContext.mShort6),
		                                                        (short)(y + displayContext.mShort7), width, height);
	}
}
