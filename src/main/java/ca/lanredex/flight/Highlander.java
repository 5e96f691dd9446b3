package ca.lanredex.flight;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * The merged engine class. One object plays the part its class index gives it: a component (any
 * subclass of class 36), a time system, the Application, a scene, the display context, a font, a
 * bitmap map, a package stream or an int array. The slots are shared by all of these.
 */
public class Highlander {
    // message a component gets when a game key is pressed or released; the parameter is the key
    public static final int kMsgKeyPressed = -120;
    public static final int kMsgKeyReleased = -121;

    public byte mClassIndex;
    public short mShort0;
    public short mShort1;
    public short mShort2;
    public short mShort3;
    public short mShort4;
    public short mShort5;
    public short mShort6;
    public short mShort7;
    public Object[] mObjects = new Object[8];
    public int[] mInts = new int[3];
    public short[] mShorts = new short[8];
    /** Index 0: the objects registered in a time system (or a stream's pointer table); 1: a component's children. */
    public Vector[] mHighlanderList = new Vector[]{new Vector(), new Vector()};

    public Highlander(int classIndex) {
        this.mClassIndex = (byte) classIndex;
        // components start visible
        if (StaticHost.ca_lanredex_flight_Highlander_HighlanderisSubClassOf(this.mClassIndex, (byte) 36)) {
            this.mShort0 = 1;
        }
    }

    /**
     * An int array that grows on demand: its int[] is in mObjects[0] (made on the first
     * EnsureCapacity), the first size in mInts[1] and the growth step in mInts[2].
     */
    public Highlander(int initialCapacity, int capacityIncrement, int classIndex) {
        this(classIndex);
        this.mInts[1] = initialCapacity;
        this.mInts[2] = capacityIncrement;
    }

    public final void Array_int_EnsureCapacity_i(int capacity) {
        int[] array = (int[]) this.mObjects[0];
        if (array != null && array.length >= capacity) {
            return;
        }
        int newLength = array == null ? this.mInts[1] : array.length + this.mInts[2];
        if (newLength < capacity) {
            newLength = capacity;
        }
        int[] grown = new int[newLength];
        if (array != null) {
            System.arraycopy(array, 0, grown, 0, array.length);
        }
        this.mObjects[0] = grown;
    }

    // ---- package stream: bytes in mObjects[0], read position in mInts[0], pointer table in mHighlanderList[0]

    public final byte ReadByte() {
        return ((byte[]) this.mObjects[0])[this.mInts[0]++];
    }

    public final int ReadLong() {
        return (this.ReadByte() << 24) | ((this.ReadByte() & 0xFF) << 16) | ((this.ReadByte() & 0xFF) << 8) | (this.ReadByte() & 0xFF);
    }

    public final short SerializeIntrinsicShort() {
        return (short) ((this.ReadByte() << 8) | (this.ReadByte() & 0xFF));
    }

    public final boolean SerializeIntrinsicBool() {
        return this.ReadByte() != 0;
    }

    public final short[] SerializeIntrinsics(int count) {
        short[] values = new short[count];
        for (int i = 0; i < count; i++) {
            values[i] = this.SerializeIntrinsicShort();
        }
        return values;
    }

    /**
     * Reads a short index into the stream's pointer table; -1 is null. The kind tells what the
     * pointer refers to (0 any object, 35 String, 36 font, 37 bitmap map, 'Y' key sequence).
     */
    public final Object SerializePointer(byte kind, boolean isOwner, boolean isArray) {
        short index = this.SerializeIntrinsicShort();
        return index == -1 ? null : this.mHighlanderList[0].elementAt(index);
    }

    /**
     * Reads a component's x, y, width and height; other classes read nothing here.
     */
    public void OnSerialize(Highlander stream) {
        if (StaticHost.ca_lanredex_flight_Highlander_HighlanderisSubClassOf(this.mClassIndex, (byte) 36)) {
            this.mShort2 = stream.SerializeIntrinsicShort();
            this.mShort3 = stream.SerializeIntrinsicShort();
            this.mShort4 = stream.SerializeIntrinsicShort();
            this.mShort1 = stream.SerializeIntrinsicShort();
        }
    }

    // ---- time system

    public void Register(Highlander timeControlled) {
        if (!this.mHighlanderList[0].contains(timeControlled)) {
            this.mHighlanderList[0].addElement(timeControlled);
        }
    }

    public void UnRegister(Highlander timeControlled) {
        this.mHighlanderList[0].removeElement(timeControlled);
    }

    public final boolean TimeSystem_IsRegistered_TimeControlled(Highlander timeControlled) {
        return this.mHighlanderList[0].contains(timeControlled);
    }

    public void SendOnTime(int currentTime, int deltaTime) {
        // a copy, so that an object may unregister itself while it gets its time
        Highlander[] registered = new Highlander[this.mHighlanderList[0].size()];
        this.mHighlanderList[0].copyInto(registered);
        for (int i = 0; i < registered.length; i++) {
            registered[i].OnTime(currentTime, deltaTime);
        }
    }

