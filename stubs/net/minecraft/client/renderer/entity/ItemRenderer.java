// Stand-in for the game's ItemRenderer (Minecraft is not served here): records each item it is asked to
// draw, with where the pose puts it relative to the camera.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.joml.Vector3f;

public class ItemRenderer {
    public record Drawn(ItemStack stack, Vector3f at) {}

    public final List<Drawn> rendered = new ArrayList<>();

    public void m_269128_(ItemStack stack, ItemDisplayContext context, int light, int overlay, PoseStack pose,
                          MultiBufferSource buffers, Level level, int seed) {
        rendered.add(new Drawn(stack, pose.m_85850_().m_252922_().getTranslation(new Vector3f())));
    }
}
