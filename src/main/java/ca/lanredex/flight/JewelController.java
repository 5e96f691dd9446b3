/*
 * Drives one jewel's animation through two keyframe controllers, one for position and one for
 * sprite frames. SetAnimation loads key sequences and samples them at time 0, but only for an
 * animation numbered higher than the current one. Register then hands the controllers to a time
 * system according to that number, and UnRegister parks them and clears the state. An
 * mCurrentAnimation of -1 means no animation, and mStartTime is a one-shot start time that falls
 * back to 0x7FFF.
 */
package ca.lanredex.flight;

public final class JewelController
{
	public int mX, mY, mCurrentAnimation, mStartTime;
	public IndexedSprite mSprite;
	public KeyFrameController mPositionController, mFrameController;
	public Highlander mCurrentTimeSystem;
	
	public final void Register(Highlander timeSystem)
	{
		mCurrentTimeSystem = timeSystem;
		// Numbers outside the listed cases, including -1, register nothing, but the time system is
		// still kept for UnRegister.
		switch(mCurrentAnimation)
		{
			case 0: case 1:
				timeSystem.Register(mFrameController);
				break;
				
			case 10: case 11:
				timeSystem.Register(mPositionController);
				break;
				
			// These cases start the controllers at mStartTime and need the time system to be a
			// TimerSequence, or the cast throws.
			case 2: case 4: case 7:
				((TimerSequence)timeSystem).RegisterInterval(mFrameController, mStartTime, 0x7FFF);
				((TimerSequence)timeSystem).RegisterInterval(mPositionController, mStartTime, 0x7FFF);
				break;
				
			case 5: case 9:
				((TimerSequence)timeSystem).RegisterInterval(mFrameController, mStartTime, 0x7FFF);
				break;
				
			case 3: case 6: case 8:
				((TimerSequence)timeSystem).RegisterInterval(mPositionController, mStartTime, 0x7FFF);
				break;
		}
		// The reset makes a start time apply to a single registration only.
		mStartTime = 0x7FFF;
	}
	
	public JewelController(int x, int y)
	{
		mX = x;
		mY = y;
		mCurrentAnimation = -1;
		mStartTime = 0x7FFF;
	}
	
	public final boolean SetAnimation(int animation, short[] positionSequence, short[] frameSequence)
	{
		// Only a higher number replaces the current one: with animation 5 running, a request for 3
		// returns false and changes nothing.
		if(animation > mCurrentAnimation && mSprite.mShort0 != 0)
		{
			if(mCurrentAnimation != -1) UnRegister();
			mCurrentAnimation = animation;
			if(positionSequence != null)
			{
				mPositionController.mKeySequence = positionSequence;
				mPositionController.SetIsAbsolute(true);
				mPositionController.SetIsAbsolute(false);
				// Sampling at time 0 pushes the first key's values to the controllee at once.
				mPositionController.OnTime(0, 0);
			}
			
			if(frameSequence != null)
			{
				mFrameController.mKeySequence = frameSequence;
				mFrameController.SetIsAbsolute(true);
				mFrameController.SetIsAbsolute(false);
				mFrameController.OnTime(0, 0);
			}
			
			return true;
		}
		return false;
	}
	
	public final void UnRegister()
	{
		if(mCurrentTimeSystem != null)
		{
			int endTime = 0;
			// Animations 4, 8, 10 and 11 leave the position sampled at time 0x7FFF, and all others
			// go back to time 0.
			if(mCurrentAnimation == 10 || mCurrentAnimation == 11 ||
				mCurrentAnimation == 8 || mCurrentAnimation == 4)
			{
				endTime = 0x7FFF;
			}
			if(mPositionController != null && mCurrentTimeSystem.TimeSystem_IsRegistered_TimeControlled(mPositionController))
			{
				mPositionController.OnTime(endTime, 0);
				mCurrentTimeSystem.UnRegister(mPositionController);
			}
			if(mFrameController != null && mCurrentTimeSystem.TimeSystem_IsRegistered_TimeControlled(mFrameController))
			{
				mSprite.SetCurrentFrame(0);
				mCurrentTimeSystem.UnRegister(mFrameController);
			}
		}
		mStartTime = 0x7FFF;
		mCurrentTimeSystem = null;
		mCurrentAnimation = -1;
	}
}
