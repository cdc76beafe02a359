/*
 * Getter only, so sceneModeName stays null unless a parser writes the field.
 */
package com.jalvivan.dmp.bean;

/** A scene mode shown by SceneModeAdapter. */
public class SceneMode {
    private String sceneModeName;

    public String getSceneModeName() { return sceneModeName; }
}
