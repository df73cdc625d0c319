/*
 * Tests GrabScreen end to end by calling its main method with each argument and checking what it
 * prints to standard output, usually a single line of Base64 that must decode to one JPEG. The run
 * helpers redirect System.out around each call. readJpeg decodes that text and checks it. Expected
 * sizes come from the bounds of the first screen device. The capArea test also drives the mouse
 * from a second thread so the job's window gets clicked while main blocks.
 */
package com.ellaro.grabscreen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Base64;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Runs the jobs through GrabScreen.main as users start them; needs an X display (xvfb-run).
 */
class GrabScreenTest {
    /**
     * Bounds of device 0, read once per class load; full-screen captures are expected to match its
     * width and height.
     */
    private static final Rectangle screen0 = GraphicsEnvironment.getLocalGraphicsEnvironment()
            .getScreenDevices()[0].getDefaultConfiguration().getBounds();

    private static String run(String... args) {
        return run(() -> GrabScreen.main(args));
    }

    /**
     * The stream is swapped for the whole JVM, so anything any thread prints during the job is
     * captured; the finally block restores it even when the job throws.
     */
    private static String run(Runnable job) {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            job.run();
        } finally {
            System.setOut(out);
        }
        return printed.toString();
    }

    // The printed text must be one line holding exactly one JPEG.
    private static BufferedImage readJpeg(String printed) throws Exception {
        assertEquals(1, printed.lines().count());
        ImageReader reader = ImageIO.getImageReadersByFormatName("jpg").next();
        try (ImageInputStream in = ImageIO.createImageInputStream(
                new ByteArrayInputStream(Base64.getDecoder().decode(printed.trim())))) {
            reader.setInput(in);
            // Passing true lets the reader search the stream for the count instead of answering
            // -1.
            assertEquals(1, reader.getNumImages(true));
            return reader.read(0);
        }
    }

    @Test
    void noOrUnknownArgumentPrintsHelp() {
        assertTrue(run().startsWith("[    Help    ]\nCommand: java -jar GrabScreen <argument>"));
        assertTrue(run("unknown").startsWith("[    Help    ]\n"));
    }

    @Test
    void base64PrintsJpegOfScreen0() throws Exception {
        BufferedImage image = readJpeg(run("base64"));
        assertEquals(screen0.width, image.getWidth());
        assertEquals(screen0.height, image.getHeight());
    }

    @Test
    void bufferImgCapturesScreen0() {
        run("bufferImg");
        BufferedImage image = GrabScreen.captureToBuffer();
        assertEquals(screen0.width, image.getWidth());
        assertEquals(screen0.height, image.getHeight());
    }

    @Test
    void testSpeedPrintsSeconds() {
        // \R matches whichever line separator println used.
        assertTrue(run("testSpeed").matches("Seconds it took for 32 screen captures: \\d+\\.\\d+\\R"));
    }

    @Test
    void missingScreenKeepsTheScreenChosenBefore() {
        run("bufferImg");
        assertEquals("Selected screen doesn't exist...\n",
                run(() -> GrabScreen.setSelectedScreenToCapture(GrabScreen.getScreenDeviceCount())));
        // A full-size capture as wide as screen 0 shows the earlier selection survived the failed
        // call.
        GrabScreen.setScreenCaptureSizeToMax();
        assertEquals(screen0.width, GrabScreen.captureToBuffer().getWidth());
    }

    @Test
    @Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void capAreaCapturesTheAreaUnderTheWindowOnSnapPic() throws Exception {
        Robot robot = new Robot();
        // JavaFX centres the 450x450 window across and a third of the way down; the button is in
        // its middle. Clicks go on until the window has shown and closed.
        Thread clicker = new Thread(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                robot.delay(500);
                // On a 1920x1080 screen this clicks (960, 435): 960 = 1920 / 2, and 435 = (1080 -
                // 450) / 3 + 225.
                robot.mouseMove(screen0.width / 2, (screen0.height - 450) / 3 + 225);
                robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
                robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
            }
        });
        clicker.start();
        String printed;
        try {
            printed = run("capArea");
        } finally {
            // The loop checks this flag on every pass, so clicking stops once main has returned or
            // thrown.
            clicker.interrupt();
        }
        BufferedImage image = readJpeg(printed);
        assertEquals(450, image.getWidth());
        assertEquals(450, image.getHeight());
        // The window is gone before the capture: the half-black backdrop at (100, 100) is not in it.
        Color under = robot.getPixelColor((screen0.width - 450) / 2 + 100, (screen0.height - 450) / 3 + 100);
        Color captured = new Color(image.getRGB(100, 100));
        assertTrue(Math.abs(under.getRed() - captured.getRed()) + Math.abs(under.getGreen() - captured.getGreen())
                + Math.abs(under.getBlue() - captured.getBlue()) < 30, captured + " is not " + under);
    }
}
