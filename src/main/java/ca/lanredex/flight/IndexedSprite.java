/*
 * Shows one frame of the element table held by mBmpMap. OnSerialize reads the map and frame, then
 * SetCurrentFrame wraps the frame into range and resizes the component to that element's stored
 * width and height, unless mShort5 or mShort6 pins width to mShort4 or height to mShort1. OnDraw
 * hands the frame and the same size fields to the map's DrawElementAt, and a Controller may set or
 * read the frame as value code 7.
 */
package ca.lanredex.flight;

public final class IndexedSprite extends Highlander {
    public Highlander mBmpMap;
    public int mCurrentFrame;
    public int[] mValue;

    public IndexedSprite() {
        super(74);
        this.mValue = new int[1];
    }

    public final void OnSerialize(Highlander stream) {
        this.mObjects[2] = null;
        super.OnSerialize(stream);
        this.mBmpMap = ((Highlander)stream.SerializePointer(((byte)37), true, false));
        this.mCurrentFrame = stream.ReadLong();
        this.SetCurrentFrame(this.mCurrentFrame);
    }

    public final void OnDraw(Highlander displayContext) {
        Highlander bmpMap = this.mBmpMap;
        if(bmpMap == null) {
            return;
        }

        bmpMap.DrawElementAt(this.mCurrentFrame, displayContext, this.mShort2, this.mShort3, this.mShort4, this.mShort1, this.mShort5 != 0, this.mShort6 != 0);
    }

    public final void ControlValue(int valueCode, boolean setValue, Controller controller) {
        if(valueCode == 7) {
            if(setValue) {
                int[] values = this.mValue;
                // mValue has one slot, so only the frame is copied.
                for(int index = 0; index < 1; ++index) {
                    values[index] = controller.mValueBuffer[index];
                    // In relative mode the base read back into slot 4 is added to the new value.
                    if(controller.mRelative != 0) {
                        values[index] += controller.mValueBuffer[4 + index];
                    }
                }

                this.SetCurrentFrame(values[0]);
                return;
            }
            else {
                // Read-back leaves the frame in slot 4 as the base that relative writes add to.
                controller.mValueBuffer[4] = this.mCurrentFrame;

                return;
            }
        }

        super.ControlValue(valueCode, setValue, controller);
    }

    public final void SetCurrentFrame(int frame) {
        Highlander bmpMap = this.mBmpMap;
        if(bmpMap != null) {
            // Each element occupies 8 shorts; width and height are at offsets 6 and 7
            short[] elements = (short[])bmpMap.mObjects[1];
            // Java's remainder keeps the dividend's sign: with 40 shorts (5 elements), frame 7
            // gives 2 and frame -1 gives -1.
            this.mCurrentFrame = frame % (elements.length >> 3);
            // A negative frame wraps from the end, so -1 is the last element.
            if(this.mCurrentFrame < 0) {
                this.mCurrentFrame += elements.length >> 3;
            }
            int elementOffset = this.mCurrentFrame << 3;
            int width = elements[elementOffset + 6];
            int height = elements[elementOffset + 7];
            if(this.mShort5 != 0) {
                width = this.mShort4;
            }

            if(this.mShort6 != 0) {
                height = this.mShort1;
            }

            this.Component_SetSize_ss(((short)width), ((short)height));
        }
    }
}
