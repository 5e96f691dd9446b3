package ca.lanredex.flight;

public final class Text extends Highlander
{
	public final byte GetLeading()
	{
		return mFont.GetLeading();
	}

	public final void OnDraw(Highlander displayContext)
	{
		String caption = mpCaption;
		Highlander font = mFont;

		if (caption.mData[0] == 0 || font == null)
			return;

		// A single-line layout draws the whole caption at once. Otherwise each visible line is
		// drawn from mLines.
		if (!(mIsMultiline && mLineCount > 1))
		{
			short cW = mLinesWidth[0];
			short curX = (short) (mShort2 + displayContext.mShort6);
			short curY = (short) (mShort3 + displayContext.mShort7);

			short curW = mShort4;
			short curH = mShort1;
			short DCX = displayContext.mShort3;
			short DCY = displayContext.mShort4;
			short DCW = displayContext.mShort5;
			short DCH = displayContext.mShort2;

			byte ok = 0;

			// The text is drawn if it lies fully inside the display context or intersects it. Only
			// full containment sets the flag, and the flag is reset after drawing.
			if (curX >= DCX && curY >= DCY && (short) (curX + curW - 1) <= (short) (DCX + DCW - 1) && (short) (curY + curH - 1) <= (short) (DCY + DCH - 1))
			{
				ok = 1;
				// the text lies fully inside the display context
				displayContext.mShort0 = 1;
			}
			else if (StaticHost.ca_lanredex_flight_Highlander_ca_lanredex_flight_FlRect_Intersects_ssssssss(DCX, DCY, DCW,	DCH, curX, curY, curW, curH))
				ok = 1;

			if (ok == 0)
				return;

			short curTextX = (short) (mShort2 + StaticHost.ca_lanredex_flight_Highlander_ca_lanredex_flight_DisplayContext_GetAlignmentOffsetX_bss(mAlignment, mShort4, cW));
			short curTextY = mShort3;

			font.Font_DrawString_DisplayContextStringssii(displayContext, caption, curTextX, curTextY, 0, mCaptionLength);
			displayContext.mShort0 = 0;
		}
		else
		{
			int [] lines = mLines;
			short lineCount = mLineCount;
			short selfX = mShort2;
			short selfY = mShort3;
			short selfW = mShort4;
			short selfH = mShort1;
			int curLine = mCurrentLine;
			byte alignment = mAlignment;
			short[] linesWidth = mLinesWidth;

			int lineHeight = font.Font_GetLineHeight_();
			// the first drawn line does not count its leading
			int firstLineHeight = lineHeight - font.GetLeading();

			short curX = (short) (selfX + displayContext.mShort6);
			short curY = (short) (selfY + displayContext.mShort7);
			int insideHorizontally = 1;

			if ((curX < displayContext.mShort3) || ((short) (curX + selfW - 1) > (short) (displayContext.mShort3 + displayContext.mShort5 - 1)))
				insideHorizontally = 0;

			int visibleTop = (displayContext.mShort4);
			int visibleBottom = (short) (displayContext.mShort4 + displayContext.mShort2 - 1);

			int textBottom = (short) (curY + selfH - 1);
			int delta = visibleTop - curY;
			int lineToDraw = curLine; 
			int drawTop = curY;

			// Lines scrolled above visibleTop are skipped. For example, with lineHeight 12 and
			// leading 2, firstLineHeight is 10, and delta 25 gives curLine + 1 + 15/12 = curLine +
			// 2.
			if (delta > 0)
			{
				drawTop += delta;
				if (delta > firstLineHeight)
				{
					lineToDraw = (curLine + 1) + (delta - firstLineHeight) / lineHeight;
					firstLineHeight = lineHeight;
				}
			}

			if (lineToDraw > lineCount - 1)
				return;

			if (textBottom > visibleBottom)
				textBottom = visibleBottom; 

			int lineOffset = ((lineToDraw - curLine) * lineHeight);

			// baseY is measured from selfY, without the display context's offset. So curY, drawTop
			// and textBottom have that offset removed so that all of them compare in the same
			// coordinates.
			curY = (short) (curY - displayContext.mShort7 + lineOffset);

			drawTop -= displayContext.mShort7;
			textBottom -= displayContext.mShort7;

			int baseY = selfY + lineOffset;
			int maxY = baseY + firstLineHeight;

			do
			{
				// The flag is set per line. It is 1 only when the line lies fully within the
				// horizontal bounds and the visible rows.
				boolean inBounds = (insideHorizontally != 0) && (baseY >= drawTop) && ((maxY - 1) <= textBottom);

				displayContext.mShort0 = (short) (inBounds ? 1 : 0);

				// Each entry packs the inclusive line end in its high 16 bits and the start in its
				// low 16. For example, 0x00090005 gives start 5, end 9 and len 5.
				int lineEnd = lines[lineToDraw] >> 16;
				int lineStart = lines[lineToDraw] & 0xffff;
				int len = lineEnd - lineStart + 1;

				int lineX = (StaticHost.ca_lanredex_flight_Highlander_ca_lanredex_flight_DisplayContext_GetAlignmentOffsetX_bss(
					alignment, selfW, linesWidth[lineToDraw]));

				font.Font_DrawString_DisplayContextStringssii(displayContext, caption, (short) (lineX + selfX), (short)curY, lineStart, len);

				curY += lineHeight;
				++lineToDraw;
				baseY = maxY;
				maxY += lineHeight;
			}
			while (lineToDraw < mLineCount && baseY <= textBottom);

			displayContext.mShort0 = 0;
		}
	}
	
