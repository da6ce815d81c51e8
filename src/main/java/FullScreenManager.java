/*
 * Switches a frame into exclusive full-screen mode on a graphics device that supports it, and
 * later puts that device back. The constructor chooses the device. enterFullScreen saves the
 * current display mode, makes the frame the full-screen window and sets the requested mode.
 * restoreDisplayMode sets the saved mode back and clears the full-screen window. Both switches go
 * through setFullScreenWindow, which briefly clears the Win32 device's private valid flag by
 * reflection.
 */
import java.awt.DisplayMode;
import java.awt.Frame;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.lang.reflect.Field;

public final class FullScreenManager {
    /**
     * Chosen once by the constructor and used by every later call.
     */
    private GraphicsDevice graphicsDevice;
    /**
     * Holds the mode that was in effect before enterFullScreen. It is null before the first call
     * and after a restore, and that null is how restoreDisplayMode decides whether there is a mode
     * to set back.
     */
    private DisplayMode displayMode;

    public FullScreenManager() throws Exception {
        GraphicsEnvironment graphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();
        this.graphicsDevice = graphicsEnvironment.getDefaultScreenDevice();
        if (!this.graphicsDevice.isFullScreenSupported()) {
            GraphicsDevice[] screenDevices = graphicsEnvironment.getScreenDevices();
            int index = 0;
            // This is the same test as index < screenDevices.length, because ~a < ~b holds exactly
            // when b < a. The first non-null device that supports full screen is used; if there is
            // none, the constructor throws.
            while (~screenDevices.length < ~index) {
                GraphicsDevice device = screenDevices[index];
                if (device == null || !device.isFullScreenSupported()) {
                    ++index;
                    continue;
                }
                this.graphicsDevice = device;
                return;
            }
            throw new Exception();
        }
    }

    public final void enterFullScreen(Frame frame, int width, int height, int bitDepth, int refreshRate) {
        this.displayMode = this.graphicsDevice.getDisplayMode();
        if (this.displayMode == null) {
            throw new NullPointerException();
        }
        // AWT allows setUndecorated only while the frame is not displayable, so it has to come
        // before the frame becomes the full-screen window.
        frame.setUndecorated(true);
        frame.enableInputMethods(false);
        this.setFullScreenWindow(-121, frame);
        if (0 == refreshRate) {
            // Pick the matching mode whose refresh rate is closest to the current one
            int currentRefreshRate = this.displayMode.getRefreshRate();
            DisplayMode[] displayModes = this.graphicsDevice.getDisplayModes();
            boolean found = false;
            int index = 0;
            while (displayModes.length > index) {
                if (width == displayModes[index].getWidth() && height == displayModes[index].getHeight() && displayModes[index].getBitDepth() == bitDepth) {
                    int modeRefreshRate = displayModes[index].getRefreshRate();
                    // ~a > ~b means a < b, so a mode replaces the best so far only when its rate
                    // is strictly closer to the current rate, and a tie keeps the earlier mode.
                    // With a current rate of 60 and matching modes at 75, 59 and 60 in that order,
                    // the pick goes 75, then 59, then 60.
                    if (found == false || ~Math.abs(modeRefreshRate - currentRefreshRate) > ~Math.abs(refreshRate + -currentRefreshRate)) {
                        refreshRate = modeRefreshRate;
                        found = true;
                    }
                }
                ++index;
            }
            // When no mode matches the width, height and depth, the current refresh rate is asked
            // for.
            if (found == false) {
                refreshRate = currentRefreshRate;
            }
        }
        this.graphicsDevice.setDisplayMode(new DisplayMode(width, height, bitDepth, refreshRate));
    }

    public final int[] getDisplayModeData() {
        DisplayMode[] displayModes = this.graphicsDevice.getDisplayModes();
        // The low five bits of each shift count are 2, so the array holds four ints per mode:
        // width, height, bit depth and refresh rate.
        int[] modeData = new int[displayModes.length << 973462242];
        int index = 0;
        while (displayModes.length > index) {
            modeData[index << -1331901662] = displayModes[index].getWidth();
            modeData[1 + (index << 929997538)] = displayModes[index].getHeight();
            modeData[2 + (index << 1248484066)] = displayModes[index].getBitDepth();
            modeData[(index << 892307682) - -3] = displayModes[index].getRefreshRate();
            ++index;
        }
        return modeData;
    }

    public final void restoreDisplayMode() {
        if (this.displayMode != null) {
            this.graphicsDevice.setDisplayMode(this.displayMode);
            // Throws if the device did not take the saved mode. displayMode is then left set, so a
            // later restore can try again.
            if (!this.graphicsDevice.getDisplayMode().equals(this.displayMode)) {
                throw new RuntimeException("Did not return to correct resolution!");
            }
            this.displayMode = null;
        }
        // Runs whether or not a mode was saved, so the full-screen window is cleared in both
        // cases.
        this.setFullScreenWindow(-123, null);
    }

    private final void setFullScreenWindow(int checkValue, Frame frame) {
        // Clear the Win32 device's "valid" flag while switching, then set it back
        boolean invalidated = false;
        // Only a flag that this call cleared is set back, and it is set back on both the failing
        // path and the succeeding path. Any reflection failure, such as on a device that is not a
        // Win32GraphicsDevice, is ignored and the switch goes ahead.
        try {
            Field field = Class.forName("sun.awt.Win32GraphicsDevice").getDeclaredField("valid");
            field.setAccessible(true);
            Boolean valid = (Boolean) field.get(this.graphicsDevice);
            if (valid.booleanValue()) {
                field.set(this.graphicsDevice, Boolean.FALSE);
                invalidated = true;
            }
        } catch (Throwable throwable) {
        }
        // The callers in this class pass -121 and -123, neither of which is above -101, so the
        // mode list is not read.
        if (checkValue > -101) {
            this.getDisplayModeData();
        }
        try {
            this.graphicsDevice.setFullScreenWindow(frame);
        } catch (RuntimeException runtimeException) {
            if (invalidated) {
                try {
                    Field validField = Class.forName("sun.awt.Win32GraphicsDevice").getDeclaredField("valid");
                    validField.setAccessible(true);
                    validField.set(this.graphicsDevice, Boolean.TRUE);
                } catch (Throwable throwable) {
                }
            }
            throw runtimeException;
        }
        if (invalidated) {
            try {
                Field validField = Class.forName("sun.awt.Win32GraphicsDevice").getDeclaredField("valid");
                validField.setAccessible(true);
                validField.set(this.graphicsDevice, Boolean.TRUE);
            } catch (Throwable throwable) {
            }
        }
    }
}
