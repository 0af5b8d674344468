package com.selvivex.xmandroid.jniwrappers.models.sceneevents;

/**
 * Base of the events the remote guidance scene reports about users, video and generic actions.
 */
public abstract class SceneEvent {
}