	public final void OnSerialize(Highlander ar)
	{
		super.OnSerialize(ar);
		// The reads must follow the stream order: caption, font, alignment, one short that is read
		// and dropped, then the multiline flag. WrapText needs all of them, so it runs last.
		mpCaption = (String) ar.SerializePointer((byte) 35, false, false);
		// The caption read here must not be null.
		mCaptionLength = StaticHost.ca_lanredex_flight_Highlander_ca_lanredex_flight_StringUtils_StringLen_b(mpCaption.mData);
		mFont = (Highlander) ar.SerializePointer((byte) 36, false, false);
		mAlignment = ar.ReadByte();
		ar.SerializeIntrinsicShort();
		mIsMultiline = ar.SerializeIntrinsicBool();
		WrapText();
	}

	public final void OnVisibilityChange()
	{
		if (mShort0 != 0)
		{
			if (mIsMultiline)
			{
				Component_Invalidate_();
			}
		}
		super.OnVisibilityChange();
	}

	public final void OnRectChange()
	{
		// WrapText stores the wrap width in mPreviousWidth, so the text only rewraps when the
		// width really changes.
		if (mIsMultiline && mPreviousWidth != mShort4)
		{
				WrapText();		
		}
	}

	public final void SetCaption(String newCaption)
	{
		mpCaption = newCaption;
		mCaptionLength = StaticHost.ca_lanredex_flight_Highlander_ca_lanredex_flight_StringUtils_StringLen_b(mpCaption.mData);

		WrapText();

		mCurrentLine = 0;
		Component_Invalidate_();
	}

	public final void ComputeLineWidth(boolean forceWrapSpaces)
	{
		String currentCaption     = mpCaption;
		int    currentCaptionLen = mCaptionLength;

		if (currentCaption != null && mFont != null)
		{
			// Trailing spaces and 0x1d bytes are left out of the length and the width.
			// mCaptionLength keeps the trimmed value.
			if (!mKeepTrailingWhiteSpaces)
			{
				while (currentCaptionLen > 0 && 
					(
					  (currentCaption.mData[currentCaptionLen-1] == ' ') || 
					  (currentCaption.mData[currentCaptionLen-1] == 0x1d)
					)
				   )
				{
					currentCaptionLen--;
				}
				mCaptionLength = currentCaptionLen;
			}

			mLinesWidth = new short[] { 
				(short) mFont.GetLineWidth(currentCaption, 
											0, currentCaptionLen, forceWrapSpaces) };
		}
		else if (currentCaption == null)
		{
			mCaptionLength = 0;
		}		
	}

