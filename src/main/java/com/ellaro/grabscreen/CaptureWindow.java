/*
 * Shows a borderless, see-through JavaFX window whose dimmed square marks a screen area, with a
 * red glow in a 50-pixel border and a "Snap Pic" button that closes it. captureWindow() runs
 * launch(), which blocks while the window is open. start() builds the scene and keeps the stage in
 * a static field. Once the window closes, the getters report that stage's position and size so the
 * caller can capture that area.
 */
package com.ellaro.grabscreen;

import javafx.application.Application;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;
import javafx.scene.shape.Shape;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

public class CaptureWindow extends Application {
    // Static: launch() calls start() on an instance of its own, and the getters read that stage.
    private static Stage stage;
    /**
     * Width in pixels of the border on every side: it sets the dark fill's inset, the glow radius
     * and the clip margin, so all three stay lined up.
     */
    private static final int shadowSize = 50;

    public void captureWindow() {
        launch();
    }

    @Override
    public void start(Stage stage) {
        CaptureWindow.stage = stage;
        stage.initStyle(StageStyle.TRANSPARENT);

        Button button = new Button("Snap Pic");
        // Closing the only window ends launch().
        button.setOnAction(event -> stage.close());
        StackPane root = new StackPane(button);

        Pane shadowPane = createShadowPane();
        root.getChildren().add(shadowPane);


        // Insetting the dark fill by the same margin leaves the 50-pixel border transparent for
        // the glow.
        root.setStyle("-fx-background-color: rgba(" + "0, 0, 0, 0.5);"+ "-fx-background-insets: " + shadowSize + ";" );
        Scene scene = new Scene(root, 450, 450);
        scene.setFill(Color.TRANSPARENT);

        stage.setScene(scene);
        stage.show();
    }

    private Pane createShadowPane() {
        Pane shadowPane = new Pane();

        shadowPane.setStyle(
                "-fx-background-color: white;"
                        + "-fx-effect: dropshadow(gaussian, red, " + shadowSize + ", 0, 0, 0);"
                        + "-fx-background-insets: " + shadowSize + ";" );

        Rectangle hole = new Rectangle();
        Rectangle outer = new Rectangle();

        // Clip away the inner area so only the shadow border stays visible
        shadowPane.layoutBoundsProperty().addListener((observableValue, oldBounds, newBounds) -> {
            // Recomputed on each resize: at 450 by 450 the hole sits at (50, 50) and is 350 by
            // 350, so the clip keeps only the 50-pixel frame.
            hole.relocate(newBounds.getMinX() + shadowSize, newBounds.getMinY() + shadowSize);
            hole.setWidth(newBounds.getWidth() - 2 * shadowSize);
            hole.setHeight(newBounds.getHeight() - 2 * shadowSize);

            outer.setWidth(newBounds.getWidth());
            outer.setHeight(newBounds.getHeight());

            shadowPane.setClip(Shape.subtract(outer, hole));
        });

        return shadowPane;
    }

    /**
     * Reads the geometry of the stage that start() showed; null until start() has run.
     */
    public double getWidth() {
        return stage.getWidth();
    }

    public double getHeight() {
        return stage.getHeight();
    }

    public double getX() {
        return stage.getX();
    }

    public double getY() {
        return stage.getY();
    }
}
