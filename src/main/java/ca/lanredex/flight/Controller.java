/*
 * Base for time-driven controllers that each drive one value code on a target object:
 * SetControlParameters binds target and code, OnSerialize reads them plus the mode, and subclasses
 * act in OnTime. Values travel through mValueBuffer, and IndexedSprite reads slot 0 to set its
 * value and writes its current value to slot 4.
 */
package ca.lanredex.flight;

public abstract class Controller extends Highlander {
    public int mControlledValueCode;
    public Highlander mControllee;
    public byte mRelative;
    public byte mStartState;
    public byte mCacheState;
    public int[] mValueBuffer = new int[12];

    public Controller() {
        super(50);
    }

    public void OnSerialize(Highlander stream) {
        this.mControllee = ((Highlander)stream.SerializePointer(((byte)0), true, false));
        this.mControlledValueCode = stream.ReadLong();
        this.SetIsAbsolute(stream.SerializeIntrinsicBool());
    }

    public final void SetControlParameters(Highlander controllee, int controlledValueCode) {
        this.mControllee = controllee;
        this.mControlledValueCode = controlledValueCode;
        this.mStartState = 0;
        this.mCacheState = 0;
    }

    public final void SetIsAbsolute(boolean absolute) {
        // mRelative zero means absolute; only an actual mode change resets mStartState.
        boolean currentlyAbsolute = this.mRelative == 0;
        if(absolute == currentlyAbsolute) {
            return;
        }

        this.mRelative = ((byte)(absolute ? 0 : 1));
        this.mStartState = 0;
    }

    public abstract void OnTime(int time, int deltaTime);
}