    public void OnTime(int time, int deltaTime) {
        this.SendOnTime(time, deltaTime);
    }

    // ---- component: visible mShort0; x mShort2, y mShort3, width mShort4, height mShort1; viewport mObjects[0]; children mHighlanderList[1]

    public final Highlander GetViewport() {
        return (Highlander) this.mObjects[0];
    }

    public final void SetViewport(Highlander viewport) {
        Highlander previous = this.GetViewport();
        if (previous != null) {
            previous.mHighlanderList[1].removeElement(this);
        }
        this.mObjects[0] = viewport;
        if (viewport != null) {
            viewport.mHighlanderList[1].addElement(this);
        }
    }

    /**
     * Draws the visible children, with the origin moved by this component's position.
     */
    public void OnDraw(Highlander displayContext) {
        displayContext.mShort6 += this.mShort2;
        displayContext.mShort7 += this.mShort3;
        Vector children = this.mHighlanderList[1];
        for (int i = 0; i < children.size(); i++) {
            Highlander child = (Highlander) children.elementAt(i);
            if (child.mShort0 != 0) {
                child.OnDraw(displayContext);
            }
        }
        displayContext.mShort6 -= this.mShort2;
        displayContext.mShort7 -= this.mShort3;
    }

    /**
     * Value code 0 is the position: set moves the component (adding the base in slots 4 and 5 for
     * a relative controller), get stores the position there. Other codes do nothing.
     */
    public void ControlValue(int valueCode, boolean setValue, Controller controller) {
        if (valueCode != 0) {
            return;
        }
        int[] buffer = controller.mValueBuffer;
        if (setValue) {
            int x = buffer[0];
            int y = buffer[1];
            if (controller.mRelative != 0) {
                x += buffer[4];
                y += buffer[5];
            }
            this.Component_Invalidate_();
            this.mShort2 = (short) x;
            this.mShort3 = (short) y;
            this.Component_Invalidate_();
        } else {
            buffer[4] = this.mShort2;
            buffer[5] = this.mShort3;
        }
    }

    public final void Component_SetSize_ss(short width, short height) {
        this.Component_Invalidate_();
        this.mShort4 = width;
        this.mShort1 = height;
        this.OnRectChange();
        this.Component_Invalidate_();
    }

    /**
     * Adds the component's rectangle, in screen coordinates, to the display context's dirty list.
     */
    public final void Component_Invalidate_() {
        int x = this.mShort2;
        int y = this.mShort3;
        for (Highlander viewport = this.GetViewport(); viewport != null; viewport = viewport.GetViewport()) {
            x += viewport.mShort2;
            y += viewport.mShort3;
        }
        StaticHost.ca_lanredex_flight_Highlander_ca_lanredex_flight_DisplayManager_displayContext.DisplayContext_AddDirtyRect_ssss((short) x, (short) y, this.mShort4, this.mShort1);
        StaticHost.ca_lanredex_flight_J2MEScene_repaintScene = true;
    }

    public void OnVisibilityChange() {
    }

    public void OnRectChange() {
    }

    public void Component_OnFocusChange_b(boolean focused) {
        this.Component_Invalidate_();
    }

    /**
     * A message that the component does not handle goes up to its viewport.
     */
    public void Component_SendMsg_Componentii(Highlander sender, int msg, int param) {
        Highlander viewport = this.GetViewport();
        if (viewport != null) {
            viewport.Component_SendMsg_Componentii(sender, msg, param);
        }
    }

    // ---- Application: current scene mObjects[5], focus mObjects[6], held key mInts[1]

    public final void Application_OnKeyFromOS_ib(int key, boolean released) {
        if (!released) {
            this.mInts[1] = key;
        } else if (this.mInts[1] == key) {
            this.mInts[1] = 0;
        }
        Highlander focus = (Highlander) this.mObjects[6];
        if (focus != null) {
            focus.Component_SendMsg_Componentii(this, released ? kMsgKeyReleased : kMsgKeyPressed, key);
        }
    }

    public final void Application_SetCurrentFocus_Component(Highlander newFocus) {
        Highlander oldFocus = (Highlander) this.mObjects[6];
        if (oldFocus == newFocus) {
            return;
        }
        this.mObjects[6] = newFocus;
        int depth = 0;
        for (Highlander viewport = newFocus.GetViewport(); viewport != null; viewport = viewport.GetViewport()) {
            depth++;
        }
        for (Highlander viewport = oldFocus.GetViewport(); viewport != null; viewport = viewport.GetViewport()) {
            depth--;
        }
        StaticHost.ca_lanredex_flight_Highlander_ca_lanredex_flight_Application_MoveFocusForNotifications_ComponentComponenti(oldFocus, newFocus, depth);
    }

    // ---- display context (see J2MEScene.paint): Graphics mObjects[7]; clip mShort3, mShort4, mShort5, mShort2; origin mShort6, mShort7

    public final short[] GetScreenRect() {
        J2MEScene scene = StaticHost.bejeweled_mScene;
        return StaticHost.ca_lanredex_flight_Highlander_ca_lanredex_flight_FlRect_c_init_ssss_ssss((short) 0, (short) 0, (short) scene.getWidth(), (short) scene.getHeight());
    }

