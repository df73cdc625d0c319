/*
 * Command-line entry point: with at least one argument it prepares the shared capture state for
 * the first screen at its full bounds, then runs the capture named by args[0]. With no argument or
 * an unknown name it prints usage instead.
 */
package com.ellaro.grabscreen;

public class GrabScreen extends ProcessScreen {

    public static void main(String[] args) {
        if(args.length < 1) {
            helpTxt();
            return;
        }

        // Order matters: the robot must exist before any capture, and the screen index is set
        // before the bounds are read from it.
        setCaptureRobot();
        setSelectedScreenToCapture(0);
        setScreenCaptureSizeToMax();

        switch (args[0]) {
            case "base64":
                captureToBase64();
                break;
            case "bufferImg":
                captureToBuffer();
                break;
            case "capArea":
                captureFromWindow();
                break;
            case "testSpeed":
                testCaptureSpeed();
                break;
            default:
                helpTxt();
                break;
        }
    }

    private static void helpTxt() {
        String help = "[    Help    ]\n" +
                "Command: java -jar GrabScreen <argument>\n" +
                "Arguments:\n" +
                "    base64\n" +
                "    bufferImg\n" +
                "    capArea\n" +
                "    testSpeed [Takes 32 screenshots and determins the capture speed.]\n";
        System.out.println(help);
    }


    private static void testCaptureSpeed() {
        long start = System.currentTimeMillis();
        for (int i = 0; i < 32; i ++) {
            captureToBuffer();
        }
        long end = System.currentTimeMillis();
        // Held as a double so dividing by 1000 keeps the fraction, e.g. 1234 ms prints 1.234.
        double res = end - start;
        System.out.println("Seconds it took for 32 screen captures: " + (res / 1000));
    }
}
