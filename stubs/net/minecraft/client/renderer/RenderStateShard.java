// Stand-in for the game's render state shards (Minecraft is not served here): named states only.
package net.minecraft.client.renderer;

public class RenderStateShard {
    protected static final RenderStateShard f_173104_ = new RenderStateShard("position_color_shader");
    protected static final RenderStateShard f_110139_ = new RenderStateShard("translucent_transparency");
    protected static final RenderStateShard f_110136_ = new RenderStateShard("lightning_transparency");
    protected static final RenderStateShard f_110110_ = new RenderStateShard("no_cull");
    protected static final RenderStateShard f_110115_ = new RenderStateShard("color_write");

    protected final String name;

    public RenderStateShard(String name) { this.name = name; }

    @Override public String toString() { return name; }
}
