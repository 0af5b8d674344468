// Stand-in for a renderer layer of the OpenSceneGraph renderer (native-lib, not rebuilt).
package com.selvivex.xmandroid.stubs;

import com.selvivex.xmandroid.jniwrappers.renderer.RendererLayer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(RendererLayer.class)
public class ShadowRendererLayer {
    @Implementation protected void nativeDispose() {}
}
