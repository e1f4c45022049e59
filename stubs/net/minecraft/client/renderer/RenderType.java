// Stand-in for the game's RenderType (Minecraft is not served here): a named type; its states set nothing up.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexFormat;

public class RenderType extends RenderStateShard {
    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                      boolean affectsCrumbling, boolean sortOnUpload, Runnable setup, Runnable clear) {
        super(name);
    }

    /**
     * Ignores the state, and its builder keeps no shards, unlike the game, which applies each
     * shard around drawing.
     */
    public static RenderType m_173215_(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                                       boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        return new RenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, () -> {}, () -> {});
    }

    public static final class CompositeState {
        public static Builder m_110628_() { return new Builder(); }

        public static final class Builder {
            public Builder m_173292_(RenderStateShard shader) { return this; }
            public Builder m_110685_(RenderStateShard transparency) { return this; }
            public Builder m_110661_(RenderStateShard cull) { return this; }
            public Builder m_110687_(RenderStateShard writeMask) { return this; }
            public CompositeState m_110691_(boolean outline) { return new CompositeState(); }
        }
    }
}