    public final short[] GetVideoMode() {
        J2MEScene scene = StaticHost.bejeweled_mScene;
        return StaticHost.ca_lanredex_flight_Highlander_ca_lanredex_flight_Vector2_short_c_init_ss_ss((short) scene.getWidth(), (short) scene.getHeight());
    }

    public final void DisplayContext_SetClippingRect_ssss(short left, short top, short width, short height) {
        this.DisplayContext_SetAbsoluteClippingRect_ssss((short) (left + this.mShort6), (short) (top + this.mShort7), width, height);
    }

    public final void DisplayContext_SetAbsoluteClippingRect_ssss(short left, short top, short width, short height) {
        this.mShort3 = left;
        this.mShort4 = top;
        this.mShort5 = width;
        this.mShort2 = height;
        Graphics graphics = (Graphics) this.mObjects[7];
        if (graphics != null) {
            graphics.setClip(left, top, width, height);
        }
    }

    /**
     * Appends a dirty rectangle; when the list is full it becomes one rectangle over the screen.
     */
    public final void DisplayContext_AddDirtyRect_ssss(short left, short top, short width, short height) {
        int count = this.mInts[2];
        if (count == ((short[]) this.mObjects[3]).length) {
            short[] videoMode = this.GetVideoMode();
            count = 0;
            left = 0;
            top = 0;
            width = videoMode[0];
            height = videoMode[1];
        }
        ((short[]) this.mObjects[3])[count] = left;
        ((short[]) this.mObjects[4])[count] = top;
        ((short[]) this.mObjects[5])[count] = width;
        ((short[]) this.mObjects[2])[count] = height;
        ((int[]) this.mObjects[0])[count] = width * height;
        this.mInts[2] = count + 1;
    }

    public final void MIDPDisplayContextImp_FillRectangle_ssss(short left, short top, short width, short height) {
        this.GetClippedGraphics().fillRect(left, top, width, height);
    }

    /**
     * The paint's Graphics, clipped to this display context's clip unless mShort0 says that the item
     * lies wholly inside it.
     */
    private Graphics GetClippedGraphics() {
        Graphics graphics = (Graphics) this.mObjects[7];
        if (this.mShort0 == 0) {
            graphics.setClip(this.mShort3, this.mShort4, this.mShort5, this.mShort2);
        }
        return graphics;
    }

    // ---- font: javax.microedition.lcdui.Font in mObjects[0], leading in mShort0, colour in mInts[0]

    public byte GetLeading() {
        return (byte) this.mShort0;
    }

    public final int Font_GetLineHeight_() {
        return ((Font) this.mObjects[0]).getHeight() + this.GetLeading();
    }

    public final int GetCharWidth(byte c, boolean firstInLine, boolean lastInLine) {
        return ((Font) this.mObjects[0]).charWidth((char) (c & 0xFF));
    }

    public final int GetLineWidth(String string, int start, int length, boolean forceWrapSpaces) {
        int width = 0;
        for (int i = start; i < start + length; i++) {
            width += this.GetCharWidth(string.mData[i], i == start, i == start + length - 1);
        }
        return width;
    }

    public void Font_DrawString_DisplayContextStringssii(Highlander displayContext, String string, short x, short y, int start, int length) {
        Graphics graphics = displayContext.GetClippedGraphics();
        graphics.setFont((Font) this.mObjects[0]);
        graphics.setColor(this.mInts[0]);
        graphics.drawString(StaticHost.ca_lanredex_flight_Highlander_ca_lanredex_flight_StringUtils_CreateJavaString_Stringii(string, start, length),
                x + displayContext.mShort6, y + displayContext.mShort7, Graphics.TOP | Graphics.LEFT);
    }

    // ---- bitmap map: Image in mObjects[0]; 8 shorts an element in mObjects[1]: source x 0, source y 1, width 6, height 7

    /**
     * Draws one element at x, y plus the origin. A kept width or height repeats the element
     * across that size.
     */
    public final void DrawElementAt(int element, Highlander displayContext, short x, short y, short width, short height, boolean keepWidth, boolean keepHeight) {
        short[] elements = (short[]) this.mObjects[1];
        int offset = element << 3;
        int elementWidth = elements[offset + 6];
        int elementHeight = elements[offset + 7];
        int drawWidth = keepWidth ? width : elementWidth;
        int drawHeight = keepHeight ? height : elementHeight;
        Graphics graphics = displayContext.GetClippedGraphics();
        for (int dy = 0; dy < drawHeight; dy += elementHeight) {
            for (int dx = 0; dx < drawWidth; dx += elementWidth) {
                graphics.drawRegion((Image) this.mObjects[0], elements[offset], elements[offset + 1],
                        Math.min(elementWidth, drawWidth - dx), Math.min(elementHeight, drawHeight - dy), Sprite.TRANS_NONE,
                        x + displayContext.mShort6 + dx, y + displayContext.mShort7 + dy, Graphics.TOP | Graphics.LEFT);
            }
        }
    }
}
