/*
 * Holds the capture state in static fields shared by every call: one Robot, the rectangle to grab
 * and the index of the chosen screen among the local devices. The setters fill these in, and the
 * capture methods then grab that rectangle either as an image or as base64 of JPEG bytes, which is
 * also printed. captureFromWindow first lets the user mark an area with CaptureWindow.
 */
package com.ellaro.grabscreen;

import java.awt.AWTException;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;

import javax.imageio.ImageIO;

class ProcessScreen {
    private static CaptureWindow capWin = new CaptureWindow();
    private static Rectangle screen;
    private static Robot robot;

    private static GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
    private static GraphicsDevice[] screens = ge.getScreenDevices();
    private static ByteArrayOutputStream baos = new ByteArrayOutputStream();

    private static boolean useCaptureWindow = false;
    private static String base64Encoded = "";
    private static int selectedScreen = 0;

    public static void setCaptureRobot() {
        try {
            robot = new Robot();
        } catch (AWTException e) { throw new IllegalStateException(e); }
    }


    public static void setScreenCaptureSizeToMax() {
        screen = screens[selectedScreen].getDefaultConfiguration().getBounds();
    }

    public static void setSelectedScreenToCapture(int selectedScreen) {
        // An out-of-range index only prints a message and keeps the previous selection, which
        // starts at 0.
        if(selectedScreen >= 0 && selectedScreen < screens.length) {
            ProcessScreen.selectedScreen = selectedScreen;
        } else {
            System.out.println("Selected screen doesn't exist...");
        }
    }

    public static int getScreenDeviceCount() {
        return screens.length;
    }


    protected static String captureToBase64() {
        try {
            // Reset clears the reused buffer so each call encodes only the newest image.
            baos.reset();
            ImageIO.write(robot.createScreenCapture(screen), "jpg", baos);
            baos.flush();
            base64Encoded = new String( Base64.getEncoder().encode(baos.toByteArray()));
            baos.close();
        } catch (IOException e) { e.getMessage(); }

        System.out.println(base64Encoded);
        return base64Encoded;
    }

    protected static BufferedImage captureToBuffer() {
        return robot.createScreenCapture(screen);
    }


    protected static void captureFromWindow() {
        // Returns once "Snap Pic" has closed the window; the area it marked is then captured.
        capWin.captureWindow();
        // Uses the closed stage's bounds, border included; casting truncates, so an x of 120.7
        // becomes 120.
        screen = new Rectangle((int) capWin.getX(), (int) capWin.getY(), (int) capWin.getWidth(), (int) capWin.getHeight());
        captureToBase64();
    }
}