	private void WrapText()
	{
		if (!mIsMultiline)
		{
			// A single line is measured as a whole and never wrapped.
			mLineCount = 1;
			ComputeLineWidth(true);
			return;
		}
				
		// word wrapping
		short wrapWidth = mShort4;
		Highlander font = mFont;
		
		// With no width or no font, the previous lines and size are kept.
		if (wrapWidth == 0 || font == null)
		{
			return;
		}

		// list of the lines		
		Highlander wrapData =  new Highlander(192, 192, 37);
		String originalWrap  = mpCaption;

		short     wrapPosition     = 0;
		int          charType         = 0;        // type of next char
		byte         nextChar         = 0;        // next char in the string
		short        canWrapPosition  = -1;       // last position when normal wrap can be applied
		byte         canWrapStatus    = 4;        // see description of wrapStatus values below
		int          canWrapPositionW = 0;        // the width of the canWrapPosition to the first char of the current line 
		short        canWrapExtraSize = 0;        // number of characters dropped at end of line	
		int          lineWidth        = 0;        // the width of the current line
		int          lineCount        = 1;        // the number of line in the string
		boolean      isLastCharIsBeforeCR = false; // a CR followed by LF was just read
		
		// Set the first line 
        StaticHost.ca_lanredex_flight_Text_WrapDataEnsureSize(wrapData, 2);
        StaticHost.ca_lanredex_flight_Text_WrapDataSetLineStart(wrapData, 0, wrapPosition);
        byte c = originalWrap.mData[0];
		nextChar = c;
		charType = StaticHost.ca_lanredex_flight_Highlander_ca_lanredex_flight_Characters_GetCharType_b( nextChar );
		// An empty caption yields an empty first line plus one more started line.
		if (c == 0)
		{
			StaticHost.ca_lanredex_flight_Text_WrapDataSetLineEnd(wrapData, 0, 0);
			StaticHost.ca_lanredex_flight_Text_WrapDataSetLineStart(wrapData, 1, 1);
			++lineCount;
		}

		// the wrap status tell us how to wrap
		// a lower value takes priority over a higher one
		// forced wrap at the stored position
		final int kWrapForce = 0;				
		// can wrap at a char that allows a wrap
		final int kWrapBefore = 1;
		// can wrap between a char and the next one
		final int kWrapAfter = 2;
		// can wrap at a char of type 0x20
		final int kWrapAfterNewLine = 3;
		// no wrap position found yet
		final int kWrapStatusMax = 4;

		while (nextChar != 0)
		{			
			byte	unicodeChar = nextChar;
			int     curCharType = charType;
			boolean canWrap = true;
			boolean newWrapPosition = false;
			int    nextLineWidth;

			c = originalWrap.mData[wrapPosition+1];
			nextChar = c;
			charType = StaticHost.ca_lanredex_flight_Highlander_ca_lanredex_flight_Characters_GetCharType_b( c );

			nextLineWidth = lineWidth + 
				mFont.GetCharWidth(unicodeChar, (lineWidth == 0), true);
			// A char that ends exactly at the wrap width may only wrap if the next char's type has
			// bit 8.
			if (nextLineWidth > wrapWidth)
			{
				canWrap = false;
			}
			else if (nextLineWidth == wrapWidth)
			{
				//the char can wrap if an other appear after
				canWrap = ((charType & 8) != 0);
			}

			lineWidth += mFont.GetCharWidth(unicodeChar, (lineWidth == 0), false);

			// the CR just before the Line Feed
 			if ((unicodeChar==13) && (c == 10)) // 10 is LineFeed
			{
				isLastCharIsBeforeCR = true;
			}
			else
			{
				// a new line char forces the wrap and drops the line break chars
				if ( (curCharType & 0x10) != 0 )
				{
					short curWrapStackSize = (short) (isLastCharIsBeforeCR? 2 : 1);
					// Break chars that follow the previous break position stack up, so all of them
					// are dropped together at the line end.
					if (canWrapStatus == kWrapBefore && 
						canWrapPosition == wrapPosition-curWrapStackSize)
					{
						canWrapExtraSize += curWrapStackSize;
					}
					else
					{
						canWrapExtraSize = curWrapStackSize;
					}
					canWrapStatus    = kWrapForce;
					newWrapPosition  = true;
				}
				else if (canWrapStatus >= kWrapBefore && 
					     (curCharType & 8) != 0)
				{
					// a soft hyphen only counts when the line is not full
					if (unicodeChar != (byte) 0xAD || canWrap)
					{
						// stack the char too, unless it is a soft hyphen
						short curWrapStackSize = (short)((unicodeChar==(byte) 0xAD)? 0 : 1); // Soft Hyphen
						if (canWrapStatus == kWrapBefore && canWrapPosition == wrapPosition - 1)
						{
							canWrapExtraSize += curWrapStackSize;
						}
						else
						{
							canWrapExtraSize = curWrapStackSize;
						}
						canWrapStatus = kWrapBefore;
						newWrapPosition = true;
					}
				}
				else if (canWrapStatus >= kWrapAfterNewLine && 
					      (curCharType & 0x20) != 0)
				{
					// the char will be dropped
					canWrapStatus = kWrapAfterNewLine;
					canWrapExtraSize = 1;
					newWrapPosition = true;
				}

				if (canWrap)
				{
					if (canWrapStatus >= kWrapAfter && (curCharType & 4) != 0
						&& (charType & 2) != 0)
					{
						// can wrap after the char if the next char can wrap before the char
						canWrapStatus = kWrapAfter;
						canWrapExtraSize = 0;
						newWrapPosition = true;
					}

					// the end of the string don't have any break and is like a hard wrap
					if (canWrapStatus != kWrapForce && c == 0)
					{
						canWrapStatus = kWrapForce;
						if (!newWrapPosition)
						{
							canWrapExtraSize = 0;
						}
						newWrapPosition = true;
					}
				}
				else if (canWrapStatus == kWrapStatusMax)
				{
					// no wrap position found: wrap before the current char, or after it when it
					// starts the line, so a char wider than the line takes a line of its own
					if (wrapPosition > StaticHost.ca_lanredex_flight_Text_WrapDataLineStart(wrapData, lineCount-1))
					{
						canWrapPosition = (short) (wrapPosition-1);
						canWrapPositionW = lineWidth - mFont.GetCharWidth(unicodeChar, (lineWidth == 0), false);
					}
					else
					{
						newWrapPosition = true;
					}
				}

				if (newWrapPosition)
				{
					canWrapPosition = wrapPosition;
					canWrapPositionW = lineWidth;
				}
				
				if (canWrapStatus == kWrapForce || !canWrap)
				{
					// remove the stacked chars from the end of the line
					wrapPosition = canWrapPosition;
					byte lineEndChar = originalWrap.mData[canWrapPosition];
					// Walks canWrapPosition back over the dropped chars and subtracts their
					// widths.
					while (wrapPosition - canWrapExtraSize < canWrapPosition)
					{
						canWrapPositionW -= mFont.GetCharWidth(lineEndChar, (canWrapPositionW == 0), false);
						canWrapPosition--;
						if (canWrapPosition >= 0)
						{
							lineEndChar = originalWrap.mData[canWrapPosition];
						}
					}

					// The last kept char is re-measured with GetCharWidth's last argument true,
					// the same form the fit test uses.
					if (canWrapPosition > StaticHost.ca_lanredex_flight_Text_WrapDataLineStart(wrapData, lineCount-1))
					{
						canWrapPositionW -= mFont.GetCharWidth(lineEndChar, (canWrapPositionW == 0), false);
						canWrapPositionW += mFont.GetCharWidth(lineEndChar, (canWrapPositionW == 0), true);
					}
					
					StaticHost.ca_lanredex_flight_Text_WrapDataEnsureSize(wrapData, lineCount+1);				

					// store the line width
					((int[]) wrapData.mObjects[0])[((lineCount-1)*3)+2] = canWrapPositionW;

					StaticHost.ca_lanredex_flight_Text_WrapDataSetLineEnd(wrapData, lineCount-1, canWrapPosition);
					StaticHost.ca_lanredex_flight_Text_WrapDataSetLineStart(wrapData, lineCount, wrapPosition+1);
					++lineCount;

					// restart after the wrap position
					charType         = StaticHost.ca_lanredex_flight_Highlander_ca_lanredex_flight_Characters_GetCharType_b(nextChar = originalWrap.mData[wrapPosition+1]);
					canWrapPosition  = -1;
					lineWidth        = 0;
					isLastCharIsBeforeCR = false;
					canWrapStatus    = kWrapStatusMax;
					canWrapExtraSize = 0;
				}
			}

			++wrapPosition;			
		}

		// Current last line buffer set IT now
		StaticHost.ca_lanredex_flight_Text_WrapDataEnsureSize(wrapData, lineCount+1);

		StaticHost.ca_lanredex_flight_Text_WrapDataSetLineStart(wrapData, lineCount, wrapPosition);
		// The entry after the last line gets end -1.
		StaticHost.ca_lanredex_flight_Text_WrapDataSetLineEnd(wrapData, lineCount, -1);

		// The number of lines with a stored end. mLines keeps one more entry than this, and
		// mLinesWidth keeps exactly this many.
		final int lineBufferSize = lineCount - 1;

		{
			int[] wrapLines = new int[lineBufferSize+1];

			for (int i=0; i<=lineBufferSize; i++)
			{
				wrapLines[i] &= 0xFFFF0000;
				wrapLines[i] |= (short)StaticHost.ca_lanredex_flight_Text_WrapDataLineStart(wrapData, i);				
				// This clears the sign extension that the short cast of the start may set, before
				// the end goes into the high half. An end of -1 reads back as -1 through >> 16.
				wrapLines[i] &= 0x0000FFFF;
				wrapLines[i] |= (((int[]) wrapData.mObjects[0])[(i*3)+1]) << 16;				
			}

			short [] wrapLinesWidth = new short[lineBufferSize];
			for (int i=0; i<lineBufferSize; i++)
			{
				wrapLinesWidth[i] = (short)((int[]) wrapData.mObjects[0])[(i*3)+2];
			}		

			mLines = wrapLines;
			mLinesWidth = wrapLinesWidth;
			
			mPreviousWidth = wrapWidth;
		}

		mLineCount = (short)lineBufferSize;

		short fontLineHeight = (short)this.mFont.Font_GetLineHeight_();

		// The last line's leading is not counted. For example, 3 lines of height 12 with leading 2
		// give 34.
		short totalHeight = (short) ((lineBufferSize * fontLineHeight) - GetLeading());

		Component_SetSize_ss(mPreviousWidth, totalHeight);
	}

	public final void SetFont(Highlander font)
	{
		if (mFont != font)
		{
			mFont = font;
			// A null font is stored, but nothing is rewrapped or invalidated.
			if (font == null)
				return;

			WrapText();
			Component_Invalidate_();
		}
	}

	public Text()
	{
		super(36);
		mpCaption = new String();
		mLineCount = 1;
	}

	public byte mAlignment = 0;
	public short mLineCount;
	public short mCurrentLine;
	public short mPreviousWidth;
	public int [] mLines;
	public short [] mLinesWidth;
	
	
	public Highlander mFont;
	public boolean mIsMultiline;

	public String mpCaption;
	public int mCaptionLength; 		// caption length, trailing spaces trimmed unless kept

	public boolean mKeepTrailingWhiteSpaces;
}
